package SelvaNex;

/**
 * Extensions ::= SEQUENCE OF Extension, each read by a BufferedEncoder
 * (extnID, optional critical, extnValue).
 */
class ExtensionList extends ExtendedSequenceBase
{
  public ExtensionList()
  {
    tag = 0x30;
  }

  @Override
  protected CodecBase createChild()
  {
    return new BufferedEncoder();
  }

  public void parse(byte[] der)
  {
    decode(der, 0);
    // The whole DER is given at once, so an incomplete decode means the data is truncated.
    if (!complete)
      throw new CodecException2(222, "Incomplete extension data.");
  }
}
