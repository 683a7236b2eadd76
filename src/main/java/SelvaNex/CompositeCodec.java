/*
 * Encodes a salt field and then an iterations field as one nested element tagged 48. Decoding
 * reads that element, checks its tag, decodes both fields in the same order and then calls
 * checkEnd on it.
 */
package SelvaNex;

class CompositeCodec extends Codec {
    OctetStringField salt;
    PrefixStage iterations;

    public CompositeCodec() {
        salt = new OctetStringField();
        iterations = new PrefixStage();

        tag = 48;
    }

    @Override
    public void encode(MessageBuffer mb) throws CodecException {
        MessageBuffer data = new MessageBuffer();
        salt.encode(data);
        iterations.encode(data);

        data.setTag(tag);

        mb.appendElement(data.getTag(), data.getBuffer(), data.getOffset(), data.getLength());
    }

    @Override
    public void decode(MessageBuffer mb) throws CodecException {
        MessageBuffer data = mb.readElement();
        checkTag(data);
        salt.decode(data);
        iterations.decode(data);
        data.checkEnd();
    }
}
