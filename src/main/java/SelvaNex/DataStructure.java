package SelvaNex;

/**
 * PKCS #7 Data content: the octets.
 */
class DataStructure
{
  /**
   * Starts empty, not null, so Data without content gives zero bytes.
   */
  byte[] data = new byte[0];
}
