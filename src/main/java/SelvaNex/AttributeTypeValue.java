package SelvaNex;

/**
 * AttributeTypeAndValue of a name: the type OID and the string value (its tag and content bytes).
 */
class AttributeTypeValue
{
  Type type = new Type();
  Value value = new Value();

  static class Type { String oid = ""; }

  static class Value extends Codec
  {
    byte[] bytes = new byte[0];

    @Override
    public void decode(MessageBuffer mb) throws CodecException
    {
      super.decode(mb);
      // After decoding, bytes is the same array as data, not a copy.
      bytes = data;
    }
  }
}
