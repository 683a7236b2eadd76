package SelvaNex;

import java.util.Arrays;

/**
 * Base of the MessageBuffer codecs. By itself it holds any one element: its tag and its content
 * (data). Subclasses override encode/decode for their own structure.
 */
class Codec {
  int tag;
  byte[] data;

  public void encode(MessageBuffer mb) throws CodecException {
    // Writes tag and data as held; data must be set first or this throws NullPointerException.
    mb.appendElement(tag, data, 0, data.length);
  }

  public void decode(MessageBuffer mb) throws CodecException {
    MessageBuffer e = mb.readElement();
    tag = e.getTag();
    // Copied out so data never shares the reader's buffer.
    data = Arrays.copyOfRange(e.getBuffer(), e.getOffset(), e.getOffset() + e.getLength());
  }

  /** Fails unless the element read has this codec's tag. */
  protected void checkTag(MessageBuffer element) throws CodecException {
    if (element.getTag() != tag)
      throw new CodecException(222, "Type validation error: tag " + element.getTag() + " found, " + tag + " expected.");
  }

  /** The DER encoding of this element. */
  public byte[] encode() throws CodecException {
    MessageBuffer mb = new MessageBuffer();
    encode(mb);
    // Only the span the buffer reports as written is returned.
    return Arrays.copyOfRange(mb.getBuffer(), mb.getOffset(), mb.getOffset() + mb.getLength());
  }

  /** Decodes this element from its DER encoding. */
  public void decode(byte[] der) throws CodecException {
    MessageBuffer mb = new MessageBuffer(der);
    decode(mb);
    mb.checkEnd();
  }
}
