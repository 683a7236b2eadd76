/*
 * Encodes a list of RelativeDistinguishedName elements as one ASN.1 sequence with tag 48 (0x30).
 */
package SelvaNex;

class RdnSequenceEncoder extends ExtendedSequenceBase {

    public RdnSequenceEncoder() {
        tag = 48;
    }

    @Override
    public void encode(BitSink output)
            throws EncodingException
    {

        BitSink content = new BitSink();
        // Every element is encoded into a separate sink first, so a wrong element type throws code
        // 222 before anything reaches output.
        for (int i = 0; i < this.elements.size(); i++)
        {
            if (!(this.elements.get(i) instanceof RelativeDistinguishedName)) {
                throw new EncodingException(222, "Type validation error in RDNSequence.");
            }
            ((RelativeDistinguishedName)this.elements.get(i)).encode(content);
        }
        content.wrapWithTag(this.tag);

        output.write(content.toByteArray());
    }

    @Override
    protected CodecBase createChild()
    {
        // Children created here are always RelativeDistinguishedName.
        return new RelativeDistinguishedName();
    }
}
