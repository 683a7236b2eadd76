package SelvaNex;

/**
 * Receives the certificates a store lists.
 */
public interface CertificateVisitor
{
  /**
   * This form carries PEM bytes; the other gives the key algorithm instead.
   */
  void visit(byte[] pemCertificate, String subject, String issuer, String serial, boolean keyEntry) throws Exception;

  void visit(String subject, String issuer, String serial, String algorithm, boolean keyEntry) throws Exception;
}
