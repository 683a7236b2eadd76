package SelvaNex;

import java.util.Vector;

/**
 * PKCS #12 SafeContents ::= SEQUENCE OF SafeBag
 */
class SafeContentsStructure extends Codec
{
  Vector bags = new Vector();

  public SafeContentsStructure()
  {
    tag = 48;
  }

  @Override
  public void decode(MessageBuffer mb) throws CodecException
  {
    MessageBuffer data = mb.readElement();
    checkTag(data);
    while (data.hasMore())
    {
      SafeBagStructure bag = new SafeBagStructure();
      bag.decode(data);
      bags.add(bag);
    }
  }
}
