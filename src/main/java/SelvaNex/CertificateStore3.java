package SelvaNex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.DSAPublicKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Vector;

/**
 * A certificate store containing an RSA or DSA private key and associated
 * certificates.
 */
public class CertificateStore3 extends AlgorithmIds implements CertificateProvider {

  /** Private key information or null. */
  protected KeyHolder key;

  /** The alias of the key entry. */
  protected String alias;

  /** The current password of this store. */
  protected String password;

  /** The set of certificates contained in the store. */
  protected Vector certificates;

  /** The subject name of the last selected certificate. */
  protected String certificateName;

  /** The store type given at load time. */
  protected int storeFormat;

  /** The current certificate data. */
  protected byte[] certificateData;

  protected byte[] keyBlob;

  /** The raw data of the public key. */
  protected byte[] publicKeyData;

  /** Armored text, from PEM wrapping. */
  protected String armoredText;

  /**
   * For use by derived stores.
   */
  protected CertificateStore3() {
    super(new Object());

    key = null;
    alias = "";
    password = "";
    certificates = new Vector();
    certificateName = "";
    storeFormat = 0;
    certificateData = EMPTY_BYTES;
    keyBlob = EMPTY_BYTES;
    publicKeyData = EMPTY_BYTES;
    armoredText = null;
  }

  /**
   * Initialize a store using a certificate store from somewhere in memory.
   *
   * @param storeType the store type
   * @param content the buffer to read from
   * @param pass a password to unlock the store (or null)
   */
  public void load(final int storeType, final byte[] content, final String pass) {
    // The password is stored before parsing because parseStore reads it from the field.
    password = pass;
    storeFormat = storeType;
    parseStore(storeType, content);
  }

  /**
   * Forget the armored text of the loaded store.
   */
  public void reset() {
    // Only the armored text is dropped; the key and certificates stay loaded.
    armoredText = null;
  }

  /**
   * Pull out the key/certificate items from a file buffer.
   * Save the key and certificate values in this class.
   *
   * @param storeType the type of certificate store
   * @param data the store contents
   */
  private void parseStore(final int storeType, final byte[] data) {
    String textStore = PasswordVerifier.toText(data);
    byte[] source = data;
    // Armored store types are unwrapped before parsing.
    if (storeType == 6 ||
        storeType == 8 ||
        storeType == 13 ||
        storeType == 14 ||
        storeType == 16) {
      // The armored text is kept before unwrapping; reset() clears it.
      armoredText = textStore;
      source = CryptoUtil.readFile(textStore);
      textStore = PasswordVerifier.toText(source);
    }
    // Empty or blank content loads nothing and raises no error.
    if (PasswordVerifier.normalize(textStore).length() == 0) {
      return;
    }

    // Certificates from earlier loads are never cleared, so the count before this load is kept,
    // and only entries added by this load decide whether a wrapping certificate is made at the
    // end.
    int priorCertificateCount = certificates.size();

    // PEM records are tried first for every store type, so PEM text is read through this loop even
    // when the type names another format.
    PemReader pemRecord = CryptoUtil.pemParser.read(textStore);
    if (pemRecord.hasEntries()) {
      do {
        String block = pemRecord.field(0);
        String label = pemRecord.field(3);
        String tag = pemRecord.field(5);
        String keyPrefix = pemRecord.field(7);
        String headers = pemRecord.field(8);
        String body = pemRecord.field(9);

        // A record without an encoding label is rejected for store types 6 to 9, while types 10
        // and 13 treat it as SSH2 data.
        if (label == null || label.length() == 0) {
          switch (storeType) {
            case 6:
            case 7:
            case 8:
            case 9: {
              throw new CodecException2(271,
                "Cannot open certificate store: public key encoding method is unknown.");
            }
            case 10:
            case 13: {
              // The header is built from the original field 7 value before keyPrefix is overwritten
              // below, so these two steps must stay in this order.
              tag = "SSH2 " + keyPrefix;
              break;
            }
            default:
              break;
          }
          // With no encoding label, a non-empty password alone marks the record as private; an
          // empty or null password makes it public.
          if (password != null && password.length() > 0) {
            keyPrefix = "PRIVATE";
          } else {
            keyPrefix = "PUBLIC";
          }
        }
        // Each record is either a certificate, which is added to the list, or a key; a later key
        // record replaces the key taken from an earlier one.
        if (label != null && label.equalsIgnoreCase("CERTIFICATE")) {
          CertificateEntry certificateEntry = new CertificateEntry();
          certificateEntry.certificate = parseCertificate(CryptoUtil.unwrapDer(PasswordVerifier.toBytes(body)));
          certificateEntry.alias = getSubjectName(certificateEntry.certificate);
          certificates.add(certificateEntry);
        } else {
          // Only public records set publicKeyData; once it is non-empty, findEntry reports the key
          // instead of any certificate.
          if (PasswordVerifier.equalsNoCase(keyPrefix, "PUBLIC")) {
            publicKeyData = PasswordVerifier.toBytes(block);
          }
          key = openKeyText(body, password, headers, keyPrefix, tag, alias);
        }
      } while (pemRecord.advance());
    } else if (storeType == 8 || storeType == 9) {
      try {
        CertificateEntry certificateEntry = new CertificateEntry();
        certificateEntry.certificate = parseCertificate(CryptoUtil.unwrapDer(source));
        certificateEntry.alias = getSubjectName(certificateEntry.certificate);
        certificates.add(certificateEntry);
      } catch (CodecException ace) {
        throw new CodecException2(ace, 271,
          "Invalid certificate.");
      }
    } else if (storeType == 13 || storeType == 10) {
      // If the text matches the one-line SSH form, field 2 is decoded from base64; otherwise the
      // bytes are used as they stand.
      PemReader sshRecord = CryptoUtil.sshParser.read(textStore);
      if (sshRecord.hasEntries()) {
        source = PasswordVerifier.toBytes(sshRecord.field(2));
      }
      publicKeyData = source;
      key = openKeyBytes(source, "", "", "PUBLIC", "SSH2 PUBLIC", alias);
    } else if (storeType == 14 || storeType == 15) {
      PemReader ppkRecord = CryptoUtil.ppkParser.read(textStore);
      if (!ppkRecord.hasEntries()) {
        throw new CodecException2(271,
          "Cannot open certificate store: PPK encoding method is unknown.");
      }
      key = parsePpkPrivateKey(ppkRecord, password, alias);
    } else if (storeType == 16 || storeType == 17) {
      // XML is recognised only by one of these element names appearing anywhere in the text.
      if (textStore.indexOf("DSAKeyValue") >= 0 ||
          textStore.indexOf("RSAKeyValue") >= 0 ||
          textStore.indexOf("X509Data") >= 0) {
        XmlReader xr = new XmlReader(null, new Object());
        xr.setLenient(true);
        xr.parse(textStore);
        Vector publicKeys = new Vector();
        collectXmlKeys(xr.root, alias, certificates, publicKeys);
        // Fails when the XML held neither a certificate nor a key; when it holds several keys,
        // only the first is kept.
        if (certificates.size() <= 0 && publicKeys.size() <= 0) {
          throw new CodecException2(271,
            "Cannot open certificate store: XML encoding method is unknown.");
        }
        if (publicKeys.size() > 0) {
          key = (KeyHolder) publicKeys.get(0);
        }
      } else {
        throw new CodecException2(271,
          "Cannot open certificate store: XML encoding method is unknown.");
      }
    } else {
      throw new CodecException2(271,
        "Cannot open certificate store: could not read store data.");
    }

    // If this file contains a private key with no associated certificates,
    // create a self-signed certificate to wrap the key.

    if (certificates.size() == priorCertificateCount) {
      if (key != null && key.privateKey() != null) {
        CertificateEntry certificateEntry = new CertificateEntry();

        certificateEntry.certificate = selfSignedCertificate(key);
        // The generated certificate's encoding is checked before the entry is added to the list.
        new X509Structure().decode(encodeCertificate(certificateEntry.certificate));
        certificateEntry.alias = getSubjectName(certificateEntry.certificate);
        // Marks the certificate as a wrapper for the loaded key; findEntry reports this through
        // setKeyEntry.
        certificateEntry.isKeyEntry = true;
        certificates.add(certificateEntry);
      }
    }
  }

  /**
   * Create a throw-away certficate for a private key.
   *
   * @param key the entry for which the certificate is built
   * @return the X509Structure structure to wrap the key
   */
  private static X509Structure selfSignedCertificate(final KeyHolder key) {
    X509Structure x509cert = new X509Structure();
    KeyPair keyPair = null;
    // keyType 2 is treated as DSA and every other value as RSA; the casts throw ClassCastException
    // when the key objects are of another type.
    if (key.keyType() == 2) {
      keyPair = new KeyPair(
        (DSAPublicKey) key.publicKey(), (DSAPrivateKey) key.privateKey());
    } else {
      keyPair = new KeyPair(
        (RSAPublicKey) key.publicKey(), (RSAPrivateKey) key.privateKey());
    }

    try {
      // Each wrapping certificate gets a subject of "CN=pem_key_" plus a random suffix; a
      // SignatureException is rethrown as CodecException2.
      x509cert.decode(CryptoUtil.selfSign(
        keyPair, "CN=pem_key_" + PasswordVerifier.bytesToHex(CryptoUtil.randomBytes(4), 0, 4),
        1, 365, null, null, "SHA1"));
    } catch (SignatureException se) {
      throw new CodecException2(se);
    }
    return x509cert;
  }

  /**
   * Create an X509Structure from an array of bytes.
   *
   * @param data the bytes to use
   * @return the X509Structure structure
   */
  private static X509Structure parseCertificate(final byte[] data) {
    X509Structure x509cert = new X509Structure();
    x509cert.decode(data);
    return x509cert;
  }

  /**
   * Obtain key and certficate entries from an XML private key.
   * Any X.509 certificates are appended to the vector of certs,
   * and any RSA or DSA keys are appended to the vector of keys.
   *
   * @param xe the DOM structure parsed from an XML blob
   * @param keyAlias the alias given to the keys
   * @param certs the set of certificates already identified
   * @param keys the set of private keys already identified
   */
  private static void collectXmlKeys(final XmlNode xe, final String keyAlias, final Vector certs,
                                     final Vector keys) {
    if (xe == null) {
      return;
    }
    // Matched elements are not searched further, and only other elements are descended into, so
    // nothing nested inside X509Data or a key value is collected.
    if (xe.hasName("X509Data")) {
      // Only the first X509Certificate child of each X509Data is read.
      XmlNode x509Certificate = xe.child("X509Certificate");
      if (x509Certificate != null) {
        CertificateEntry certificateEntry = new CertificateEntry();
        certificateEntry.certificate = parseCertificate(CryptoUtil.unwrapDer(PasswordVerifier.toBytes(x509Certificate.text())));
        certificateEntry.alias = getSubjectName(certificateEntry.certificate);
        certs.add(certificateEntry);
      }
    } else if (xe.hasName("RSAKeyValue")) {
      RsaComponents rsaComponents = new RsaComponents();
      // Unknown child elements are skipped, and components that are absent are not assigned here.
      for (int i = 0; i < xe.childCount(); i++) {
        XmlNode n = xe.child(i);
        if (n.hasName("Modulus")) {
          rsaComponents.modulus = CryptoUtil.unwrapDer(PasswordVerifier.toBytes(n.text()));
        } else if (n.hasName("Exponent")) {
          rsaComponents.exponent = CryptoUtil.unwrapDer(PasswordVerifier.toBytes(n.text()));
        } else if (n.hasName("D")) {
          rsaComponents.privateExponent = CryptoUtil.unwrapDer(PasswordVerifier.toBytes(n.text()));
        } else if (n.hasName("P")) {
          rsaComponents.p = CryptoUtil.unwrapDer(PasswordVerifier.toBytes(n.text()));
        } else if (n.hasName("Q")) {
          rsaComponents.q = CryptoUtil.unwrapDer(PasswordVerifier.toBytes(n.text()));
        } else if (n.hasName("InverseQ")) {
          rsaComponents.inverseQ = CryptoUtil.unwrapDer(PasswordVerifier.toBytes(n.text()));
        }
      }
      keys.add(new RsaKeyEntry(rsaComponents, keyAlias));
    } else if (xe.hasName("DSAKeyValue")) {
      DsaParameters dsaParameters = new DsaParameters();
      for (int i = 0; i < xe.childCount(); i++) {
        XmlNode n = xe.child(i);
        if (n.hasName("P")) {
          dsaParameters.p = CryptoUtil.unwrapDer(PasswordVerifier.toBytes(n.text()));
        } else if (n.hasName("Q")) {
          dsaParameters.q = CryptoUtil.unwrapDer(PasswordVerifier.toBytes(n.text()));
        } else if (n.hasName("G")) {
          dsaParameters.g = CryptoUtil.unwrapDer(PasswordVerifier.toBytes(n.text()));
        } else if (n.hasName("Y")) {
          dsaParameters.y = CryptoUtil.unwrapDer(PasswordVerifier.toBytes(n.text()));
        } else if (n.hasName("X")) {
          dsaParameters.x = CryptoUtil.unwrapDer(PasswordVerifier.toBytes(n.text()));
        }
      }
      keys.add(new DsaKeyEntry(dsaParameters, keyAlias));
    } else {
      for (int k = 0; k < xe.childCount(); k++) {
        collectXmlKeys(xe.child(k), keyAlias, certs, keys);
      }
    }
  }

  /**
   * Read a PPK key record and return an instance of the appropriate
   * SSH RSA or DSS key class.
   *
   * @param keyInfo the matched PPK record
   * @param password the password for the private part (or null)
   * @param keyAlias the key alias
   * @return the instantiated SSH RSA or DSS key
   */
  private static KeyHolder parsePpkPrivateKey(final PemReader keyInfo, final String password, final String keyAlias) {
    String encryption = keyInfo.field(3);
    String publicText = keyInfo.field(6);
    String privateText = keyInfo.field(8);

    // The private part is decrypted before the algorithm name is read, so a decryption failure
    // surfaces before an unknown algorithm does.
    SshReader privateReader = new SshReader(
      CryptoUtil.decryptPpkPrivate(CryptoUtil.unwrapDer(PasswordVerifier.toBytes(privateText)), password, encryption));
    SshReader rdr = new SshReader(CryptoUtil.unwrapDer(PasswordVerifier.toBytes(publicText)));
    String keyAlgorithm = "";
    try {
      keyAlgorithm = rdr.readString();
    } catch (CodecException x) {
      throw new CodecException2(x, 271,
        "Cannot open certificate store: unknown key structure. " +
          "Please verify that the PEM data is correctly encoded.");
    }
    if (keyAlgorithm.equalsIgnoreCase("ssh-rsa")) {
      return new SshRsaKey(rdr, privateReader, keyAlias);
    } else if (keyAlgorithm.equalsIgnoreCase("ssh-dss")) {
      return new SshDssKey(rdr, privateReader, keyAlias);
    } else {
      throw new CodecException2(271,
        "Cannot open certificate store: unrecognized SSH public key algorithm.");
    }
  }

  /**
   * Obtain a key from a text representation.
   *
   * @param keyValue the base64-encoded representation of the key
   * @param password the password for the key (or "")
   * @param headers the PEM header lines
   * @param boundary "PRIVATE" or "PUBLIC"
   * @param tag the encoding method
   * @param keyAlias the key alias
   * @return the KeyHolder for the new key
   */
  private static KeyHolder openKeyText(final String keyValue, final String password, final String headers,
                                      final String boundary, final String tag, final String keyAlias) {
    return openKeyBytes(PasswordVerifier.toBytes(keyValue), password, headers, boundary, tag, keyAlias);
  }

  /**
   * Decode a key.
   *
   * @param data the bytes for the encoded key
   * @param pass the password to decrypt the key if necessary
   * @param headers the PEM header lines, which may carry the DEK-Info
   * @param boundary "PRIVATE" for a private key
   * @param tag a header field that describes the contents
   * @param keyAlias the local name for the key
   * @return an instantiated KeyHolder for the key
   */
  private static KeyHolder openKeyBytes(final byte[] data, final String pass, final String headers, final String boundary,
                                       final String tag, final String keyAlias) {
    byte[] encoded = data;
    byte[] iv = null;
    String algorithm = null;
    boolean isPrivateKey = (boundary != null && boundary.equalsIgnoreCase("PRIVATE"));
    KeyHolder newKey = null;
    if (headers != null && headers.length() > 0) {
      PemReader headerRecord = CryptoUtil.headerParser.read(headers);
      if (headerRecord.hasEntries()) {
        do {
          String name = headerRecord.field(1);
          String value = headerRecord.field(2);
          if (value != null && value.length() > 0) {
            value = value.trim();
            // The DEK-Info value is split on commas: the first token names the algorithm, and the
            // second is decoded as the IV.
            if (name.equalsIgnoreCase("DEK-Info")) {
              String[] tokens = PasswordVerifier.split(value, ",", true);
              algorithm = tokens[0];
              iv = PasswordVerifier.hexDecode(tokens[1].length() / 2, PasswordVerifier.toBytes(tokens[1]));
            }
          }
        } while (headerRecord.advance());
      }
    }

    // The encoding is stripped once, before dispatch, so every branch below reads the bare bytes.
    encoded = CryptoUtil.unwrapDer(encoded);
    if (tag.equalsIgnoreCase("SSH2 ENCRYPTED PRIVATE")) {
      SshReader rdr = new SshReader(encoded);
      // The data must begin with this fixed number; the int after it is read only to skip it.
      if (rdr.readInt() != 1064303083) {
        throw new CodecException2(271,
          "Cannot open certificate store: invalid header in \"" + tag + "\" data.");
      }
      rdr.readInt();
      String keyAlgorithm = rdr.readString();
      String cipherName = rdr.readString();
      encoded = CryptoUtil.decryptKey(rdr.readBytes(), pass, cipherName, null, true);
      String lowerKeyAlgorithm = keyAlgorithm.toLowerCase();
      // Key algorithm names are compared lowercased and by prefix; an unknown name leaves newKey null and
      // ends in the exception below.
      if (lowerKeyAlgorithm.startsWith("if-modn{sign{rsa")) {
        newKey = new RsaPrivateKeyImpl(encoded, keyAlias);
      } else if (lowerKeyAlgorithm.startsWith("dl-modp{sign{dsa")) {
        newKey = new DsaPrivateKeyImpl(encoded, keyAlias);
      }
    } else if (tag.equalsIgnoreCase("SSH2 PUBLIC")) {
      SshReader rdr = new SshReader(encoded);
      String keyAlgorithm = "";
      try {
        keyAlgorithm = rdr.readString();
      } catch (CodecException x) {
        throw new CodecException2(x, 271,
          "Cannot open certificate store: unknown key structure. " +
            "Please verify that the PEM data is correctly encoded.");
      }
      if (keyAlgorithm.equalsIgnoreCase("ssh-rsa")) {
        newKey = new PasswordKeyAgreement(rdr, keyAlias);
      } else if (keyAlgorithm.equalsIgnoreCase("ssh-dss")) {
        newKey = new PasswordKeyDecoder(rdr, keyAlias);
      } else {
        throw new CodecException2(271,
          "Cannot open certificate store: unrecognized SSH public key algorithm.");
      }
    } else if (isPrivateKey) {
      // Only private keys reach decryption here; without a DEK-Info header, algorithm and iv stay
      // null.
      encoded = CryptoUtil.decryptKey(encoded, pass, algorithm, iv, false);
      if (tag.equalsIgnoreCase("RSA PRIVATE")) {
        newKey = new RsaPrivateKeyHolder(encoded, keyAlias);
      } else if (tag.equalsIgnoreCase("DSA PRIVATE")) {
        newKey = new DsaPrivateKeyHolder(encoded, keyAlias);
      }
    } else { // not private key
      if (tag.equalsIgnoreCase("RSA PUBLIC")) {
        newKey = new RsaPublicKeyHolder(encoded, keyAlias);
      } else if (tag.equalsIgnoreCase("DSA PUBLIC")) {
        newKey = new DsaPublicKeyHolder(encoded, keyAlias);
      }
    }
    // Any header tag not handled above ends here, including a public tag on a record marked
    // PRIVATE.
    if (newKey == null) {
      throw new CodecException2(271,
        "Cannot open certificate store: the private key format is unknown.");
    }
    return newKey;
  }

  /**
   * Return information for the requested entry.
   *
   * @param name the requested subject name, or "*"
   * @param derEncodedCertificate encoded certificate to match, or null
   * @return the CertificateInfo for the entry
   */
  public CertificateInfo getKeyEntry(final String name, final byte[] derEncodedCertificate) {
    return findEntry("", "", name, derEncodedCertificate);
  }

  /**
   * Locate an entry in the certificate vector and return entry information.
   *
   * @param issuerName issuer name of the certificate
   * @param serial serial number of the certificate
   * @param commonName subject name of the certificate or "*"
   * @param derEncodedCertificate encoded certificate to match, or null
   * @return the CertificateInfo for the matching entry or the key
   */
  protected CertificateInfo findEntry(final String issuerName, final String serial, final String commonName,
                                final byte[] derEncodedCertificate) {

    CertificateEntry entry = null;
    for (int i = 0; i < certificates.size(); i++) {
      CertificateEntry c = (CertificateEntry) certificates.get(i);
      // With both issuer and serial given, only those two are compared, the serial without regard
      // to case, and the last matching certificate wins.
      if (issuerName.length() > 0 && serial.length() > 0) {
        String issuer = getIssuerName(c.certificate);
        String serialNumber = getSerialNumber(c.certificate);
        if (issuer.equals(issuerName) && serialNumber.toUpperCase().equals(serial.toUpperCase())) {
          entry = c;
        }
        continue;
      }
      String subject = getSubjectName(c.certificate);
      // "*" takes the first certificate. An exact name match ends the search, a case-insensitive
      // substring match is kept only if nothing was chosen yet, and an encoding match replaces any
      // earlier choice without ending the search.
      if (commonName.equals("*")) {
        entry = c;
        break;
      }
      if (PasswordVerifier.equalsNoCase(subject, commonName)) {
        entry = c;
        break;
      }
      if (entry == null && subject.toLowerCase().indexOf(commonName.toLowerCase()) > -1) {
        entry = c;
      }
      if (PasswordVerifier.bytesEqual(derEncodedCertificate, encodeCertificate(c.certificate))) {
        entry = c;
      }
    }

    CertificateInfo certificateInfo = new CertificateInfo();
    // While publicKeyData is non-empty this branch wins over a matched certificate, and the
    // fingerprints are taken over the raw key bytes, not a certificate.
    if (publicKeyData != null && publicKeyData.length > 0) {
      certificateInfo.setEncoded(publicKeyData);
      if (key.keyType() == 1) {
        certificateInfo.setKeyAlgorithm("RSA");
      } else if (key.keyType() == 2) {
        certificateInfo.setKeyAlgorithm("DSA");
      }

      byte[] keyRawBytes = null;
      // publicKeyData may hold PEM text or plain bytes; PEM text is decoded to DER, and anything
      // else only has its encoding stripped.
      if (!(CryptoUtil.pemParser.read(PasswordVerifier.toText(publicKeyData)).hasEntries())) {
        keyRawBytes = CryptoUtil.unwrapDer(publicKeyData);
      } else {
        keyRawBytes = CryptoUtil.stripPem(publicKeyData);
      }
      certificateInfo.setMd5(CryptoUtil.digest("MD5", keyRawBytes));
      certificateInfo.setSha1(CryptoUtil.digest("SHA1", keyRawBytes));
      certificateInfo.setSha256(CryptoUtil.digest("SHA256", keyRawBytes));

      // The encoded value set from publicKeyData above is replaced here whenever a key is loaded.
      if (key != null) {
        certificateInfo.setEncoded(key.publicKey().getEncoded());
      }
    } else if (entry != null) {
      certificateName = getSubjectName(entry.certificate);

      byte[] encoded = encodeCertificate(entry.certificate);
      certificateInfo.setEncoded(encoded);
      certificateInfo.setNotBefore(formatNotBefore(entry.certificate));
      certificateInfo.setNotAfter(formatNotAfter(entry.certificate));
      certificateInfo.setExtensions(getExtensions(entry.certificate));
      certificateInfo.setIssuer(getIssuerName(entry.certificate));
      certificateInfo.setAlias(entry.alias);
      certificateInfo.setKeyAlgorithm(getKeyAlgorithm(entry.certificate));
      certificateInfo.setKeySize(getKeySize(entry.certificate));
      certificateInfo.setSerial(getSerialNumber(entry.certificate));
      certificateInfo.setSignatureAlgorithm(
        getSignatureAlgorithm(entry.certificate));
      certificateInfo.setSubject(certificateName);
      certificateInfo.setMd5(CryptoUtil.digest("MD5", encoded));
      certificateInfo.setSha1(CryptoUtil.digest("SHA1", encoded));
      certificateInfo.setSha256(CryptoUtil.digest("SHA256", encoded));
      certificateInfo.setVersion(getVersion(entry.certificate));
      certificateInfo.setLabel(entry.label);
      certificateInfo.setKeyEntry(entry.isKeyEntry);
    } else if (key == null) {
      throw new CodecException2(272,
        "Cannot find specified certificate.");
    }
    // The last result is kept so getCertificate can rebuild it later.
    certificateData = certificateInfo.build();
    return certificateInfo;
  }

  /**
   * Get the bytes from an X.509 certificate.
   *
   * @param x509Cert the certificate class from which to fetch the DER
   * @return the DER-encoded bytes for the certificate
   */
  protected byte[] encodeCertificate(final X509Structure x509Cert) {
    return PasswordVerifier.derEncode(x509Cert.getEncoded());
  }

  protected String formatNotBefore(final X509Structure x509Cert) {
    return DateUtil.format(
      DateUtil.toDate(x509Cert.tbs.body.validity.notBefore.time),
      "dd-MMM-yyyy HH:mm:ss");
  }

  protected String formatNotAfter(final X509Structure x509Cert) {
    String formatEnd = x509Cert.tbs.body.validity.notAfter.time;
    // Two-digit years below 50 belong to the 21st century.
    if (formatEnd.length() == 13) {
      // A 13-character value has a two-digit year, e.g. "491231235959Z" becomes "20491231235959Z",
      // while "991231235959Z" is left as it is. notBefore gets no such adjustment.
      if (Integer.parseInt(formatEnd.substring(0, 2)) < 50) {
        formatEnd = "20" + formatEnd;
      }
    }
    return DateUtil.format(DateUtil.toDate(formatEnd), "dd-MMM-yyyy HH:mm:ss");
  }

  protected Vector getExtensions(final X509Structure x509Cert) {
    Vector vec = new Vector();
    if (x509Cert.tbs.body.extensions.present) {
      ExtensionList tmpExtList = new ExtensionList();
      tmpExtList.parse(x509Cert.tbs.body.extensions.bytes);
      for (int i = 0; i < tmpExtList.elements.size(); i++) {
        BufferedEncoder extension = (BufferedEncoder) tmpExtList.elements.get(i);
        // Critical is true only when the flag is present and its first byte is non-zero.
        vec.add(
          new CertificateExtension(
            extension.headerCodec.oid,
            extension.bodyCodec.value,
            (extension.flagCodec.isPresent() ? (extension.flagCodec.value[0] != 0) : false)));
      }
    }
    return vec;
  }

  protected String getIssuerName(final X509Structure x509Cert) {
    Vector name = x509Cert.tbs.body.issuer.name.rdns;
    String rdns = "";
    for (int rd = 0; rd < name.size(); rd++) {
      Vector attrs = ((RdnSequence) name.get(rd)).attributes;
      for (int ap = 0; ap < attrs.size(); ap++) {
        AttributeTypeValue attr = (AttributeTypeValue) attrs.get(ap);
        String type = attr.type.oid;
        String value = "";
        // BMPString values are decoded as UTF-16BE; other string types go through toText.
        if (attr.value.tag == 30) { // BMPString
          value = PasswordVerifier.decodeText(attr.value.bytes, "UTF-16BE");
        } else {
          value = PasswordVerifier.toText(attr.value.bytes);
        }
        // Values containing a comma are quoted so the ", " separator stays unambiguous, e.g. O="A,
        // B".
        if (value.indexOf(",") >= 0) {
          value = "\"" + value + "\"";
        }
        if (CryptoUtil.oidName(type) != null) {
          type = CryptoUtil.oidName(type);
        }
        rdns += (rdns.length() > 0 ? ", " : "") + type + "=" + value;
      }
    }
    return rdns;
  }

  protected static String getPublicKeyText(final X509Structure x509Cert) {
    byte[] value = x509Cert.tbs.body.publicKeyInfo.getKeyBytes();
    String algo = x509Cert.tbs.body.publicKeyInfo.algorithm.oid.value;
    if (algo.equals("1.2.840.113549.1.1.1")) {  // rsaEncryption
      value = PasswordVerifier.pemWrap(value, "RSA PUBLIC KEY");
    } else if (algo.equals("1.2.840.10040.4.1")) {  // id-dsa
      value = PasswordVerifier.pemWrap(value, "DSA PUBLIC KEY");
    }
    return PasswordVerifier.toText(value);
  }

  protected String getKeyAlgorithm(final X509Structure x509Cert) {
    String algoid = x509Cert.tbs.body.publicKeyInfo.algorithm.oid.value;
    if (algoid.equals("1.2.840.113549.1.1.1")) {
      return "RSA";
    } else if (algoid.equals("1.2.840.10040.4.1")) {
      return "DSA";
    }
    return "";
  }

  protected int getKeySize(final X509Structure x509Cert) {
    Codec publicKey = x509Cert.tbs.body.publicKeyInfo.keyParams;
    if (publicKey instanceof RsaKeyParams) {
      return bitLengthRoundUp(((RsaKeyParams) publicKey).modulus.value);
    } else if (publicKey instanceof DsaKeyParams) {
      return bitLengthRoundUp(((DsaKeyParams) publicKey).value);
    }
    return 0;
  }

  private int bitLengthRoundUp(final byte[] asn1BigInteger) {
    BigInteger bigInt = new BigInteger(asn1BigInteger);
    // The bit length is rounded up to whole bytes: a 2047-bit modulus gives (2047 + 7) / 8 * 8 =
    // 2048.
    return (bigInt.bitLength() + 7) / 8 * 8;
  }

  protected String getSerialNumber(final X509Structure x509Cert) {
    byte[] serialNumber = x509Cert.tbs.body.serial.bytes;
    // The bytes are read as unsigned, then left-padded to two hex digits per byte, so bytes 00 0A
    // give "A", padded to "000A".
    BigInteger serialInt = new BigInteger(1, serialNumber);
    String serial = serialInt.toString(16).toUpperCase();
    for (int i = serial.length(); i < serialNumber.length * 2; i++) {
      serial = "0" + serial;
    }
    return serial;
  }

  protected String getSignatureAlgorithm(final X509Structure x509Cert) {
    String oid = x509Cert.tbs.signature.oid.value;
    // These four OIDs map to fixed labels; any other OID is named by CryptoUtil.signatureName.
    if (oid.equals("1.3.14.3.2.29")) {
      return "sha1RSA";
    } else if (oid.equals("1.2.840.113549.1.1.5")) {
      return "RSA_SHA1RSA";
    } else if (oid.equals("1.2.840.10040.4.3")) {
      return "DATA_STRUCTURE";
    } else if (oid.equals("1.2.840.113549.1.1.4")) {
      return "RSA_MD5";
    }
    return CryptoUtil.signatureName(oid);
  }

  protected static String getSubjectName(final X509Structure x509Cert) {
    // Must format exactly like getIssuerName, because appendIssuerChain finds issuers by comparing
    // these strings.
    Vector name = x509Cert.tbs.body.subject.name.rdns;
    String rdns = "";
    for (int rd = 0; rd < name.size(); rd++) {
      Vector attrs = ((RdnSequence) name.get(rd)).attributes;
      for (int ap = 0; ap < attrs.size(); ap++) {
        AttributeTypeValue attr = (AttributeTypeValue) attrs.get(ap);
        String type = attr.type.oid;
        String value = "";
        if (attr.value.tag == 30) { // BMPString
          value = PasswordVerifier.decodeText(attr.value.bytes, "UTF-16BE");
        } else {
          value = PasswordVerifier.toText(attr.value.bytes);
        }
        if (value.indexOf(",") >= 0) {
          value = "\"" + value + "\"";
        }
        if (CryptoUtil.oidName(type) != null) {
          type = CryptoUtil.oidName(type);
        }
        rdns += (rdns.length() > 0 ? ", " : "") + type + "=" + value;
      }
    }
    return rdns;
  }

  protected String getVersion(final X509Structure x509Cert) {
    int version = ((PrefixStage) x509Cert.tbs.body.version.number).value;
    // The encoded version is one less than the displayed one; values outside 0 to 2 give "".
    switch (version) {
      case 0:
        return "V1";
      case 1:
        return "V2";
      case 2:
        return "V3";
    }
    return "";
  }

  /**
   * Both arguments are ignored; only the loaded key is returned.
   */
  public PrivateKey getPrivateKey(final String alias, final String password) {
    if (key != null) {
      return key.privateKey();
    }
    return null;
  }

  public PublicKey getPublicKey(final String subjectName, final byte[] derEncodedCertificate) {
    // A loaded key always wins over the certificates, so subjectName and derEncodedCertificate are ignored then.
    if (key != null) {
      return key.publicKey();
    }
    CertificateEntry entry = null;
    for (int i = 0; i < certificates.size(); i++) {
      CertificateEntry c = (CertificateEntry) certificates.get(i);
      // Unlike findEntry, "*" ends on the last certificate, names are compared with case, a later
      // exact match replaces an earlier one, and an encoding match replaces any choice.
      if (subjectName.equals("*")) {
        entry = c;
      } else if (getSubjectName(c.certificate).equals(subjectName)) {
        entry = c;
      } else if (entry == null && getSubjectName(c.certificate).indexOf(subjectName) > -1) {
        entry = c;
      }
      if (PasswordVerifier.bytesEqual(derEncodedCertificate, encodeCertificate(c.certificate))) {
        entry = c;
      }
    }
    if (entry == null) {
      return null;
    }
    return buildPublicKey(entry.certificate);
  }

  protected PublicKey buildPublicKey(final X509Structure x509Cert) {
    if (x509Cert == null) {
      return null;
    }

    PublicKey pubKey = null;
    Codec publicKeyInfo = x509Cert.tbs.body.publicKeyInfo.keyParams;
    if (publicKeyInfo instanceof RsaKeyParams) {
      try {
        KeyFactory kpf = KeyFactory.getInstance("RSA");
        // Components are read as unsigned, so a leading zero byte in the encoding does not change
        // the value.
        BigInteger modulus = new BigInteger(1, ((RsaKeyParams) publicKeyInfo).modulus.value);
        BigInteger exponent = new BigInteger(1, ((RsaKeyParams) publicKeyInfo).exponent.value);
        RSAPublicKeySpec ks = new RSAPublicKeySpec(modulus, exponent);
        pubKey = kpf.generatePublic(ks);
      } catch (Exception ex) {
        // The cause is not attached; every failure here surfaces as code 280.
        throw new CodecException2(280, "Could not validate key data.");
      }
    } else if (publicKeyInfo instanceof DsaKeyParams) {
      try {
        DsaParams dsaParams = new DsaParams();
        dsaParams.decode(x509Cert.tbs.body.publicKeyInfo.algorithm.parameters.encode());
        BigInteger y = new BigInteger(1, ((DsaKeyParams) publicKeyInfo).value);
        BigInteger p = new BigInteger(1, dsaParams.p.value);
        BigInteger q = new BigInteger(1, dsaParams.q.value);
        BigInteger g = new BigInteger(1, dsaParams.g.value);
        DSAPublicKeySpec ks = new DSAPublicKeySpec(y, p, q, g);
        KeyFactory keyFactory = KeyFactory.getInstance("DSA");
        pubKey = keyFactory.generatePublic(ks);
      } catch (Exception ex) {
        throw new CodecException2(280, "Could not validate key data.");
      }
    } else {
      throw new CodecException2(280, "Unrecognized public key format.");
    }
    return pubKey;
  }

  public String getPublicKeyEncoded(final String subjectName, final byte[] derEncodedCertificate) {
    CertificateEntry entry = null;
    for (int i = 0; i < certificates.size(); i++) {
      CertificateEntry c = (CertificateEntry) certificates.get(i);
      if (subjectName.equals("*")) {
        entry = c;
      } else if (getSubjectName(c.certificate).equals(subjectName)) {
        entry = c;
      } else if (entry == null && getSubjectName(c.certificate).indexOf(subjectName) > -1) {
        entry = c;
      }
      if (PasswordVerifier.bytesEqual(derEncodedCertificate, encodeCertificate(c.certificate))) {
        entry = c;
      }
    }

    byte[] value = EMPTY_BYTES;
    PublicKey pubKey = null;
    String keyType = "";
    // Here a matched certificate wins over the loaded key, the reverse of getPublicKey. With
    // neither, the text of an empty byte array is returned.
    if (entry != null && entry.certificate != null) {
      pubKey = buildPublicKey(entry.certificate);
      keyType = getKeyAlgorithm(entry.certificate);
    } else if (key != null) {
      pubKey = key.publicKey();
      if (key.keyType() == 1) {
        keyType = "RSA";
      } else if (key.keyType() == 2) {
        keyType = "DSA";
      }
    }
    if (pubKey != null) {
      value = pubKey.getEncoded();
    }
    if (keyType.equals("RSA")) {
      value = PasswordVerifier.pemWrap(value, "RSA PUBLIC KEY");
    } else if (keyType.equals("DSA")) {
      value = PasswordVerifier.pemWrap(value, "DSA PUBLIC KEY");
    }
    return PasswordVerifier.toText(value);
  }

  public boolean containsAlias(final String name) {
    // The name is ignored; the result is true only when a key with a private part is loaded, and
    // any exception from privateKey() yields false.
    try {
      if (key == null) {
        return false;
      }
      return key.privateKey() != null;
    } catch (Exception e) {
    }
    return false;
  }

  public String getAliasPassword(final String certificateName) {
    return "";
  }

  public int getKeyType() {
    // 0 means nothing loaded and -1 certificates only; otherwise the key's own type, which this
    // class reads as 1 for RSA and 2 for DSA.
    if (key == null) {
      if (certificates.size() > 0) {
        return -1;
      }
      return 0;
    }
    return key.keyType();
  }

  public CertificateBytes[] getCertificateChain(final String name) {
    Vector result = new Vector();
    X509Structure c = null;
    for (int i = 0; i < certificates.size(); i++) {
      CertificateEntry entry = (CertificateEntry) certificates.get(i);
      // The last certificate with this alias wins; with no match, the first certificate is used.
      if (entry.alias.equals(name)) {
        c = entry.certificate;
      }
    }
    if (c == null && certificates.size() > 0) {
      c = ((CertificateEntry) certificates.get(0)).certificate;
    }
    if (c != null) {
      byte[] encoding = encodeCertificate(c);
      // The chain is built leaf first, followed by its issuers in order.
      result.add(new CertificateBytes(PasswordVerifier.pemWrap(encoding, "CERTIFICATE")));
      appendIssuerChain(c, result);
    }
    return (CertificateBytes[]) result.toArray(new CertificateBytes[0]);
  }

  private void appendIssuerChain(final X509Structure c, final Vector result) {
    String subject = getSubjectName(c);
    String issuer = getIssuerName(c);
    // A self-issued certificate ends the chain.
    if (subject.equals(issuer)) {
      return;
    }
    for (int i = 0; i < certificates.size(); i++) {
      CertificateEntry entry = (CertificateEntry) certificates.get(i);
      if (issuer.equals(getSubjectName(entry.certificate))) {
        CertificateBytes cert = new CertificateBytes(PasswordVerifier.pemWrap(encodeCertificate(entry.certificate), "CERTIFICATE"));
        try {
          // The first candidate whose signature checks out is appended; a SignatureException moves
          // on to the next candidate.
          if (CryptoUtil.issuedBy(c, cert)) {
            result.add(cert);
            appendIssuerChain(entry.certificate, result);
            break;
          }
        } catch (SignatureException se) {
        }
      }
    }
  }

  public Certificate[] getCertificates(final String name) {
    CertificateBytes[] certs = getCertificateChain(name);
    Certificate[] chain = new Certificate[certs.length];
    for (int i = 0; i < certs.length; i++) {
      chain[i] = CryptoUtil.parseCertificate(certs[i].getData());
    }
    return chain;
  }

  public X509Certificate getCertificate() {
    if (certificateData != null && certificateData.length > 0) {
      return CryptoUtil.parseCertificate(certificateData);
    }
    return null;
  }

  public void setCertificate(final X509Certificate cert) {
    throw new CodecException2(702,
      "Functionality not available");
  }
}
