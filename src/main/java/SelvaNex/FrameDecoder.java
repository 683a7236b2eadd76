package SelvaNex;

/**
 * Decodes a frame made of a header, a body and a trailing integer tag.
 */
class FrameDecoder extends ByteCodecBase {
  BlockEncoder headerCodec = new BlockEncoder();
  BodyCodec bodyCodec = new BodyCodec();

  public FrameDecoder() {
    // The tag written after the body for this frame type is 48.
    tag = 48;
  }

  // Writes the header, the body and the tag into a separate writer and
  // appends its data to the given writer.
  @Override
  public void writeTo(BitWriter word) throws CryptoException {
    // prepare the writer for data
    BitWriter key = new BitWriter();

    // The parts are written to a separate writer first, so the target writer receives them in a
    // single write.
    headerCodec.writeTo(key);
    bodyCodec.writeTo(key);
    key.writeInt(tag);
    word.write(key.getData());
  }

  // Parses the header, then the body, then the remaining data. Returns the
  // position reached as soon as a part is not complete yet.
  @Override
  protected int parse(byte[] bytes, int index) {
    // Each part must be complete before the next one is read, so a partial buffer can be resumed
    // at the returned position.
    int pos = headerCodec.read(bytes, index);

    if(!headerCodec.complete) {
      return pos;
    }

    pos = bodyCodec.read(bytes, pos);

    if(!bodyCodec.complete) {
      return pos;
    }

    return parseRest(bytes, pos);
  }
}
