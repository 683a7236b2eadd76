package SelvaNex;

/**
 * Decodes a SEQUENCE frame made of a header and a body.
 */
class FrameDecoder extends CodecBase {
  BlockEncoder headerCodec = new BlockEncoder();
  BodyCodec bodyCodec = new BodyCodec();

  public FrameDecoder() {
    // SEQUENCE tag
    tag = 48;
  }

  // Writes the header and the body into a separate writer, wraps them with the tag and
  // appends its data to the given writer.
  @Override
  public void encode(BitSink sink) throws CryptoException {
    // prepare the writer for data
    BitSink writer = new BitSink();

    // The parts are written to a separate writer first, so the target writer receives them in a
    // single write.
    headerCodec.encode(writer);
    bodyCodec.encode(writer);
    writer.wrapWithTag(tag);
    sink.write(writer.toByteArray());
  }

  // Parses the header, then the body, then the remaining data. Returns the
  // position reached as soon as a part is not complete yet.
  @Override
  protected int decodeBody(byte[] bytes, int index) {
    // Each part must be complete before the next one is read, so a partial buffer can be resumed
    // at the returned position.
    int pos = headerCodec.decode(bytes, index);

    if(!headerCodec.complete) {
      return pos;
    }

    pos = bodyCodec.decode(bytes, pos);

    if(!bodyCodec.complete) {
      return pos;
    }

    return finishDecode(bytes, pos);
  }
}
