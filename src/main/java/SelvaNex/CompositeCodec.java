package SelvaNex;

class CompositeCodec extends Codec {
    OctetStringField header;
    PrefixStage body;

    public CompositeCodec() {
        header = new OctetStringField();
        body = new PrefixStage();

        tag = 48;
    }

    @Override
    public void encode(MessageBuffer mb) throws CodecException {
        MessageBuffer data = new MessageBuffer();
        header.encode(data);
        body.encode(data);

        data.setTag(tag);

        mb.appendElement(data.getTag(), data.getBuffer(), data.getOffset(), data.getLength());
    }

    @Override
    public void decode(MessageBuffer mb) throws CodecException {
        MessageBuffer data = mb.readElement();
        checkTag(data);
        header.decode(data);
        body.decode(data);
        data.checkEnd();
    }
}
