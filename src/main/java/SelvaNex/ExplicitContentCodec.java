package SelvaNex;

/**
 * Explicitly tagged content ([n] EXPLICIT): the element wraps one inner codec.
 */
class ExplicitContentCodec extends CodecBase
{
  CodecBase content = null;

  public ExplicitContentCodec(int tag)
  {
    this.tag = tag;
  }

  @Override
  public void encode(BitSink sink)
  {
    // The inner codec is encoded into its own sink first, so its length is known for the [n]
    // header.
    BitSink tmp = new BitSink();
    if (content != null)
      content.encode(tmp);
    tmp.wrapWithTag(tag);
    sink.write(tmp.toByteArray());
  }

  public int decodeWith(byte[] buf, int index, CodecBase inner)
  {
    // Only the first inner codec is kept; later calls resume decoding into it.
    if (content == null)
      content = inner;
    return decode(buf, index);
  }

  @Override
  protected int decodeBody(byte[] buf, int index)
  {
    index = content.decode(buf, index);
    // While the inner value is incomplete, the index reached so far is returned and the wrapper is
    // not finished.
    if (!content.complete)
      return index;
    return finishDecode(buf, index);
  }
}
