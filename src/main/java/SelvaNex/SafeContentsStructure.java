package SelvaNex;

import java.util.Vector;
import java.util.function.Supplier;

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
    // Each element is decoded as a SafeBag.
    decodeAll(data, SafeBagStructure::new, bags);
  }

  /** Decodes each element of a SEQUENCE OF or SET OF with a new codec from the factory. */
  static void decodeAll(MessageBuffer data, Supplier<Codec> factory, Vector list) throws CodecException
  {
    // An empty SEQUENCE adds nothing; a failing element throws, and the elements decoded before it
    // stay in the list.
    while (data.hasMore())
    {
      Codec element = factory.get();
      element.decode(data);
      list.add(element);
    }
  }
}
