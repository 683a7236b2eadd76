package SelvaNex;

/**
 * A small ASN.1 INTEGER held as an int.
 */
class PrefixStage extends Codec
{
  int value = 0;

  public PrefixStage()
  {
    tag = 2;
  }

  @Override
  public void encode(MessageBuffer mb) throws CodecException
  {
    // toByteArray gives the shortest two's-complement form: 0 is 00, 128 is 00 80, -1 is FF.
    byte[] b = java.math.BigInteger.valueOf(value).toByteArray();
    mb.appendElement(tag, b, 0, b.length);
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer e = mb.readElement();
    checkTag(e);
    // An empty body throws; values wider than 32 bits keep only their low bits.
    value = new java.math.BigInteger(java.util.Arrays.copyOfRange(e.getBuffer(), e.getOffset(), e.getOffset() + e.getLength())).intValue();
  }
}
