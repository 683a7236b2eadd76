package SelvaNex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Vector;

/**
 * Certificate store
 */
public class CertificateStore extends AlgorithmIds implements CertificateProvider
{  
  /**
   * Holds the single key read from the store. Each key block that loadStore parses replaces the
   * previous holder, so only the last one survives. Null means only certificates, or nothing, were
   * loaded; getKeyType then reports -1 or 0.
   */
  protected KeyHolder keyHolder = null;

  /**
   * Handed to every key holder that loadStore creates, so it must be set before load to take
   * effect. Empty means no filter; setFilter turns "*" into empty.
   */
  protected String filter = "";
  protected String password = "";

  /**
   * CertificateEntry objects in the order they were read. The lookup methods scan the whole vector
   * and later matches overwrite earlier ones, so this order decides the result.
   */
  protected Vector certificates = new Vector();

  // certificate data
  protected String subjectName = "";

  // store type
  protected int storeType = 0;

  // cached data
  protected byte[] certificateData = EMPTY_BYTES;
  /**
   * certificateData is rebuilt by every findCertificate call and read by getCertificate. It stays
   * empty until findCertificate has run.
   */
  protected byte[] encodedData = EMPTY_BYTES;

  // public key data
  protected byte[] publicKeyData = EMPTY_BYTES;

  // certificate data, name and JCA provider of the key store subclasses
  protected byte[] certData = EMPTY_BYTES;
  protected String certName = "";
  protected String provider = "";

  protected CertificateStore()
  {
    super(new Object());
  
  }
  
  public void setFilter(String filter)
  {
    // The value is normalized before the "*" check, so the comparison sees the normalized form.
    this.filter = PasswordVerifier.normalize(filter);
    if (this.filter.equals("*"))
    {
      this.filter = "";
    }
  }

 
  /**
   * The password is stored before parsing because loadStore reads this field to choose PRIVATE or
   * PUBLIC for blocks with no key name. Entries are appended, so a second load adds to the earlier
   * certificates.
   */
  public void load(int storeType, byte[] data, String password)
  {
    this.password = password;
    this.storeType = storeType;
    this.encodedData = data;
    loadStore(storeType, data);
  }

  public void clear()
  {
    // not implemented
  }

  private void loadStore(int storeType, byte[] data)
  {
    PemReader reader;

    String storeDataString = PasswordVerifier.toText(data);

    // Types 6 and 8 are always read from the named file first; type 10 only when Monitor reports
    // that the text names a file. The bytes read replace data, so the raw DER fallback for type 8
    // below parses the decoded form.
    if (storeType == 6 || 
        storeType == 8 || 
       (storeType == 10 && Monitor.namesFile(storeDataString)))
    {
      // read the file the store data names
      data = CryptoUtil.readFile(storeDataString);
      // convert to string
      storeDataString = PasswordVerifier.toText(data);
    }
  
    if ((reader = CryptoUtil.pemParser.read(storeDataString)).hasEntries())
    {
      do
      {
        String publicKeyText = reader.field(0);
        String keyName = reader.field(3);
        String tag = reader.field(5);
        String keyPrefix = reader.field(7);
        String keyInfo = reader.field(8);
        String encodedData = reader.field(9);

        // A block with no key name takes its kind from the store type. Types 6 to 9 throw here,
        // and type 10 builds an SSH tag from the prefix. Any other type keeps its tag unchanged.
        if (keyName == null || keyName.length() == 0) {  

          switch(storeType) {
            case 6:
            case 7:
            case 8:
            case 9:
              throw new CodecException(271, 
                           "Cannot open certificate store: public key encoding method is unknown.");


            case 10:
              // use keyPrefix as a SSH key prefix (as ssh-rsa or ssh-dsa)
              tag = "SSH2 " + keyPrefix;
            break;
          }
          // The prefix then depends only on the password: a non-empty password makes the block an
          // encrypted private key.
          if ((password != null) && (password.length() > 0))
            keyPrefix = "PRIVATE";
          else
            keyPrefix = "PUBLIC";
        }
      
        // Only a block named CERTIFICATE is added to certificates. Every other block is parsed as
        // a key and overwrites keyHolder.
        if (keyName != null && keyName.equalsIgnoreCase("CERTIFICATE"))
        {
          CertificateEntry certificate = new CertificateEntry();
          X509Structure x509Certificate = parseCertificate(CryptoUtil.unwrapDer(PasswordVerifier.toBytes(encodedData)));
          certificate.certificate = x509Certificate;
          certificates.add(certificate);
          
        }
        else
        {
          // Set before the key is parsed. If parsing throws, load fails, so findCertificate never
          // sees this data without a keyHolder.
          if (PasswordVerifier.equalsNoCase(keyPrefix,"PUBLIC"))
            this.publicKeyData = PasswordVerifier.toBytes(publicKeyText);

          keyHolder = createPrivateKey(encodedData, password, keyInfo, keyPrefix, tag, filter);
        }

      } while (reader.advance());
    }
    else
    {
      // With no PEM blocks, types 8 and 9 read the data as one raw DER certificate, type 10 as an
      // SSH public key line, and every other type fails.
      if (storeType == 8 || storeType == 9)
      {
        // open special certificate
        // parse certificate without private key
        try
        {
          CertificateEntry certificate = new CertificateEntry();
          X509Structure x509Certificate = parseCertificate(CryptoUtil.unwrapDer(data));
          certificate.certificate = x509Certificate;
          certificates.add(certificate);
        }
        catch (CodecException e)
        {
          throw new CodecException(e, 271, "Invalid certificate.");
        }
      }
      // public ssh key
      else if (storeType == 10)
      {
        // If the SSH line parses, field 2 replaces data; otherwise data is kept as given.
        PemReader sshReader = CryptoUtil.sshParser.read(storeDataString);
        if (sshReader.hasEntries())
          data = PasswordVerifier.toBytes(sshReader.field(2));

        this.publicKeyData = data;

        // The same bytes are stored in publicKeyData and parsed here, so the fingerprints computed
        // in findCertificate describe this key.
        keyHolder = parsePrivateKey(data, "", "", "PUBLIC", "SSH2 PUBLIC", filter);

      }
      else
      {
        throw new CodecException(271, "Cannot open certificate store: could not read store data.");
      }
    }
  }
  
  private X509Structure parseCertificate(byte[] data)
  {
    X509Structure certificate = new X509Structure();
    certificate.decode(data);
    return certificate;
  }
  
  private static KeyHolder createPrivateKey(String keyText, String password, String headers, String prefix, String encoding, String filter)
  {
    // decode key data
    return parsePrivateKey(PasswordVerifier.toBytes(keyText), password, headers, prefix, encoding, filter);
  }

  private static KeyHolder parsePrivateKey(byte[] key, String password, String headers, String prefix, String encoding, String filter)
  {
    // Both stay null unless a DEK-Info header is present; decryptKey receives them either way.
    byte[] cipherIV = null;
    String cipherName = null;

    // Only the PRIVATE prefix marks the data as encrypted. The two SSH encodings are tested first,
    // so they take precedence over this flag.
    boolean encrypted = prefix != null && prefix.equalsIgnoreCase("PRIVATE");
    KeyHolder pk = null; 

    if (headers != null && headers.length() > 0)
    {
      PemReader headerParser = CryptoUtil.headerParser.read(headers);
      if (headerParser.hasEntries())
      {
        do
        {
          String hname = headerParser.field(1);
          String hvalue = headerParser.field(2);
          if (hvalue != null && hvalue.length() > 0)
          {
            String info = hvalue.trim();
            if (hname.equalsIgnoreCase("DEK-Info"))
            {
              // The DEK-Info value needs at least two comma-separated fields: the cipher name,
              // then the hex IV.
              String[] fields = PasswordVerifier.split(info, ",", true);
              cipherName = fields[0];
              cipherIV = PasswordVerifier.hexDecode(fields[1].length() / 2, PasswordVerifier.toBytes(fields[1]));
            }
          }
        } while (headerParser.advance());
      }
    }
    
    byte[] keyData = CryptoUtil.unwrapDer(key);

    // The layout is read in order: a magic int that must match, one skipped int, the algorithm
    // name, the cipher name, then the encrypted bytes. An algorithm name that matches neither
    // prefix leaves pk null and ends at the error below.
    if (encoding.equalsIgnoreCase("SSH2 ENCRYPTED PRIVATE"))
    {
      // data encrypted
      SshReader sshKeyParser = new SshReader(keyData);
      int authType = sshKeyParser.readInt();
      if (authType != 1064303083)
      {
        throw new CodecException(271, "Cannot open certificate store: invalid header in \"" + encoding + "\" data.");
      }
      else 
      {
        // skip the next header field
        sshKeyParser.readInt();
        String keyAlg = sshKeyParser.readString();
        String cipher = sshKeyParser.readString();

        // decrypt
        byte[] decryptedData = CryptoUtil.decryptKey(sshKeyParser.readBytes(), password, cipher, null, true);
        // detect key type
        keyAlg = keyAlg.toLowerCase();
        if (keyAlg.startsWith("if-modn{sign{rsa"))
          pk = new RsaPrivateKeyImpl(decryptedData, filter);
        else if (keyAlg.startsWith("dl-modp{sign{dsa"))
          pk = new DsaPrivateKeyImpl(decryptedData, filter);
      }
    }
    else if (encoding.equalsIgnoreCase("SSH2 PUBLIC"))
    {
      // The blob starts with the algorithm name. After that read, the reader is passed on
      // positioned at the key fields.
      SshReader sshKeyParser = new SshReader(keyData);
      String alg = "";
      try
      {
        alg = sshKeyParser.readString();
      }
      catch (CodecException e)
      {
        throw new CodecException(e, 271, 
                    "Cannot open certificate store: unknown key structure. Please verify that the PEM data is correctly encoded.");
      }
      if (alg.equalsIgnoreCase("ssh-rsa"))
        pk = new PasswordKeyAgreement(sshKeyParser, filter);
      else if (alg.equalsIgnoreCase("ssh-dss"))
        pk = new PasswordKeyDecoder(sshKeyParser, filter);
      else
        throw new CodecException(271, "Cannot open certificate store: unrecognized SSH public key algorithm.");
    }
    else if (encrypted)
    {
      // Uses the cipher and IV from DEK-Info. The encoding must be exactly RSA PRIVATE or DSA
      // PRIVATE, otherwise pk stays null.
      byte[] decryptedData = CryptoUtil.decryptKey(keyData, password, cipherName, cipherIV, false);
      if (encoding.equalsIgnoreCase("RSA PRIVATE"))
      {
        pk = new RsaPrivateKeyHolder(decryptedData, filter);
      }
      else if (encoding.equalsIgnoreCase("DSA PRIVATE"))
      {
        pk = new DsaPrivateKeyHolder(decryptedData, filter);
      }
    }
    else
    {
      // key data not encrypted
      if (encoding.equalsIgnoreCase("RSA PUBLIC"))
      {
        pk = new RsaPublicKeyHolder(keyData, filter);
      }
      else if (encoding.equalsIgnoreCase("DSA PUBLIC"))
      {
        pk = new DsaPublicKeyHolder(keyData, filter);
      }
    }

    // Every combination not matched above ends here, including decrypted or plain data with an
    // unrecognized encoding.
    if (pk == null)
    {
      throw new CodecException(271, "Cannot open certificate store: the private key format is unknown.");
    }
    return pk;
  }


  /**
   * Selects a certificate by subject or DER encoding and returns its details.
   */
  public CertificateInfo findCertificate(String subject, byte[] encoded)
  {
    // Matching rules: "*" selects the last entry. A case-insensitive exact subject selects the
    // last such entry. A substring match counts only while nothing has matched yet. Equal DER
    // encoding overrides all of these. subject must not be null.
    CertificateEntry entry = null;
    for (int i = 0; i < certificates.size(); i++)
    {
      CertificateEntry certEntry = (CertificateEntry) certificates.get(i);
      String name = getSubjectName(certEntry.certificate);
      // compare direct
      if (subject.equals("*"))
      {
        entry = certEntry;
      }
      else if (PasswordVerifier.equalsNoCase(name,subject))
      {
        entry = certEntry;
      }
      // compare lowercase
      else if (entry == null && (name.toLowerCase()).indexOf(subject.toLowerCase()) > -1)
      {
        entry = certEntry;
      }
      // encoded comparison
      if (PasswordVerifier.bytesEqual(encoded, getDerEncoding(certEntry.certificate)))
      {
        entry = certEntry;
      }
    }

    CertificateInfo info = new CertificateInfo();

    // stored public key data takes precedence over the certificates
    if (this.publicKeyData != null && this.publicKeyData.length > 0)
    {
        info.setEncoded(publicKeyData);

        if (keyHolder.keyType() == 1)
          info.setKeyAlgorithm("RSA");
        else if (keyHolder.keyType() == 2)
          info.setKeyAlgorithm("DSA");

        byte[] pemData = null;
        // check pem type
        if (CryptoUtil.pemParser.read(PasswordVerifier.toText(publicKeyData)).hasEntries()) 
          pemData = CryptoUtil.stripPem(publicKeyData);
        else 
          pemData = CryptoUtil.unwrapDer(publicKeyData);

        info.setMd5(CryptoUtil.digest("MD5", pemData));
        info.setSha1(CryptoUtil.digest("SHA1", pemData));
    }
    else if (entry != null)
    {
      this.subjectName = getSubjectName(entry.certificate);
      byte[] derEncoding = getDerEncoding(entry.certificate);
      
      // init thru info setters
      info.setEncoded(derEncoding);
      info.setNotBefore(getNotBefore(entry.certificate));
      info.setNotAfter(getNotAfter(entry.certificate));
      info.setExtensions(getExtensions(entry.certificate));
      info.setIssuer(getIssuerName(entry.certificate));
      info.setAlias(entry.alias);
      info.setKeyAlgorithm(getKeyAlgorithm(entry.certificate));
      info.setKeySize(getKeySize(entry.certificate));
      info.setSerial(getSerialNumber(entry.certificate));
      info.setSignatureAlgorithm(getSignatureAlgorithm(entry.certificate));
      info.setSubject(subjectName);

      info.setMd5(CryptoUtil.digest("MD5", derEncoding));
      info.setSha1(CryptoUtil.digest("SHA1", derEncoding));

      info.setVersion(getVersion(entry.certificate));
    }
    else if (keyHolder == null)
    {
      throw new CodecException(272, "Cannot find specified certificate.");
    }
    // update certificate bytes as well
    this.certificateData = info.build();
    return info;
  }

  public void setOption(String options)
  {
    throw new CodecException(702, "Not implemented.");
  }

  protected byte[] getDerEncoding(X509Structure certificate)
  {
    return PasswordVerifier.derEncode(certificate.getEncoded());
  }

  protected String getNotBefore(X509Structure certificate)
  {
    // get time of notbefore
    return DateUtil.format(DateUtil.toDate(certificate.tbs.body.validity.notBefore.time), "dd-MMM-yyyy HH:mm:ss");
  }

  protected String getNotAfter(X509Structure certificate)
  {
    // get time of notafter
    return DateUtil.format(DateUtil.toDate(certificate.tbs.body.validity.notAfter.time), "dd-MMM-yyyy HH:mm:ss");
  }

  protected Vector getExtensions(X509Structure certificate)
  {
    Vector attributes = new Vector();
    if (certificate.tbs.body.extensions.present)
    {
      ExtensionList extensions = new ExtensionList();
      extensions.parse(certificate.tbs.body.extensions.bytes);
      for (int i = 0; i < extensions.elements.size(); i++)
      {
        BufferedEncoder entry = (BufferedEncoder) extensions.elements.get(i);
        attributes.add(new CertificateExtension(entry.headerCodec.oid, entry.bodyCodec.value, entry.flagCodec.isPresent()));
      }
    }
    return attributes;
  }

  protected String getIssuerName(X509Structure certificate)
  {
    Vector rdns = certificate.tbs.body.issuer.name.rdns;

     String desc = "";
    for (int i = 0; i < rdns.size(); i++)
    {
      RdnSequence seq = (RdnSequence) rdns.get(i);
      Vector values = seq.attributes;
      for (int iz = 0; iz < values.size(); iz++)
      {
        AttributeTypeValue val = (AttributeTypeValue) values.get(iz);
        String type = val.type.oid;
        String attr = "";
        // Tag 30 values are decoded as UTF-16BE, and all others with toText. Values containing a
        // comma are quoted so the joined list stays unambiguous.
        if(val.value.tag==30)
        {
        	byte[] bytes=val.value.bytes;
    		attr=PasswordVerifier.decodeText(bytes,"UTF-16BE");
    	}
        else
        {
        	attr = PasswordVerifier.toText(val.value.bytes);
        }
        if (attr.indexOf(",") >= 0) {
          attr = "\"" + attr + "\"";
        }

        // get type identifier
        String oidName = CryptoUtil.oidName(type);
        if (oidName != null) {
          type = oidName;
        }
        // Pairs are joined in encoded order, for example "CN=a, O=b".
        desc = desc + ((desc.length() > 0) ? ", " : "") + type + "=" + attr;
      }
    }

    return desc;
  }

  protected static String getPublicKeyString(X509Structure certificate)
  {
    byte[] keyData = certificate.tbs.body.publicKeyInfo.getKeyBytes();

    String keyOid = certificate.tbs.body.publicKeyInfo.algorithm.oid.value;

    if (keyOid.equals("1.2.840.113549.1.1.1"))
    {
      // Keys of other algorithms are returned as raw bytes without a PEM wrapper.
      keyData = PasswordVerifier.pemWrap(keyData, "RSA PUBLIC KEY");
    }
    else if (keyOid.equals("1.2.840.10040.4.1"))
    {
      keyData = PasswordVerifier.pemWrap(keyData, "DSA PUBLIC KEY");
    }

    return PasswordVerifier.toText(keyData);
  }

  protected String getKeyAlgorithm(X509Structure certificate)
  {
    String oid = certificate.tbs.body.publicKeyInfo.algorithm.oid.value;
    if (oid.equals("1.2.840.113549.1.1.1"))
    {
      return "RSA";
    }
    else if (oid.equals("1.2.840.10040.4.1"))
    {
      return "DSA";
    }
    return "";
  }

  protected int getKeySize(X509Structure certificate)
  {
    Codec keyParams = certificate.tbs.body.publicKeyInfo.keyParams;
    if (keyParams instanceof RsaKeyParams)
    {
      // For DSA the size is taken from the public value, not from p.
      return bitLengthRoundUp(((RsaKeyParams) keyParams).modulus.value);
    }
    else if (keyParams instanceof DsaKeyParams)
    {
      return bitLengthRoundUp(((DsaKeyParams) keyParams).value);
    }
    return 0;
  }
  
  // bit length rounded up to whole bytes
  private int bitLengthRoundUp(byte[] bytes)
  {
    // Rounds up to a multiple of 8: 2048 bits stays 2048, and 1023 bits becomes 1024. A leading
    // zero sign byte adds no bits.
    return (new BigInteger(bytes).bitLength() + 7) / 8 * 8;
  }

  /**
   * Reads and returns the serial number of the certificate.
   *
   * @return the serial number.
   */
  protected String getSerialNumber(X509Structure certificate)
  {
    byte[] data = certificate.tbs.body.serial.bytes;
    // Read unsigned, then left-padded to two hex digits per byte so leading zero bytes survive.
    // For example, bytes 00 1A give "001A".
    String strings = new BigInteger(1, data).toString(16).toUpperCase();
    for (int i=strings.length(); i < data.length*2; i++) {
     strings = "0" + strings;
    }
    return strings;
  }

  /**
   * Returns the signature algorithm identifier.
   *
   * @return "sha1RSA", "RSA_SHA1RSA", "DATA_STRUCTURE", or the algorithm OID if it is not known.
   */
  protected String getSignatureAlgorithm(X509Structure certificate)
  {
    String oid = certificate.tbs.signature.oid.value;
    if (oid.equals("1.3.14.3.2.29")) return "sha1RSA";
    if (oid.equals("1.2.840.113549.1.1.5")) return "RSA_SHA1RSA";
    if (oid.equals("1.2.840.10040.4.3")) return "DATA_STRUCTURE";
    // Unknown algorithms come back as the dotted OID string.
    return oid;
  }

  /**
   *  Returns the subjects name.
   *
   * @return A string containing the certificate subject as a list of entries separated by commas (,).
   */
  protected String getSubjectName(X509Structure certificate)
  {
    Vector rdns = certificate.tbs.body.subject.name.rdns;

    String desc = "";
    for (int i = 0; i < rdns.size(); i++)
    {
      RdnSequence seq = (RdnSequence) rdns.get(i);
      Vector values = seq.attributes;
      for (int iz = 0; iz < values.size(); iz++)
      {
        AttributeTypeValue val = (AttributeTypeValue) values.get(iz);
        String type = val.type.oid;
        String attr = "";

        if(val.value.tag==30)
        {
        	byte[] bytes=val.value.bytes;
    		attr=PasswordVerifier.decodeText(bytes,"UTF-16BE");
    	}
        else
        {
        	attr = PasswordVerifier.toText(val.value.bytes);
        }

      
        if (attr.indexOf(",") >= 0) {
          attr = "\"" + attr + "\"";
        }
        // get type identifier
        String oidName = CryptoUtil.oidName(type);
        if (oidName != null) {
          type = oidName;
        }
        // Same formatting as getIssuerName; findCertificate and buildChain compare against this
        // exact text.
        desc = desc + ((desc.length() > 0) ? ", " : "") + type + "=" + attr;
      }
    }

    return desc;
  }

  /**
   * Returns the versions of the certificate (V1, V2 or V3).
   *
   * @return the version.
   */
  protected String getVersion(X509Structure certificate)
  {
    // The version field is zero-based: 0 means V1. Any other value gives an empty string.
    switch (((PrefixStage) certificate.tbs.body.version.number).value) {
      case 0:
        return "V1";
      case 1:
        return "V2";
      case 2:
        return "V3";
      default:
        return "";
    }
  }

  /**
   * This method returns a private key.
   *
   * @param certificateSubject The certificate subject the certificate should belong to.
   * @param keyPassword Password to unlock the private key data.
   * @return The private key held by the store, or null if there is none.
   */
  public PrivateKey getPrivateKey(String certificateSubject, String keyPassword)
  {
    if (keyHolder != null)
      return keyHolder.privateKey();
    return null;
  }

  /**
   * This method returns a public key.
   *
   * @param certificateSubject The certificate subject the certificate should belong to. For this parameter the "*" character selects the last certificate in the store.
   * @param derEncodedCertificate byte array encoding the certificate requested as a DER encoded X.509 data structure.
   * @return the public key object associated with the specified certificate.
   */
  public PublicKey getPublicKey(String certificateSubject, byte[] derEncodedCertificate)
  {
    // A held key takes precedence, and the subject and encoding arguments are then ignored.
    if (keyHolder != null) {
      return keyHolder.publicKey();
    }
    // Same rules as findCertificate, except that the subject comparison here is case-sensitive.
    CertificateEntry entry = null;
    for (int i = 0; i < certificates.size(); i++)
    {
      CertificateEntry certEntry = (CertificateEntry) certificates.get(i);
      // compare direct
      if (certificateSubject.equals("*"))
      {
        entry = certEntry;
      }
      else if (getSubjectName(certEntry.certificate).equals(certificateSubject))
      {
        entry = certEntry;
      }
      // compare substring
      else if (entry == null && getSubjectName(certEntry.certificate).indexOf(certificateSubject) > -1)
      {
        entry = certEntry;
      }

      if (PasswordVerifier.bytesEqual(derEncodedCertificate, getDerEncoding(certEntry.certificate)))
      {
        entry = certEntry;
      }

    }
    // Returns null when nothing matched.
    return toPublicKey(entry != null ? entry.certificate : null);
  }
  
  protected PublicKey toPublicKey(X509Structure certificate)
  {
    if (certificate == null)
      return null;
    PublicKey ret = null;
    Codec keyParams = certificate.tbs.body.publicKeyInfo.keyParams;
    try
    {
      if (keyParams instanceof RsaKeyParams)
      {
        KeyFactory kf = KeyFactory.getInstance("RSA");
        // Modulus and exponent are read as unsigned magnitudes, so a leading zero byte does not
        // change them.
        BigInteger mod = new BigInteger(1, ((RsaKeyParams) keyParams).modulus.value);
        BigInteger exp = new BigInteger(1, ((RsaKeyParams) keyParams).exponent.value);
        ret = kf.generatePublic(new RSAPublicKeySpec(mod, exp));
      }
      else if (keyParams instanceof DsaKeyParams)
      {
        // p, q and g come from the algorithm parameters; the public value comes from keyParams.
        DsaParams paramField = new DsaParams();
        paramField.decode(certificate.tbs.body.publicKeyInfo.algorithm.parameters.encode());
        BigInteger y = new BigInteger(1, ((DsaKeyParams) keyParams).value);
        BigInteger p = new BigInteger(1, paramField.p.value);
        BigInteger q = new BigInteger(1, paramField.q.value);
        BigInteger g = new BigInteger(1, paramField.g.value);
        DSAPublicKeySpec spec = new DSAPublicKeySpec(y, p, q, g);
        ret = KeyFactory.getInstance("DSA").generatePublic(spec);
      }
    }
    catch (Exception e)
    {
      // Any failure, including a missing KeyFactory algorithm, is reported as code 280 without the
      // cause.
      throw new CodecException(280, "Could not validate key data.");
    }
    return ret;
  }

  /**
   * This method returns a public key in PEM form.
   *
   * @param certificateSubject The certificate subject the certificate should belong to. For this parameter the "*" character selects the last certificate in the store.
   * @param derEncodedCertificate byte array encoding the certificate requested as a DER encoded X.509 data structure.
   * @return the public key data as text.
   */
  public String getPublicKeyEncoded(String certificateSubject, byte[] derEncodedCertificate)
  {
    CertificateEntry entry = null;
    for (int i = 0; i < certificates.size(); i++)
    {
      CertificateEntry certEntry = (CertificateEntry) certificates.get(i);
      // compare direct
      if (certificateSubject.equals("*"))
      {
        entry = certEntry;
      }
      else if (getSubjectName(certEntry.certificate).equals(certificateSubject))
      {
        entry = certEntry;
      }
      // compare substring
      else if (entry == null && getSubjectName(certEntry.certificate).indexOf(certificateSubject) > -1)
      {
        entry = certEntry;
      }
      if (PasswordVerifier.bytesEqual(derEncodedCertificate, getDerEncoding(certEntry.certificate)))
      {
        entry = certEntry;
      }
    }
    byte[] data = EMPTY_BYTES;

    PublicKey key = null;
    String keyAlgorithm = "";
    // A matched certificate is preferred over the key holder here, the opposite order to
    // getPublicKey.
    if (entry != null && entry.certificate != null)
    {
      key = toPublicKey(entry.certificate);
      keyAlgorithm = getKeyAlgorithm(entry.certificate);
    }
    else if (keyHolder != null)
    {
      key = keyHolder.publicKey();
      if (keyHolder.keyType() == 1)
      {
        keyAlgorithm = "RSA";
      }
      else if (keyHolder.keyType() == 2)
      {
        keyAlgorithm = "DSA";
      }
    }
    if (key != null)
    {
      data = key.getEncoded();
    }

    // add tags
    if (keyAlgorithm.equals("RSA"))
    {
      data = PasswordVerifier.pemWrap(data, "RSA PUBLIC KEY");
    }
    else if (keyAlgorithm.equals("DSA"))
    {
      data = PasswordVerifier.pemWrap(data, "DSA PUBLIC KEY");
    }
    return PasswordVerifier.toText(data);
  }
  
  /**
   * This method returns the private key in PEM form.
   *
   * @param certificateSubject The certificate subject the certificate should belong to.
   * @param keyPassword Password to unlock the private key data.
   * @return the private key data as text, or null if there is none or it cannot be read.
   */
  public String getPrivateKeyEncoded(String certificateSubject, String keyPassword)
  {
    try
    {
      if (keyHolder != null)
      {
        PrivateKey key = keyHolder.privateKey();
        byte[] data = EMPTY_BYTES;
        if (key != null)
        {
          data = key.getEncoded();
        }
        // keyHolder is non-null here, so getKeyType returns the holder's own type.
        switch (getKeyType())
        {
          case 1:
            data = PasswordVerifier.pemWrap(data, "RSA PRIVATE KEY");
            break;
          case 2:
            data = PasswordVerifier.pemWrap(data, "DSA PRIVATE KEY");
            break;
        }
        return PasswordVerifier.toText(data);
      }
      else
      {
        return null;
      }
    }
    catch (Exception e)
    {
      // ignore
    }
    return null;
  }
  
  /**
   * This method checks whether the store holds a private key. 
   *
   * @param certificateSubject The certificate subject the certificate should belong to.
   * @return TRUE if a private key is available, otherwise FALSE.
   */
  public boolean hasPrivateKey(String certificateSubject)
  {
    try
    {
      if (keyHolder != null)
      {
        // A holder can exist without a private part, for example a public key.
        return keyHolder.privateKey() != null;
      }
    }
    catch (Exception e)
    {
      // ignore
    }
    return false;
  }
  /**
   * This method returns the password associated with the specified certificate alias. 
   *
   * @param alias The certificate alias.
   * @return Always an empty string.
   */
  public String getKeyPassword(String alias)
  {
    return "";
  }
  /**
   * This method returns the key type contained in the store
   *
   * @return The key type of the contained key data. Following values can be returned:

          0 No key and no certificate held.

          1 RSA key.

          2 DSA key.

          -1 Only certificates held.

   */
  public int getKeyType()
  {
    if (keyHolder == null)
    {
      if (certificates.size() > 0)
        return -1;
      else
        return 0;
    }
    return keyHolder.keyType();
  }

  /**
   * This method returns an array of all X509 certificates in the certificate chain for 
   * the specified certificate. If the alias is not found, the chain of the first certificate
   * in the store is returned.
   *
   * @param alias The alias string, which identifies the certificate in the certificate store.
   * @return Array of PEM wrapped X509 certificate data.  
   */
  public CertificateBytes[] getCertificateChain(String alias)
  {
    Vector result = new Vector();

    X509Structure x509certificate = null;

    for (int i = 0; i < certificates.size(); i++)
    {
      CertificateEntry certEntry = (CertificateEntry) certificates.get(i);
      // If several entries share the alias, the last one wins.
      if (certEntry.alias.equals(alias))
      {
        x509certificate = certEntry.certificate;
      }
    }

    // get first entry in the store
    if (x509certificate == null && certificates.size() > 0)
    {
      x509certificate = ((CertificateEntry) certificates.get(0)).certificate;
    }

    if (x509certificate != null)
    {
      // The selected certificate comes first, followed by its issuers in order.
      result.add(new CertificateBytes(PasswordVerifier.pemWrap(getDerEncoding(x509certificate), "CERTIFICATE")));
      // build chain
      buildChain(getSubjectName(x509certificate), getIssuerName(x509certificate), result);
    }

    return (CertificateBytes[])result.toArray(new CertificateBytes[0]);
  }

  private void buildChain(String subjectName, String issuerName, Vector result)
  {
    // Recursion stops at a certificate whose subject equals its issuer, or when no issuer is found
    // in the store.
    if (subjectName.equals(issuerName))
    {
      // is root certificate
      return;
    }

    for (int i = 0; i < certificates.size(); i++)
    {
      CertificateEntry entry = (CertificateEntry) certificates.get(i);
      // The first certificate whose subject equals the issuer name is used, compared
      // case-sensitively.
      if (issuerName.equals(getSubjectName(entry.certificate)))
      {
        result.add(new CertificateBytes(PasswordVerifier.pemWrap(getDerEncoding(entry.certificate), "CERTIFICATE")));
        buildChain(getSubjectName(entry.certificate), getIssuerName(entry.certificate), result);
        return;
      }
    }
  }
  /**
   * This method passes every certificate contained in the certificate store to the visitor.
   *
   * @param certificateVisitor the visitor receiving each certificate.
   */
  public void listCertificates(CertificateVisitor certificateVisitor) throws Exception
  {
    for (int i = 0; i < certificates.size(); i++)
    {
      CertificateEntry entry = (CertificateEntry) certificates.get(i);
      X509Structure x509certificate = entry.certificate;
      certificateVisitor.visit(PasswordVerifier.pemWrap(getDerEncoding(x509certificate), "CERTIFICATE"), getSubjectName(x509certificate), getIssuerName(x509certificate), getSerialNumber(x509certificate), false);
    }
  }
  /**
   * This method returns the certificate chain from the store. Similar to getCertificateChain
   * but with java.security.cert.Certificate type instead of byte arrays.
   * @param alias The alias string, which identifies the certificate in the certificate store.
   * @return The certificates of the chain.
   */
  public Certificate[] getCertificates(String alias)
  {
    CertificateBytes[] bytes = getCertificateChain(alias);
    Certificate[] result = new Certificate[bytes.length];
    for (int i = 0; i < bytes.length; i++)
    {
      // Each entry is PEM-wrapped DER, in chain order.
      result[i] = CryptoUtil.parseCertificate(bytes[i].getData());
    }
    return result;
  }
  public void addPrivateKey(String alias, Certificate certificate, PrivateKey key, String password, Certificate[] certificateChain)
  {
    throw new CodecException(702, "Functionality not available");
  }
  public void addCertificateEntry(String alias, int sizeBytes, int keyType, CertificateBytes CertBytes, CertificateInfo info, Vector attributes, String cntName, int stackSize, String certificatePassword)
  {
    throw new CodecException(702, "Functionality not available");
  }
  public void importCertificate(String alias, String toString, String the, int length)
  {
    throw new CodecException(702, "Functionality not available");
  }
  public void importPrivateKey(byte[] PrivateKeyBytes, String alias, String the, int length)
  {
    throw new CodecException(702, "Functionality not available");
  }
  public void updateCertificateEntry(String alias, int sizeBytes, int keyType, CertificateBytes CertBytes, CertificateInfo info, Vector attributes, String cntName, int stackSize, String certificatePassword)
  {
    throw new CodecException(702, "Functionality not available");
  }
  public void renameEntry(String string, String string1)
  {
    throw new CodecException(702, "Functionality not available");
  }
  public String getStoreContents(byte[] dataIntegrity, long startOffsetInfo, int flags)
  {
    throw new CodecException(702, "Functionality not available");
  }
  public X509Certificate getCertificate()
  {
    // Empty until findCertificate has run at least once.
    if ((certificateData != null) && (certificateData.length > 0))
      return CryptoUtil.parseCertificate(certificateData);
    return null;
  }
  public void setCertificate(X509Certificate cert)
  {
    throw new CodecException(702, "Functionality not available");
  }

  /**
   * Called when a store is opened or closed; the key store subclass resets itself.
   */
  public void setReady(boolean opened)
  {
  }

  public int getEntryCount()
  {
    return certificates.size();
  }

  /**
   * One entry for each certificate in the chain of alias.
   */
  public CertificateEntry[] getCertificateInfos(String alias)
  {
    CertificateBytes[] chain = getCertificateChain(alias);
    CertificateEntry[] result = new CertificateEntry[chain.length];
    for (int i = 0; i < chain.length; i++)
    {
      X509Structure certificate = parseCertificate(CryptoUtil.stripPem(chain[i].getData()));
      result[i] = new CertificateEntry(storeType, encodedData, password, getSubjectName(certificate));
    }
    return result;
  }

  /**
   * The alias of the certificate whose subject is certName, or null.
   */
  public String getCertificateAlias(String certName)
  {
    for (int i = 0; i < certificates.size(); i++)
    {
      CertificateEntry entry = (CertificateEntry) certificates.get(i);
      if (PasswordVerifier.equalsNoCase(getSubjectName(entry.certificate), certName))
        return entry.alias;
    }
    return null;
  }

  public void deleteCertificate(String certName)
  {
    throw new CodecException(287, "Cannot delete certificate: PEMKey and PublicKey certificate stores cannot be modified.");
  }

  /**
   * Drops everything loaded.
   */
  public void reset()
  {
    certificates.clear();
    keyHolder = null;
    publicKeyData = EMPTY_BYTES;
    certificateData = EMPTY_BYTES;
    subjectName = "";
  }

  public void save(String chainEntry, int algorithm, int count, CertificateBytes key, CertificateInfo subject, Vector chain, String keyPassword, int chainIndex, String friendlyName)
  {
    throw new CodecException(702, "Functionality not available");
  }

  private static final String[] KEY_USAGES = {"digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
    "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly"};

  /**
   * The key usages of the certificate, comma separated; empty when it has none.
   */
  protected String getUsage(X509Structure certificate)
  {
    boolean[] usage = CryptoUtil.parseCertificate(certificate.getEncoded()).getKeyUsage();
    String desc = "";
    for (int i = 0; usage != null && i < usage.length && i < KEY_USAGES.length; i++)
    {
      if (usage[i])
        desc = desc + ((desc.length() > 0) ? ", " : "") + KEY_USAGES[i];
    }
    return desc;
  }
}
