package SelvaNex;

/**
 * RelativeDistinguishedName ::= SET OF AttributeTypeAndValue
 */
class RelativeDistinguishedName extends ExtendedSequenceBase
{
  public RelativeDistinguishedName()
  {
    // 0x31 is the DER tag for a constructed SET, which SET OF shares.
    tag = 0x31;
  }
}
