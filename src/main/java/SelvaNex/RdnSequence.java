package SelvaNex;

import java.util.Vector;

/**
 * RelativeDistinguishedName of a certificate name: its AttributeTypeValue entries.
 */
class RdnSequence
{
  /**
   * Raw Vector; each entry is one AttributeTypeValue of this RDN.
   */
  Vector attributes = new Vector();
}
