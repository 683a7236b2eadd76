package SelvaNex;

/** The values of a DSA key as unsigned big-endian bytes: p, q, g, public y and (optionally) private x. */
public class DsaParameters {
  public byte[] p;
  public byte[] q;
  public byte[] g;
  public byte[] y;
  /**
   * Null for a public key.
   */
  public byte[] x;
}
