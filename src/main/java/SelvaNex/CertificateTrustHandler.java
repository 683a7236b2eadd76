/*
 * Decides whether a server certificate is accepted and turns the collected SSL details, status
 * lines and errors into output rows. onCertificate runs verifyCertificate against the value
 * configured under InputTags.SSL_SERVER_CERT, records the verdict in certTrusted and keeps the
 * certificate bytes. Later, finishOutput or writeOutput add the certificate fields when enabled,
 * add the errors gathered by addError only when the certificate was rejected, and push a row.
 * Every output path writes through context, so context must be set before any of them is called.
 * Most of the remaining callbacks have empty bodies.
 */
package SelvaNex;

import java.util.Vector;

public class CertificateTrustHandler
{
  public static String SSL_TRUST_KEY = InputTags.SSL_TRUST;
  public static String SSL_DETAIL_KEY = InputTags.SSL_DETAIL_PREFIX + InputTags.SSL_DETAIL_SUFFIX;
  public static String SSL_STATUS_KEY = InputTags.SSL_STATUS;
  public static String SSL_ERROR_KEY = InputTags.SSL_ERROR;
  public static String SSL_LOG_KEY = InputTags.SSL_LOG;
  /**
   * Status text from addStatus, written as ssl:status# entries only when showsslstatus is true.
   */
  protected Vector statusList = new Vector();
  protected InputParams context = null;
  protected byte[] certificateBytes = null;
  /**
   * Messages from addError, which addErrors writes only when certTrusted is false.
   */
  protected Vector errorList = new Vector();
  /**
   * Starts true, so until onCertificate rejects a certificate no collected error reaches the
   * output.
   */
  protected boolean certTrusted = true;
  private String effectiveDate = null;
  private String expirationDate = null;
  private String issuer = null;
  private String subject = null;
  private String serialNumber = null;
  /**
   * Controls only whether certificate properties are added; errors and the row push happen either
   * way.
   */
  private boolean enabled = true;

  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }

  public boolean isEnabled()
  {
    return this.enabled;
  }

  public void finishOutput()
    throws ProcessingException
  {
    if (this.enabled) {
      addSslProperties();
    }
    addErrors();
    // Each call ends with exactly one pushRow, even when nothing else was set.
    this.context.pushRow();
  }

  public void writeOutput(String name, String value)
    throws ProcessingException
  {
    if (this.enabled) {
      addSslProperties();
    }
    addErrors();
    // The name and value are set after the SSL and error outputs, and all of them go out in the
    // same row.
    this.context.setOutput(name, value);
    this.context.pushRow();
  }

  public void addSslProperties()
    throws ProcessingException
  {
    // Nothing about the certificate is written until onCertificate has stored non-empty bytes.
    if ((this.certificateBytes != null) && (this.certificateBytes.length > 0))
    {
      // certificate details are read once and cached
      if (this.subject == null) {
        CertificateInfo3 certInfo = new CertificateInfo3();
        certInfo.load(this.certificateBytes);

        this.effectiveDate = certInfo.getEffectiveDate();
        this.issuer = certInfo.getIssuer();
        this.serialNumber = certInfo.getSerialNumber();
        this.expirationDate = certInfo.getExpirationDate();
        this.subject = certInfo.getSubject();
      }

      this.context.setOutput("ssl:effectivedate", this.effectiveDate);
      this.context.setOutput("ssl:expirationdate", this.expirationDate);
      this.context.setOutput("ssl:issuer", this.issuer);
      this.context.setOutput("ssl:subject", this.subject);
      this.context.setOutput("ssl:serialnum", this.serialNumber);
    }

    // Status lines are written only when showsslstatus is present and reads as true.
    if ((!ServiceUtil.isEmpty(this.context.getValue("showsslstatus"))) && (ServiceUtil.toBoolean(this.context.getValue("showsslstatus"), false)))
    {
      if (this.statusList != null) {
        for (int i = 0; i < this.statusList.size(); i++)
          this.context.setOutput("ssl:status#", (String)this.statusList.get(i));
      }
    }
  }

  public void addErrors()
    throws ProcessingException
  {
    if ((this.errorList != null) && (!this.certTrusted)) {
      for (int i = 0; i < this.errorList.size(); i++)
        this.context.setOutput("error#", (String)this.errorList.get(i));
    }
  }

  /**
   * Writes one level-4 line to the file named by the logfile input and does nothing when that
   * input is empty. Any exception is swallowed, so logging never changes the trust result.
   */
  public static void logTrustDecision(InputParams input, String acceptedCert, byte[] serverCert, boolean accepted)
  {
    try
    {
      String logFile = input.getValue("logfile");
      if (!ServiceUtil.isEmpty(logFile)) {
        Logger2 logger = Logger2.forPath(logFile);

        if (logger != null) {
          logger.log(4, "User Authorized SSL Cert: [{0}] Server Cert: [{1}] Accepted: {2}", new String[] { acceptedCert, ServiceUtil.bytesToString(serverCert), String.valueOf(accepted) });
        }
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * Returns the trust verdict from the SSL_SERVER_CERT input. A null input, an empty value or
   * "trusted" in any case keeps defaultAccepted, and "*" accepts any certificate. Otherwise the
   * value is tried first as a thumbprint, then as an RSA public key PEM, then as a certificate
   * PEM, and finally as certificate text for loadFromString. Any Throwable along the way yields
   * false. Every path except the null-input one logs its verdict.
   */
  public static boolean verifyCertificate(InputParams input, byte[] serverCert, boolean defaultAccepted)
    throws ProcessingException
  {
    boolean accepted = defaultAccepted;
    String acceptedCert = "";
    try {
      if (input == null) {
        return accepted;
      }

      acceptedCert = input.getValue(InputTags.SSL_SERVER_CERT);

      if ((acceptedCert == null) || (acceptedCert.length() <= 0) || (acceptedCert.toLowerCase().equals("trusted"))) {
        logTrustDecision(input, acceptedCert, serverCert, accepted);
        return accepted;
      }

      if (acceptedCert.equals("*")) {
        logTrustDecision(input, acceptedCert, serverCert, true);
        return true;
      }
      CertificateInfo3 certInfo = new CertificateInfo3();
      certInfo.load(serverCert);

      // Case in the configured thumbprint does not matter.
      if (acceptedCert.equalsIgnoreCase(certInfo.getThumbprint()))
        accepted = true;
      else if (acceptedCert.equalsIgnoreCase(certInfo.getAlternateThumbprint()))
        accepted = true;
      else { int i;
        if (acceptedCert.startsWith("-----BEGIN RSA PUBLIC KEY-----")) {
          // restore the line breaks of a PEM block pasted on one line
          String keyPem = acceptedCert.replaceAll(" ", "\r\n").replaceAll("\r\nRSA\r\nPUBLIC\r\n", " RSA PUBLIC ");
          if (keyPem.startsWith("\r")) {
            keyPem = keyPem.substring(1);
          }
          if (keyPem.startsWith("\n")) {
            keyPem = keyPem.substring(1);
          }
          // equals is exact, so a match needs getPublicKeyPem to return the same lines and the
          // same final CRLF; without a match, accepted keeps its incoming value.
          if (!keyPem.endsWith("\r\n")) {
            keyPem = keyPem + "\r\n";
          }
          if (certInfo.getPublicKeyPem().equals(keyPem))
            accepted = true;
        }
        else if (acceptedCert.startsWith("-----BEGIN CERTIFICATE-----")) {
          // Only the word CERTIFICATE is rejoined to the text before it, so "-----BEGIN
          // CERTIFICATE-----" comes back intact after spaces become CRLF.
          String certPem = acceptedCert.replaceAll(" ", "\r\n").replaceAll("\r\nCERTIFICATE", " CERTIFICATE");
          if (certPem.startsWith("\r")) {
            certPem = certPem.substring(1);
          }
          if (certPem.startsWith("\n")) {
            certPem = certPem.substring(1);
          }
          if (!certPem.endsWith("\r\n")) {
            certPem = certPem + "\r\n";
          }
          // getBytes uses the platform default charset, and these PEM text bytes must equal
          // serverCert exactly; a length difference rejects without comparing any byte.
          byte[] pemBytes = certPem.getBytes();
          accepted = true;
          if (pemBytes.length == serverCert.length) {
            for (i = 0; i < serverCert.length; i++) {
              if (serverCert[i] != pemBytes[i]) {
                accepted = false;
                break;
              }
            }
          }
          else
            accepted = false; 
        }
        else {
          // Any other value is parsed as certificate text and its encoded bytes are compared with
          // serverCert. accepted starts true and is cleared by the first differing byte or by a
          // length difference.
          accepted = true;
          CertificateInfo3 expectedCert = new CertificateInfo3();
          expectedCert.loadFromString(acceptedCert);
          if (expectedCert.getEncoded().length == serverCert.length) {
            for (i = 0; i < serverCert.length; i++) {
              if (serverCert[i] != expectedCert.getEncoded()[i]) {
                accepted = false;
                break;
              }
            }
          }
          else
            accepted = false; 
        }
      }
    } catch (Throwable e) { accepted = false; }

    logTrustDecision(input, acceptedCert, serverCert, accepted);
    return accepted;
  }

  public void onMessage(String source, int code, String text)
  {
  }

  public void onHeader(String name, String value)
  {
  }

  public void logEntry(int level, String message)
  {
    try
    {
      // Each message becomes a log# output only when showlog is true; failures, such as a null
      // context, are ignored.
      if ((!ServiceUtil.isEmpty(this.context.getValue("showlog"))) && (ServiceUtil.toBoolean(this.context.getValue("showlog"), false))) {
        this.context.setOutput("log#", message);
      }
    }
    catch (Throwable e)
    {
    }
  }

  public void onProgress(int percent) {
  }

  public void onTransfer(int direction, long bytesTransferred, int percent) {
  }

  public void onTransferDetail(int direction, long bytesTransferred, int percent, String text) {
  }

  public void onEnd(int direction) {
  }

  public void addError(int code, String message) {
    // The code is dropped, and only the message text can reach the output.
    this.errorList.add(message);
  }

  public void onText(String text)
  {
  }

  public void addStatus(String status) {
    this.statusList.add(status);
  }

  public void onCertificate(byte[] serverCert, String subject, String issuer, String status, boolean[] accept)
  {
    try
    {
      // accept is an in/out array: accept[0] supplies the default verdict and receives the result,
      // which is mirrored into certTrusted. An exception, such as one from an empty array, leaves
      // the verdict, certTrusted and certificateBytes unchanged.
      this.certTrusted = (accept[0] = verifyCertificate(this.context, serverCert, accept[0]));

      this.certificateBytes = serverCert;
    } catch (Exception e) {
    }
  }
}
