package SelvaNex;

/**
 * PKCS #12 PFX ::= SEQUENCE { version INTEGER, authSafe ContentInfo, macData MacData OPTIONAL }
 */
class PfxStructure extends Codec
{
  PrefixStage version = new PrefixStage();
  ContentInfoStructure authSafe = new ContentInfoStructure();

  public PfxStructure()
  {
    tag = 48;
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer data = mb.readElement();
    checkTag(data);
    version.decode(data);
    // Only version and authSafe are decoded; an optional macData after them is not read.
    authSafe.decode(data);
  }
}
