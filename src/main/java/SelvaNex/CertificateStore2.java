/*
 * Wraps a java.security.KeyStore behind the certificate store API for store types 2 to 5, and
 * passes most operations on types 6 and above to the base class. load opens the store from a file
 * path or from raw bytes and records the type, data and password, which saveStore reuses to write
 * changes back to the same place. Lookups go through the four-argument findCertificate, and
 * describeCertificate turns a match into a CertificateInfo. describeCertificate also makes that
 * match the current certificate, which getCertificate, getAliases and getPublicKey read. reset,
 * called by load and when the store is marked open, drops the key store, current certificate and
 * alias.
 */
package SelvaNex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * KeyStore-backed implementation of the CertificateStore.
 */
public class CertificateStore2 extends CertificateStore
implements CertificateStoreApi
{
  // ------------------------------------------------------
  // Fields
  // ------------------------------------------------------
  /**
   * The key store instance.
   */
  private KeyStore keyStore = null;

  /**
   * The current ceretificate.
   */
  private X509Certificate certificate = null;

  /**
   * The current alias.
   */
  protected String alias = "";

  /**
   * The data the store was opened from.
   */
  private byte[] storeData = CertificateStore2.EMPTY_BYTES;

  /**
   * Any associated entries
   */
  private Vector entries = new Vector();

  // ------------------------------------------------------
  // Public methods
  // ------------------------------------------------------
  @Override
  public void setReady(boolean opened)
  {
    // Opening discards the previous key store and current certificate before the base class
    // records the new state; closing keeps them.
    if (opened == true)
    {
      reset();
    }

    super.setReady(opened);
  }

  /**
   * @see CertificateStore#getCertificate()
   */
  @Override
  public X509Certificate getCertificate()
  {
    if ((this.certificate == null)
    && ((this.certData != null) && (this.certData.length > 0)))
    {
      // The certificate is parsed lazily from the bytes findCertificate saved, then cached, so
      // later calls return the same object until reset or setCertificate replaces it.
      this.certificate = CryptoUtil.parseCertificate(this.certData);
    }

    return this.certificate;
  }

  /**
   * @see CertificateStore#setCertificate(X509Certificate)
   */
  @Override
  public void setCertificate(X509Certificate certificate)
  {
    this.certificate = certificate;
  }

  /**
   * @see CertificateStoreApi#getEntryCount()
   */
  @Override
  public int getEntryCount()
  {
    // Store types 6 and above are handled by the base class
    if (this.storeType >= 6)
    {
      return super.getEntryCount();
    }

    // An open key store reports its number of entries
    if (this.keyStore != null)
    {
      // If size throws, the method does not report an error and falls through to the checks below.
      try
      {
        return this.keyStore.size();
      }
      catch (KeyStoreException e) {}
    }

    // Without a key store, -1 is returned when only a current certificate is held and 0 when
    // nothing is held.
    if (this.certificate != null)
    {
      return -1;
    }
    else
    {
      return 0;
    }
  }

  /**
   * @see CertificateStoreApi#getCertificateInfos(String)
   */
  @Override
  public CertificateEntry[] getCertificateInfos(String alias)
  {
    CertificateEntry[] result = null;

    if (this.storeType >= 6)
    {
      result = super.getCertificateInfos(alias);
    }
    else
    {
      Vector temp = new Vector();
      // The chain is the one stored under alias, or the lone certificate of a trusted entry.
      Certificate[] chain = getCertificates(alias);
      String entryAlias = null;

      for (int i = 0; i < chain.length; i++)
      {
        if (chain[i] instanceof X509Certificate)
        {
          X509Certificate x509Certificate = (X509Certificate) chain[i];

          entryAlias = x509Certificate.getSubjectDN().getName();

          // Each X509 certificate in the chain becomes one entry named by its subject DN and
          // carrying this store's type, data and password; links of other types are skipped.
          temp.add(new CertificateEntry(this.storeType, this.storeData, this.password, entryAlias));
        }
      }

      result = (CertificateEntry[]) temp.toArray(new CertificateEntry[0]);
    }

    return result;
  }

  /**
   * @see CertificateStoreApi#load(int, byte[], String)
   */
  @Override
  public void load(int storeType, byte[] storeData, String password)
  {
    // Types 6 and above are loaded entirely by the base class, so reset and the key store below
    // are not touched for them.
    if (storeType >= 6)
    {
      super.load(storeType, storeData, password);

      return;
    }

    // Clearing first means a load that throws does not leave the old current certificate in place.
    reset();

    // Types 0 and 1 are refused with error 702 before any stream is opened.
    if (storeType < 2)
    {
      String message = "Functionality not available: cannot open certificate store type \""
      + storeType + "\" in Java.";

      throw new EncodingException(702, message);
    }

    InputStream is = null;

    switch (storeType)
    {
      // The store data names a file
      case 2:
      // Types 2 and 4 treat storeData as the text of a file path, and a file that cannot be opened
      // becomes error 271.
      case 4:
        try
        {
          is = new FileInputStream(PasswordVerifier.toText(storeData));
        }
        catch (Exception e)
        {
          String message = "Cannot open certificate store: " + EncodingException.describe(e);

          throw new EncodingException(271, message);
        }

        break;
      // The store data holds the store itself
      case 3:
      // Types 3 and 5 read the store directly from the given bytes.
      case 5:
        is = new ByteArrayInputStream(storeData);

        break;
    }

    try
    {
      // loadKeyStore picks the KeyStore implementation for the type and the current provider.
      this.keyStore = CertificateUtils.loadKeyStore(storeType,
      this.provider);

      // Empty passwords are rejected for PFX stores
      char[] passwordData = null;

      // A non-empty password is passed as characters; an empty or null one stays null, which types
      // 4 and 5 accept but types 2 and 3 refuse.
      if ((password != null) && (password.length() > 0))
      {
        passwordData = password.toCharArray();
      }
      else if ((storeType == 2)
      || (storeType == 3))
      {
        throw new EncodingException(271,
          "Cannot open PFX files using empty passwords: this functionality" +
          " is unavailable when using JDK-provided keystores.");
      }

      // Any failure here, including the empty-password refusal, is rewrapped as error 271 by the
      // catch below.
      this.keyStore.load(is, passwordData);
    }
    catch (Exception ex)
    {
      String message = "Cannot open certificate store: " + EncodingException.describe(ex);

      throw new EncodingException(271, message);
    }
    finally
    {
      // The stream is closed whether or not loading succeeded, and close errors are ignored.
      try
      {
        if (is != null)
        {
          is.close();
        }
      }
      catch (IOException ignore) {}
    }

    // Type, data and password are recorded only after a successful load, because saveStore uses
    // them to decide where the store is written back.
    this.storeType = storeType;
    this.storeData = storeData;
    this.password = password;
    this.provider = this.provider;
  }

  /**
   * @see CertificateStoreApi#findCertificate(String, byte[])
   */
  @Override
  public CertificateInfo findCertificate(String subject, byte[] certData)
  {
    // The subject and data are kept before lookup so a later getCertificate can parse them.
    this.certName = subject;
    this.certData = PasswordVerifier.copy(certData);

    CertificateInfo result = null;

    if (this.storeType >= 6)
    {
      result = super.findCertificate(subject, certData);
    }
    else
    {
      // The subject is used as the search text when looking up the certificate.
      result = describeCertificate(findCertificate("", "", subject, certData));
    }

    return result;
  }

  /**
   * Finds a certificate in the key store by issuer and serial, by subject,
   * or by its encoded data.
   * @return The certificate, or null if no key store is open or no
   * criteria are given.
   */
  public X509Certificate findCertificate(String issuer, String serial,
  String subject, byte[] data)
  {
    X509Certificate result = null;

    // Without an open key store no search is made, and null is returned instead of an error.
    if (this.keyStore == null)
    {
      return null;
    }

    Certificate cert = null;

    // Null is returned only when issuer-and-serial, subject and data are all missing; a complete
    // issuer and serial pair is enough on its own to search.
    if (((issuer == null) || (issuer.length() == 0))
    || ((serial == null) || (serial.length() == 0)))
    {
      if ((subject == null) || (subject.length() == 0))
      {
        if ((data == null) || (data.length == 0))
        {
          return null;
        }
      }
    }

    // Lowercase the subject
    if (subject != null)
    {
      // Lowercasing here, and the certificate DN in the loop, makes the subject match
      // case-insensitive.
      subject = subject.toLowerCase();
    }

    try
    {
      for (Enumeration e = this.keyStore.aliases(); e.hasMoreElements();)
      {
        String temp = (String) e.nextElement();

        // Only key entries and trusted certificate entries are examined, in the order the aliases
        // enumeration yields them, and the first match ends the loop.
        if (this.keyStore.isKeyEntry(temp)
        || this.keyStore.isCertificateEntry(temp))
        {
          cert = this.keyStore.getCertificate(temp);

          if ((cert != null) && (cert instanceof X509Certificate))
          {
            X509Certificate x509Certificate = (X509Certificate) cert;

            // Try the issuer and serial
            if ((issuer != null) && (issuer.length() > 0)
            && ((serial != null) && (serial.length() > 0)))
            {
              // The issuer must equal the issuer DN text exactly. The serial must be lowercase
              // hexadecimal with no leading zeros: BigInteger.toString(16) turns serial 255 into
              // "ff", so "FF" would not match.
              if (issuer.equals(x509Certificate.getIssuerDN().toString())
              && serial.equals(x509Certificate.getSerialNumber().toString(16)))
              {
                result = x509Certificate;

                break;
              }
            }
            // Try the subject next
            else if ((subject != null) && (subject.length() > 0))
            {
              // "*" selects whichever certificate is enumerated first.
              if (subject.equals("*"))
              {
                // Take the first one we have
                result = x509Certificate;

                break;
              }

              // Lowercase the current certDn
              String checkSubject = x509Certificate.getSubjectDN().
              toString().toLowerCase();

              // Matching is by substring: subject "cn=test" matches a DN of "CN=Test, O=Example"
              // after lowercasing.
              if (checkSubject.indexOf(subject) >= 0)
              {
                result = x509Certificate;

                break;
              }
            }

            // Compare the encoded certificate with the given data
            if (PasswordVerifier.bytesEqual(x509Certificate.getEncoded(), data) == true)
            {
              result = x509Certificate;

              break;
            }

            // Fall back to the key matcher
            if (KeyMatcher.matches(x509Certificate.getEncoded(), data)
            == true)
            {
              result = x509Certificate;

              break;
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      String message = "Cannot find specified certificate: " +
      EncodingException.describe(e);

      throw new EncodingException(272, message);
    }

    // Reaching here without a match is error 272, so a null return comes only from the two early
    // exits above.
    if (result == null)
    {
      throw new EncodingException(
      272, "Cannot find specified certificate.");
    }

    return result;
  }

  /**
   * Builds a CertificateInfo bean, given an X509Certificate.
   *
   * @param x509Certificate
   *            The X509Certificate to describe.
   * @return The filled CertificateInfo object.
   */
  private CertificateInfo describeCertificate(X509Certificate x509Certificate)
  {
    // The described certificate, even null, becomes the current certificate and replaces whatever
    // getCertificate would have returned.
    this.certificate = x509Certificate;

    CertificateInfo result = new CertificateInfo();

    if (x509Certificate == null)
    {
      // A null certificate yields an empty CertificateInfo.
      return result;
    }

    // Set the encoded certificate
    byte[] encoded = CertificateStore2.EMPTY_BYTES;

    try
    {
      // If encoding fails, the empty array is kept and the digests below are computed over it.
      encoded = x509Certificate.getEncoded();
    }
    catch (Exception ignore) {}

    result.setEncoded(encoded);
    // The MD5, SHA1 and SHA256 fingerprints are all taken over the same DER encoding.
    result.setMd5(CryptoUtil.digest("MD5", encoded));
    result.setSha1(CryptoUtil.digest("SHA1", encoded));
    result.setSha256(CryptoUtil.digest("SHA256", encoded));
    result.setNotBefore(DateUtil.format(x509Certificate.getNotBefore(), "dd-MMM-yyyy HH:mm:ss"));
    result.setNotAfter(DateUtil.format(x509Certificate.getNotAfter(), "dd-MMM-yyyy HH:mm:ss"));

    // Add extensions
    Vector extensions = new Vector();
    // Critical extensions are added first, flagged true, then non-critical ones, flagged false;
    // each holds the raw value from getExtensionValue.
    Set oidSet = x509Certificate.getCriticalExtensionOIDs();
    String oid = null;

    if (oidSet != null)
    {
      for (Iterator it = oidSet.iterator(); it.hasNext();)
      {
        oid = (String) it.next();

        CertificateExtension certExtension = new CertificateExtension(
        oid, x509Certificate.getExtensionValue(oid), true);

        extensions.add(certExtension);
      }
    }

    oidSet = x509Certificate.getNonCriticalExtensionOIDs();

    if (oidSet != null)
    {
      for (Iterator it = oidSet.iterator(); it.hasNext();)
      {
        oid = (String) it.next();

        CertificateExtension certExtension = new CertificateExtension(
        oid, x509Certificate.getExtensionValue(oid), false);

        extensions.add(certExtension);
      }
    }

    result.setExtensions(extensions);

    result.setIssuer(x509Certificate.getIssuerDN().toString());

    // Alias
    try
    {
      if (this.keyStore != null)
      {
        // The alias is left unset when no key store is open or the lookup throws.
        result.setAlias(this.keyStore.getCertificateAlias(x509Certificate));
      }
    }
    catch (Exception ex)
    {
      // The alias is optional
    }

    // Get encoded public key
    byte[] encodedKey = CertificateStore2.EMPTY_BYTES;
    PublicKey publicKey = x509Certificate.getPublicKey();

    if (publicKey != null)
    {
      encodedKey = publicKey.getEncoded();
    }

    result.setKeyAlgorithm((publicKey == null) ? "" : publicKey.getAlgorithm());

    // Public key size
    publicKey = x509Certificate.getPublicKey();

    // Key size is the bit length of the RSA modulus, for example 2048, or of the DSA public value
    // Y; any other algorithm reports 0.
    if (publicKey instanceof RSAPublicKey)
    {
      RSAPublicKey key = (RSAPublicKey) publicKey;

      result.setKeySize(key.getModulus().bitLength());
    }
    else if (publicKey instanceof DSAPublicKey)
    {
      DSAPublicKey key = (DSAPublicKey) publicKey;

      result.setKeySize(key.getY().bitLength());
    }
    else
    {
      result.setKeySize(0);
    }

    // The serial is written in lowercase hexadecimal, the same form the issuer-and-serial search
    // compares against.
    result.setSerial(x509Certificate.getSerialNumber().toString(16));
    result.setSignatureAlgorithm(x509Certificate.getSigAlgName());
    result.setSubject(x509Certificate.getSubjectDN().toString());
    // The version is getVersion as text, such as "3" for an X.509 v3 certificate.
    result.setVersion(Integer.toString(x509Certificate.getVersion()));

    return result;
  }

  /**
   * Gets the public key for a certificate.
   * @param certificateSubject The subject to search for.
   * @param derEncodedCertificate Certificate data used for matching.
   * @return The public key as PEM text.
   */
  @Override
  public String getPublicKeyEncoded(String certificateSubject, byte[] derEncodedCertificate)
  {
    if (this.storeType >= 6)
    {
      return super.getPublicKeyEncoded(certificateSubject, derEncodedCertificate);
    }

    // Find the certificate
    X509Certificate certificate = findCertificate("", "", certificateSubject, derEncodedCertificate);

    // Extract the public key
    byte[] encoded = CertificateStore2.EMPTY_BYTES;
    PublicKey publicKey = null;

    // findCertificate throws error 272 when nothing matches, so certificate is null here only when
    // no key store is open or no criteria were given.
    if (certificate != null)
    {
      publicKey = certificate.getPublicKey();
    }

    if (publicKey != null)
    {
      encoded = publicKey.getEncoded();
    }

    // Without a key the algorithm is empty, and the empty encoding is returned as text.
    String algorithm = (publicKey == null) ? "" : publicKey.getAlgorithm();
    int type = 0;

    // RSA and DSA keys are wrapped in PEM armor under their own public key labels; keys of other
    // algorithms are returned as the raw encoding converted to text.
    if (algorithm.equals("RSA"))
    {
      encoded = PasswordVerifier.pemWrap(encoded, "RSA PUBLIC KEY");
    }
    else if (algorithm.equals("DSA"))
    {
      encoded = PasswordVerifier.pemWrap(encoded, "DSA PUBLIC KEY");
    }

    return PasswordVerifier.toText(encoded);
  }

  /**
   * Lists the aliases of the key store, or the current certificate if no
   * key store is open.
   */
  public Enumeration getAliases()
  throws KeyStoreException
  {
    Enumeration result = null;

    // With a key store the elements are alias strings; without one, the single element is the
    // current certificate object itself, and listCertificates tells the two apart.
    if (this.keyStore != null)
    {
      result = this.keyStore.aliases();
    }
    else
    {
      Vector temp = new Vector();

      if (this.certificate != null)
      {
        temp.addElement(this.certificate);
      }

      result = temp.elements();
    }

    return result;
  }

  /**
   * Gets a certificate of the key store by its alias.
   */
  public Certificate getCertificateByAlias(String alias)
  throws KeyStoreException
  {
    Certificate result = null;

    if (this.keyStore != null)
    {
      // Null is returned when no key store is open or the alias is unknown.
      result = this.keyStore.getCertificate(alias);
    }

    return result;
  }

  /**
   * @see CertificateStore#getCertificateAlias(String)
   */
  @Override
  public String getCertificateAlias(String certName)
  {
    String result = null;

    if (this.storeType >= 6)
    {
      result = super.getCertificateAlias(certName);
    }
    else
    {
      try
      {
        if (this.keyStore != null)
        {
          // The certificate stored under certName is mapped back to an alias by the key store, and
          // any failure leaves the result null.
          result = this.keyStore.getCertificateAlias(
          this.keyStore.getCertificate(certName));
        }
      }
      catch (Exception e) {}
    }

    return result;
  }

  /**
   * @see CertificateStore#hasPrivateKey(String)
   */
  @Override
  public boolean hasPrivateKey(String alias)
  {
    boolean result = false;

    if (this.storeType >= 6)
    {
      result = super.hasPrivateKey(alias);
    }
    else
    {
      try
      {
        // With no key store this call throws, and the method answers false.
        result = this.keyStore.isKeyEntry(alias);
      }
      catch (Exception e) {}
    }

    return result;
  }

  /**
   * @see CertificateStore#getPrivateKey(String, String)
   */
  @Override
  public PrivateKey getPrivateKey(String alias, String password)
  {
    PrivateKey result = null;

    if (this.storeType >= 6)
    {
      result = super.getPrivateKey(alias, password);
    }
    else
    {
      try
      {
        // A null alias or a non-key entry yields null; a wrong password, or a key that is not a
        // PrivateKey, is swallowed by the catch and also yields null.
        if ((alias != null) && this.keyStore.isKeyEntry(alias))
        {
          // Fall back to the default password when none is given
          char[] passwordData = CertificateStore2.EMPTY_PASSWORD;

          // An empty or null password falls back to EMPTY_PASSWORD instead of null.
          if ((password != null) && (password.length() > 0))
          {
            passwordData = password.toCharArray();
          }

          result = (PrivateKey) this.keyStore.getKey(alias, passwordData);
        }
      }
      catch (Exception e) {}
    }

    return result;
  }

  /**
   * @see CertificateStore#getPrivateKeyEncoded(String, String)
   */
  @Override
  public String getPrivateKeyEncoded(String alias, String password)
  {
    String result = null;

    if (this.storeType >= 6)
    {
      result = super.getPrivateKeyEncoded(alias, password);
    }
    else
    {
      try
      {
        // Get the key
        PrivateKey privateKey = null;

        // A null alias throws at alias.length(), and the catch then returns null.
        if ((alias.length() > 0) && this.keyStore.isKeyEntry(alias))
        {
          // Fall back to the default password when none is given
          char[] passwordData = CertificateStore2.EMPTY_PASSWORD;

          if ((password != null) && (password.length() > 0))
          {
            passwordData = password.toCharArray();
          }

          privateKey = (PrivateKey) this.keyStore.getKey(alias, passwordData);
        }

        // Extract the key
        byte[] encoded = CertificateStore2.EMPTY_BYTES;

        if (privateKey != null)
        {
          encoded = privateKey.getEncoded();
        }

        // When no key was found, privateKey is null, getAlgorithm throws and the catch returns
        // null, so the empty encoding is not returned as text.
        String algorithm = privateKey.getAlgorithm();

        // RSA and DSA keys get PEM armor labelled as private keys; keys of other algorithms are
        // returned as the raw encoding converted to text.
        if (algorithm.equals("RSA"))
        {
          encoded = PasswordVerifier.pemWrap(encoded, "RSA PRIVATE KEY");
        }
        else if (algorithm.equals("DSA"))
        {
          encoded = PasswordVerifier.pemWrap(encoded, "DSA PRIVATE KEY");
        }

        result = PasswordVerifier.toText(encoded);
      }
      catch (Exception e) {}
    }

    return result;
  }

  /**
   * @see CertificateStore#listCertificates(CertificateVisitor)
   */
  @Override
  public void listCertificates(CertificateVisitor visitor)
  throws Exception
  {
    if (this.storeType >= 6)
    {
      super.listCertificates(visitor);
    }
    else
    {
      for (Enumeration e = getAliases(); e.hasMoreElements();)
      {
        Object element = e.nextElement();
        // getAliases yields Certificate objects when no key store is open and alias strings
        // otherwise, so both forms are resolved to a certificate here.
        Certificate certificate = (element instanceof Certificate) ? (Certificate) element : getCertificateByAlias((String) element);
        String entryAlias = null;

        // Certificates that are not X509, including a null returned for an unknown alias, are
        // skipped.
        if (!(certificate instanceof X509Certificate))
        {
          continue;
        }

        X509Certificate cert = (X509Certificate) certificate;

        entryAlias = cert.getSubjectDN().getName();

        // Each visit reports fields of a CertificateEntry built from this store's type, data and
        // password, with the subject DN as its alias.
        CertificateEntry entry = new CertificateEntry(this.storeType, this.storeData, this.password, entryAlias);

        visitor.visit(entry.getSubject(), entry.getIssuer(),
        entry.getSerial(), entry.getAlgorithm(), entry.getType());
      }
    }
  }

  /**
   * @see CertificateStoreApi#getCertificates(String)
   */
  @Override
  public Certificate[] getCertificates(String certName)
  {
    Certificate[] result = null;

    if (this.storeType >= 6)
    {
      result = super.getCertificates(certName);
    }
    else
    {
      try
      {
        // Any failure, including having no open key store, leaves the result null.
        result = this.keyStore.getCertificateChain(certName);

        // A trusted certificate entry has no chain: its certificate alone, or none for an unknown alias
        if (result == null)
        {
          Certificate certificate = this.keyStore.getCertificate(certName);

          result = (certificate == null) ? new Certificate[0] : new Certificate[] { certificate };
        }
      }
      catch (Exception e) {}
    }

    return result;
  }

  /**
   * @see CertificateStore#deleteCertificate(String)
   */
  @Override
  public void deleteCertificate(String certName)
  {
    if (this.storeType >= 6)
    {
      super.deleteCertificate(certName);
      return;
    }

    try
    {
      // A null name skips the delete, but the store is still saved.
      if (certName != null)
      {
        this.keyStore.deleteEntry(certName);
      }

      // Each delete is written back at once, to the file or into storeData depending on the type.
      saveStore();
    }
    catch (Exception e)
    {
      String message = "Cannot delete certificate: " + EncodingException.describe(e);

      throw new EncodingException(287, message);
    }
  }

  /**
   * Saves the store in whatever format it is stored in
   */
  private void saveStore()
  {
    if (this.keyStore != null)
    {
      OutputStream os = null;

      try
      {
        // Write the store to its file or back into the store data
        char[] passwordData = null;

        // The password given to load, if non-empty, also protects the saved store; otherwise null
        // is passed to store.
        if ((this.password != null) && (this.password.length() > 0))
        {
          passwordData = this.password.toCharArray();
        }

        switch (this.storeType)
        {
          case 2:
          case 4:
            // Types 2 and 4 overwrite the file named by storeData.
            os = new FileOutputStream(PasswordVerifier.toText(this.storeData));

            break;
          case 3:
          case 5:
            os = new ByteArrayOutputStream();

            break;
        }

        // The byte buffer can only be read once store has finished writing, so the copy into
        // storeData comes after this call.
        this.keyStore.store(os, passwordData);

        switch (this.storeType)
        {
          case 3:
          case 5:
            // For byte-backed types storeData is replaced, so getCertificateInfos and
            // listCertificates hand out the updated bytes.
            this.storeData = ((ByteArrayOutputStream) os).toByteArray();

            break;
        }

      }
      catch (Exception e)
      {
        String message = "Cannot modify cert store: " + EncodingException.describe(e);

        // Every failure while writing becomes error 304.
        throw new EncodingException(304, message);
      }
      finally
      {
        try
        {
          if (os != null)
          {
            os.close();
          }
        }
        catch (Exception ignore) {}
      }
    }
  }

  /**
   * @see CertificateStoreApi#addCertificate(String, Certificate,
   * PrivateKey, String, Certificate[])
   */
  @Override
  public void addCertificate(String alias, Certificate certificate,
  PrivateKey privateKey, String keyPassword,
  Certificate[] certChain)
  {
    if (this.storeType >= 6)
    {
      // Types 6 and above cannot be modified here, so additions are refused with error 282 before
      // anything is touched.
      throw new EncodingException(282,
        "Cannot add certificate to store: PEMKey and PublicKey certificate "
        + "stores cannot be modified.");
    }

    try
    {
      // Without a private key the certificate is stored as a trusted entry and certChain and
      // keyPassword go unused. With a key, keyPassword must be non-null, because toCharArray on
      // null ends in error 282.
      if (privateKey == null)
      {
        // Add an entry for a trusted certificate
        this.keyStore.setCertificateEntry(alias, certificate);
      }
      else
      {
        // Add an entry for a private key
        this.keyStore.setKeyEntry(alias, privateKey, keyPassword.toCharArray(), certChain);
      }

      // Save the entry
      saveStore();
    }
    catch (Exception e)
    {
      String message = "Cannot add certificate to store: " + EncodingException.describe(e);

      throw new EncodingException(282, message);
    }
  }

  /**
   * @see CertificateStore#reset()
   */
  @Override
  public void reset()
  {
    // Only the key store, current certificate and alias are cleared; storeType, storeData and
    // password keep their values.
    this.keyStore = null;
    this.certificate = null;
    this.alias = "";
  }

  /**
   * @see CertificateStore#getPublicKey(String, byte[])
   */
  @Override
  public PublicKey getPublicKey(String certificateSubject, byte[] derEncodedCertificate)
  {
    PublicKey result = null;

    if (this.storeType >= 6)
    {
      result = super.getPublicKey(certificateSubject, derEncodedCertificate);
    }
    else
    {
      // With a key store open certificateSubject is the subject text (or "*") and
      // derEncodedCertificate the encoded certificate, as for getPublicKeyEncoded; without
      // criteria the current certificate is used.
      X509Certificate certificate = findCertificate("", "", certificateSubject, derEncodedCertificate);

      // findCertificate returns null only when no key store is open or no criteria were given, and
      // throws 272 when criteria find nothing. In the null case, the current certificate set by
      // describeCertificate or setCertificate supplies the key.
      if (certificate == null)
      {
        certificate = this.certificate;
      }

      if (certificate != null)
      {
        // A null result means neither a match nor a current certificate was available.
        result = certificate.getPublicKey();
      }
    }

    return result;
  }
}
