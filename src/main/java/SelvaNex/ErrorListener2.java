package SelvaNex;

/**
 * Decides on the certificate candidates a store offers, and collects output lines.
 */
public interface ErrorListener2
{
  void matchesCandidate(byte[] data, String alias, String issuer, String subject, boolean[] match);

  void appendLine(String line);
}
