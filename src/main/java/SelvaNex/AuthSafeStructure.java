package SelvaNex;

import java.util.Vector;

/**
 * PKCS #12 AuthenticatedSafe ::= SEQUENCE OF ContentInfo
 */
class AuthSafeStructure extends Codec
{
  Vector contentInfos = new Vector();

  public AuthSafeStructure()
  {
    tag = 48;
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer data = mb.readElement();
    checkTag(data);
    // Every element of the sequence is decoded as a ContentInfoStructure into contentInfos.
    SafeContentsStructure.decodeAll(data, ContentInfoStructure::new, contentInfos);
  }
}
