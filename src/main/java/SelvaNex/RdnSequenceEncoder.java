package SelvaNex;

class RdnSequenceEncoder extends ExtendedSequenceBase {

    public RdnSequenceEncoder() {
        tag = 49;
    }

    @Override
    public void encode(DerOutput output)
            throws EncodingException
    {

        DerOutput content = new DerOutput();
        for (int i = 0; i < this.elements.size(); i++)
        {
            if (!(this.elements.get(i) instanceof RelativeDistinguishedName)) {
                throw new EncodingException(222, "Type validation error in RDNSequence.");
            }
            ((RelativeDistinguishedName)this.elements.get(i)).encode(content);
        }
        content.wrap(this.tag);

        output.write(content.toByteArray());
    }

    @Override
    protected Asn1Element createElement()
    {
        return new RelativeDistinguishedName();
    }
}
