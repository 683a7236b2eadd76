package SelvaNex;

import java.util.Vector;

/**
 * PKCS #7 SignedData: its certificates (X509Structure).
 */
class SignedDataContent
{
  /**
   * Raw Vector; by the class comment its elements are X509Structure.
   */
  Vector certificates = new Vector();
}
