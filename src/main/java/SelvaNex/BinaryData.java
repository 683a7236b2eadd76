package SelvaNex;

// Base class to hold data stored as a byte array
abstract class BinaryData extends DataObject
{
  // Internal data
  protected  byte[]   data = new byte[0];

  public
  BinaryData()
  {
    super();
  }

  // Assign raw data to this object
  public void
  setData( byte[] val ) throws        CryptoException
  {
    // Storing a clone means later changes to the caller's array do not reach this object; a null
    // argument throws.
    data = val.clone();
  }
}
