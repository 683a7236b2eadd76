/*
 * Encodes and decodes DSA domain parameters p, q and g as one element with tag 48 (SEQUENCE). The
 * three values are always written and read in the same fixed order.
 */
package SelvaNex;

class DsaParams extends PublicKeyParams
{
    DsaKeyParams p = new DsaKeyParams();
    DsaKeyParams q = new DsaKeyParams();
    DsaKeyParams g = new DsaKeyParams();

    public DsaParams()
    {
        tag = 48;
    }

    @Override
    public void encode(MessageBuffer bitSink)
        throws StoreException
    {
        // Parts are collected in a temporary buffer so they can be appended as one tagged element.
        MessageBuffer tmp = new MessageBuffer();
        p.encode(tmp);
        q.encode(tmp);
        g.encode(tmp);
        tmp.setTag(tag);
        bitSink.appendElement(tmp.getTag(), tmp.getBuffer(), tmp.getOffset(), tmp.getLength());
    }

    @Override
    public void decode(MessageBuffer bs)
        throws StoreException
    {
        // Reads one element and checks its tag. It then decodes p, q and g in encode order and
        // checks that the element's content has ended.
        MessageBuffer bits = bs.readElement();
        checkTag(bits);
        p.decode(bits);
        q.decode(bits);
        g.decode(bits);
        bits.checkEnd();
    }
}
