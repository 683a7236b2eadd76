/*
 * Static helpers for ciphers, keys and certificates: thin pass-throughs to algorithm objects,
 * name-based factories backed by AlgorithmFactory, random filling, key-size checks, regex patterns
 * for PEM, OpenSSH and PuTTY text, key-file decryption, digests, and creating or checking X.509
 * certificates with the JDK and BouncyCastle. File, PEM, certificate, digest and key-file
 * decryption failures surface as CodecException with a numeric code, and certificate creation
 * failures as SignatureException. Decryption routines take the password as a string and derive
 * keys from its bytes.
 */
package SelvaNex;

import java.math.BigInteger;

public class CryptoUtil {
    /**
     * Matches cipher names such as "aes256-cbc" or "3des-ede-cbc": group 1 is the bare algorithm,
     * group 2 the AES key size, group 3 the arcfour suffix and group 4 the mode.
     */
    private static RegexPattern algorithmPattern = new RegexPattern("((?:3|triple)?des|aes|rc2|cast5|cast128|(?:blow|two)fish|rc4|idea|arcfour|(?:xx|x)?tea)((?<=aes)128|192|256)?((?<=arcfour)[128|256])?(?:(?<=(?:3|triple)des)-ede)?(?:-(cbc|ecb))?", 4);

    public static void setBlockSize(AbstractKeyGenerator cipher, int value) {
        cipher.setBlockSize(value);
    }

    public static void setKeyBits(AbstractKeyGenerator cipher, int value) {
        cipher.setKeySize(value);
    }

    public static void setKey(AbstractKeyGenerator cipher, byte[] key) throws CryptoException {
        cipher.setKey(key);
    }

    public static void setPadding(AbstractKeyGenerator cipher, int value) throws CryptoException {
        cipher.setPadding(value);
    }

    public static int getSignatureLength(AsymmetricAlgorithm signature) {
        return signature.signatureLength();
    }

    public static byte[] getSignatureBytes(AsymmetricAlgorithm signature) {
        return signature.signatureBytes();
    }

    public static void setAlgorithmKey(KeyedAlgorithm algorithm, byte[] key) throws CryptoException {
        algorithm.setKeyBytes(key);
    }

    public static AbstractKeyGenerator createCipher(String name) throws CryptoException {
        // Only group 1 reaches the factory, so "aes256-cbc" asks for "aes" and the size and mode
        // suffixes are dropped; a name with no match raises the exception below.
        PemReader match = algorithmPattern.read(name);
        if (match.hasEntries()) {
            return AlgorithmFactory.getInstance().createSymmetric(match.field(1));
        } else {
            throw new CryptoException("Symmetric algorithm \"" + name + "\" is not supported.");
        }
    }

    public static RandomSource tryGetRandom(String name) {
        RandomSource random = null;
        try {
            random = AlgorithmFactory.getInstance().createRandom(name);
        } catch (CryptoException ex) {
            // Unsupported names yield null.
        }
        return random;
    }

    public static AsymmetricAlgorithm createAgreement(String name) throws CryptoException {
        return AlgorithmFactory.getInstance().createAsymmetric(name);
    }

    public static KeyedAlgorithm createSignature(String name) throws CryptoException {
        return AlgorithmFactory.getInstance().createKeyed(name);
    }

    public static byte[] randomBytes(int length) {
        byte[] result = new byte[length];
        fillRandom(result, 0, length);
        return result;
    }

    public static void fillRandom(byte[] data) {
        fillRandom(data, 0, data.length);
    }

    public static void fillRandom(byte[] data, int offset, int length) {
        // Each call asks the factory for a fresh "RNG" source.
        fillWith(tryGetRandom("RNG"), data, offset, length);
    }

    public static void fillWith(RandomSource random, byte[] data, int offset, int length) {
        // The count is clipped to the room after offset: a 10-byte array with offset 8 and length
        // 5 gets 2 random bytes, and bytes outside that span keep their values.
        int bytesCopied = Math.min(length, data.length - offset);
        byte[] temp = new byte[bytesCopied];
        random.nextBytes(temp);
        System.arraycopy(temp, 0, data, offset, bytesCopied);
    }

    public static byte[] toUnsignedBytes(BigInteger value) {
        // toByteArray is two's complement with a 0x00 sign byte when the top bit is set, so 255
        // gives {0x00, 0xFF} and then {0xFF}; zero gives {0x00} and then an empty array.
        return stripLeadingZero(value.toByteArray());
    }

    public static byte[] stripLeadingZero(byte[] data) {
        // Only one leading zero byte is removed, matching the single sign byte toByteArray can
        // add; an empty array makes data[0] throw.
        if (data[0] == 0) {
            byte[] trimmed = new byte[data.length - 1];
            System.arraycopy(data, 1, trimmed, 0, trimmed.length);
            data = trimmed;
        }
        return data;
    }

    public static int getMinSize(KeySizeRange keySizeRange) {
        return keySizeRange.minimum();
    }

    public static int getMaxSize(KeySizeRange keySizeRange) {
        return keySizeRange.maximum();
    }

    public static int getStep(KeySizeRange keySizeRange) {
        return keySizeRange.step();
    }

    public static boolean isValidKeySize(KeySizeRange[] ranges, int keySize) {
        for (int i = 0; i < ranges.length; i++) {
            KeySizeRange keySizeRange = ranges[i];
            // A size fits a range when it lies within its bounds and is a whole number of steps
            // above the minimum: with 128 to 256 step 64, 192 passes and 160 fails on 32 % 64; the
            // first fitting range returns true.
            if (keySize >= getMinSize(keySizeRange) && keySize <= getMaxSize(keySizeRange) && (keySize - getMinSize(keySizeRange)) % getStep(keySizeRange) == 0) {
                return true;
            }
        }
        return false;
    }

    public static void throwInvalidKeySize(KeySizeRange[] ranges) throws CryptoException {
        // Always throws. Zero marks a bound not yet seen, so the message reports the smallest
        // minimum and largest maximum over all ranges but only the first range's step; an empty
        // array reports 0 throughout.
        int minSize = 0;
        int maxSize = 0;
        int step = 0;
        for (int i = 0; i < ranges.length; i++) {
            KeySizeRange keySizeRange = ranges[i];
            if (minSize == 0 || getMinSize(keySizeRange) < minSize) {
                minSize = getMinSize(keySizeRange);
            }
            if (maxSize == 0 || getMaxSize(keySizeRange) > maxSize) {
                maxSize = getMaxSize(keySizeRange);
            }
            if (step == 0) {
                step = getStep(keySizeRange);
            }
        }
        throw new CryptoException("Invalid key size: must be a multiple of " + step + " bits between " + minSize + " and " + maxSize + ".");
    }

    /** PEM blocks: 0 block, 3 label (empty for "---- BEGIN SSH2" blocks), 5 label without " KEY", 7 PRIVATE/PUBLIC (the SSH2 words), 8 headers, 9 base64 body. */
    public static RegexPattern pemParser = new RegexPattern("(-----BEGIN |---- BEGIN SSH2 )(?:(?<=-----BEGIN )(?=(([^\\r\\n]+?)-----)))?(((?:(?!ENCRYPTED )([A-Z0-9]+) )?(ENCRYPTED PRIVATE|PRIVATE|PUBLIC)) KEY|(?:X509 )?CERTIFICATE) ?-{4,5}\\r?\\n((?:[A-Za-z0-9-]+: *[^\\r\\n]*\\r?\\n)*)(?:\\r?\\n)?([A-Za-z0-9+/=\\s]*?)\\s*-{4,5} ?END [^\\r\\n]*?-{4,5}", 0);

    /** OpenSSH public key line: 1 algorithm, 2 base64 blob, 3 comment. */
    public static RegexPattern sshParser = new RegexPattern("(ssh-[a-z0-9]+)\\s+([A-Za-z0-9+/=]+)[ \\t]*([^\\r\\n]*)", 0);

    /** "Name: value" header lines: 1 name, 2 value. */
    public static RegexPattern headerParser = new RegexPattern("([A-Za-z0-9-]+): *([^\\r\\n]*)", 0);

    /** Reads the file named by the store text. */
    public static byte[] readFile(String fileName) {
        // Surrounding whitespace in the name is trimmed; a missing file fails with code 303 and a
        // read error with code 305, both messages naming only the file, not its path.
        java.io.File file = new java.io.File(fileName.trim());
        if (!file.exists())
            throw new CodecException(303, "Could not open file (" + file.getName() + ").");
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new CodecException(305, "Could not read file (" + file.getName() + ").");
        }
    }

    /** Base64 text is decoded; other data is returned as it is. */
    public static byte[] unwrapDer(byte[] data) {
        String text = PasswordVerifier.toText(data);
        // Input is returned untouched when its text is blank or holds any character outside the
        // base64 alphabet and whitespace, so binary DER containing such a byte passes through.
        if (text.trim().length() == 0 || !text.matches("[A-Za-z0-9+/=\\s]+"))
            return data;
        try {
            // The MIME decoder skips line breaks within the text; malformed base64 such as bad
            // padding throws IllegalArgumentException and also falls back to the input.
            return java.util.Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return data;
        }
    }

    /** DER of the first PEM block of the text. */
    public static byte[] stripPem(byte[] pem) {
        // Input without any PEM block fails with code 271; headers such as DEK-Info in group 8 are
        // not consulted here.
        PemReader reader = pemParser.read(PasswordVerifier.toText(pem));
        if (!reader.hasEntries())
            throw new CodecException(271, "No PEM data found.");
        // Group 9 is the base64 body, decoded by unwrapDer.
        return unwrapDer(PasswordVerifier.toBytes(reader.field(9)));
    }

    /** Uppercase hex digest; algorithm "MD5", "SHA1" or "SHA256". */
    public static String digest(String algorithm, byte[] data) {
        try {
            // Bare SHA names gain a hyphen for the JDK: "SHA1" becomes "SHA-1" and "sha256"
            // becomes "SHA-256", while "MD5" and already hyphenated names pass unchanged; an
            // unknown name fails with code 280.
            String name = algorithm.toUpperCase().startsWith("SHA") && algorithm.indexOf('-') < 0 ? "SHA-" + algorithm.substring(3) : algorithm;
            byte[] hash = java.security.MessageDigest.getInstance(name).digest(data);
            return PasswordVerifier.bytesToHex(hash, 0, hash.length);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new CodecException(e, 280, "Unknown digest algorithm " + algorithm);
        }
    }

    /**
     * Maps dotted X.500 attribute OIDs to the short names used in distinguished names.
     */
    private static final String[][] OID_NAMES = {
        {"2.5.4.3", "CN"}, {"2.5.4.4", "SN"}, {"2.5.4.5", "SERIALNUMBER"}, {"2.5.4.6", "C"}, {"2.5.4.7", "L"},
        {"2.5.4.8", "S"}, {"2.5.4.9", "STREET"}, {"2.5.4.10", "O"}, {"2.5.4.11", "OU"}, {"2.5.4.12", "T"},
        {"2.5.4.42", "G"}, {"0.9.2342.19200300.100.1.25", "DC"}, {"0.9.2342.19200300.100.1.1", "UID"},
        {"1.2.840.113549.1.9.1", "E"}};

    /** Short name of an X.500 attribute type, or null. */
    public static String oidName(String oid) {
        return lookup(OID_NAMES, oid, null);
    }

    /** The name in the row of table whose OID is oid, or fallback. */
    private static String lookup(String[][] table, String oid, String fallback) {
        // Linear scan; the first row whose OID equals the argument exactly wins.
        for (int i = 0; i < table.length; i++)
            if (table[i][0].equals(oid))
                return table[i][1];
        return fallback;
    }

    /** A certificate from PEM or DER data. */
    public static java.security.cert.X509Certificate parseCertificate(byte[] data) {
        try {
            // The JDK X.509 factory reads the first certificate from the stream; parse errors are
            // rethrown with code 271 and the original message.
            return (java.security.cert.X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(new java.io.ByteArrayInputStream(data));
        } catch (java.security.cert.CertificateException e) {
            throw new CodecException(e, 271, "Invalid certificate: " + CodecException.messageOf(e));
        }
    }

    /**
     * Decrypts key data. OpenSSL PEM (sshcom false): cipherName and iv from DEK-Info, the key from
     * the password and the first 8 IV bytes (one MD5 round), no cipher meaning plain data. ssh.com
     * (sshcom true): "none" or "3des-cbc" with the key MD5(pw) | MD5(pw | MD5(pw)) and a zero IV; the
     * length-prefixed key payload is returned.
     */
    public static byte[] decryptKey(byte[] data, String password, String cipherName, byte[] iv, boolean sshcom) {
        try {
            // A null password is treated as empty; both branches derive their keys from these
            // bytes.
            byte[] pw = PasswordVerifier.toBytes(password == null ? "" : password);
            java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
            if (sshcom) {
                byte[] plain = data;
                if (cipherName.equalsIgnoreCase("3des-cbc")) {
                    byte[] k1 = md5.digest(pw);
                    md5.update(pw);
                    byte[] k2 = md5.digest(k1);
                    // copyOf pads k1 with zeros to 24 bytes, and the copy below overwrites bytes
                    // 16 to 23 with the first 8 bytes of k2.
                    byte[] key = java.util.Arrays.copyOf(k1, 24);
                    System.arraycopy(k2, 0, key, 16, 8);
                    javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("DESede/CBC/NoPadding");
                    c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "DESede"), new javax.crypto.spec.IvParameterSpec(new byte[8]));
                    // NoPadding means data must be a whole number of 8-byte blocks; otherwise
                    // doFinal throws and the failure is reported as a wrong password.
                    plain = c.doFinal(data);
                } else if (!cipherName.equalsIgnoreCase("none")) {
                    throw new CodecException(271, "Cannot open certificate store: unsupported cipher " + cipherName + ".");
                }
                SshReader reader = new SshReader(plain);
                // The decrypted buffer is read as one length-prefixed SSH string, so only the
                // bytes covered by that length are returned.
                return reader.readBytes();
            }
            if (cipherName == null)
                return data;
            String name = cipherName.toUpperCase();
            String alg;
            int keyLength;
            // DES-EDE3 is tested before DES- because names like "DES-EDE3-CBC" also start with
            // "DES-". For AES the size sits at characters 4 to 6: "AES-256-CBC" gives 256 / 8 = 32
            // key bytes.
            if (name.startsWith("DES-EDE3")) { alg = "DESede"; keyLength = 24; }
            else if (name.startsWith("DES-")) { alg = "DES"; keyLength = 8; }
            else if (name.startsWith("AES-")) { alg = "AES"; keyLength = Integer.parseInt(name.substring(4, 7)) / 8; }
            else throw new CodecException(271, "Cannot open certificate store: unsupported cipher " + cipherName + ".");
            byte[] key = new byte[keyLength];
            byte[] block = new byte[0];
            // Each round hashes the previous block, the password and the salt, and appends the
            // digest until the key is full: for 32 key bytes two 16-byte MD5 blocks fill it, and
            // for 24 the second block supplies only 8 bytes. The first round starts from the empty
            // block.
            for (int n = 0; n < keyLength; n += block.length) {
                md5.update(block);
                md5.update(pw);
                // The salt is the first 8 IV bytes; an IV shorter than 8 bytes throws and is
                // reported as a wrong password.
                md5.update(iv, 0, 8);
                block = md5.digest();
                System.arraycopy(block, 0, key, n, Math.min(block.length, keyLength - n));
            }
            // With PKCS5 padding a wrong key can surface as a padding error in doFinal, which the
            // catch below reports as a wrong password.
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance(alg + "/CBC/PKCS5Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, alg), new javax.crypto.spec.IvParameterSpec(iv));
            return c.doFinal(data);
        } catch (CodecException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure, whether from padding, key size or reading the payload, is
            // reported as an incorrect password with code 271.
            throw new CodecException(e, 271, "Cannot open certificate store: The specified password is not correct.");
        }
    }

    /** RC4 (ARCFOUR) decryption. */
    public static byte[] decryptRc4(byte[] data, byte[] key) throws java.security.GeneralSecurityException {
        // Stream cipher with no IV; the whole input is decrypted in one doFinal call.
        javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("ARCFOUR");
        c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, "ARCFOUR"));
        return c.doFinal(data);
    }

    /** PuTTY key file: 1 version, 2 key type, 3 encryption, 4 comment, 5 public line count, 6 public base64, 7 private line count, 8 private base64, 9 MAC. */
    public static RegexPattern ppkParser = new RegexPattern("PuTTY-User-Key-File-(\\d+): *([^\\r\\n]+)\\r?\\nEncryption: *([^\\r\\n]+)\\r?\\nComment: *([^\\r\\n]*)\\r?\\nPublic-Lines: *(\\d+)\\r?\\n((?:[A-Za-z0-9+/=]+\\r?\\n)+?)(?:[A-Za-z0-9-]+: *[^\\r\\n]*\\r?\\n)*?Private-Lines: *(\\d+)\\r?\\n((?:[A-Za-z0-9+/=]+\\r?\\n)+?)Private-MAC: *([0-9a-fA-F]+)", 0);

    /** Decrypts the private part of a PuTTY (version 2) key: "none", or "aes256-cbc" keyed by SHA-1 of the password. */
    public static byte[] decryptPpkPrivate(byte[] data, String password, String encryption) {
        // The encryption name is compared trimmed and case-insensitively; anything other than none
        // or aes256-cbc fails with code 271 before any key work.
        if (encryption.trim().equalsIgnoreCase("none"))
            return data;
        if (!encryption.trim().equalsIgnoreCase("aes256-cbc"))
            throw new CodecException(271, "Cannot open certificate store: unsupported PPK encryption " + encryption + ".");
        try {
            byte[] pw = PasswordVerifier.toBytes(password == null ? "" : password);
            java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA-1");
            byte[] key = new byte[40];
            // The key material is SHA-1 of a 4-byte big-endian counter followed by the password,
            // for counters 0 and 1, giving 40 bytes.
            for (int i = 0; i < 2; i++) {
                sha1.update(new byte[] {0, 0, 0, (byte) i});
                sha1.update(pw);
                System.arraycopy(sha1.digest(), 0, key, 20 * i, 20);
            }
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
            // Only the first 32 of the 40 bytes form the AES-256 key, and the IV is all zero
            // bytes.
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, 0, 32, "AES"), new javax.crypto.spec.IvParameterSpec(new byte[16]));
            // NoPadding requires the private blob to be a whole number of 16-byte blocks; any
            // failure is rethrown with code 271.
            return c.doFinal(data);
        } catch (Exception e) {
            throw new CodecException(e, 271, "Cannot open certificate store: " + CodecException.messageOf(e));
        }
    }

    /**
     * Used both ways: signatureName looks up a name by OID, and selfSign looks up an OID by name,
     * case-insensitively.
     */
    private static final String[][] SIGNATURE_NAMES = {
        {"1.2.840.113549.1.1.2", "md2RSA"}, {"1.2.840.113549.1.1.4", "md5RSA"}, {"1.2.840.113549.1.1.5", "sha1RSA"},
        {"1.2.840.113549.1.1.14", "sha224RSA"}, {"1.2.840.113549.1.1.11", "sha256RSA"}, {"1.2.840.113549.1.1.12", "sha384RSA"},
        {"1.2.840.113549.1.1.13", "sha512RSA"}, {"1.2.840.10040.4.3", "sha1DSA"}, {"2.16.840.1.101.3.4.3.2", "sha256DSA"},
        {"1.2.840.10045.4.1", "sha1ECDSA"}, {"1.2.840.10045.4.3.2", "sha256ECDSA"}, {"1.2.840.10045.4.3.3", "sha384ECDSA"},
        {"1.2.840.10045.4.3.4", "sha512ECDSA"}};

    /** Name of a signature algorithm OID, or the OID itself. */
    public static String signatureName(String oid) {
        return lookup(SIGNATURE_NAMES, oid, oid);
    }

    /**
     * A self-signed version 3 certificate (DER) for the key pair: the subject is also the issuer,
     * valid from now for the given days, signed with hash + RSA or DSA.
     */
    public static byte[] selfSign(java.security.KeyPair keyPair, String subject, int serial, int days, Object issuerCertificate, Object issuerKey, String hash) {
        try {
            // The JCA name joins the hash and key algorithm, for example "SHA256" and an RSA key
            // give "SHA256withRSA".
            String algorithm = hash + "with" + keyPair.getPrivate().getAlgorithm();
            // BouncyCastle also signs with SHA-1 for DSA keys whose q is longer than 160 bits
            java.security.Signature signer = java.security.Signature.getInstance(algorithm, new org.bouncycastle.jce.provider.BouncyCastleProvider());
            signer.initSign(keyPair.getPrivate());
            String oid = null;
            // The table name is matched without "with", so "SHA256" plus "RSA" finds "sha256RSA";
            // names are unique, so at most one row matches.
            for (int i = 0; i < SIGNATURE_NAMES.length; i++)
                if (SIGNATURE_NAMES[i][1].equalsIgnoreCase(hash + keyPair.getPrivate().getAlgorithm()))
                    oid = SIGNATURE_NAMES[i][0];
            // A hash and key pair missing from the table leaves oid null, the identifier
            // constructor then fails, and the catch reports it as a SignatureException.
            org.bouncycastle.asn1.ASN1ObjectIdentifier sigOid = new org.bouncycastle.asn1.ASN1ObjectIdentifier(oid);
            // RSA signature identifiers carry an explicit NULL parameter, while DSA and ECDSA ones
            // are written with no parameters.
            org.bouncycastle.asn1.x509.AlgorithmIdentifier sigAlg = keyPair.getPrivate().getAlgorithm().equals("RSA")
                ? new org.bouncycastle.asn1.x509.AlgorithmIdentifier(sigOid, org.bouncycastle.asn1.DERNull.INSTANCE)
                : new org.bouncycastle.asn1.x509.AlgorithmIdentifier(sigOid);
            // The subject string is parsed as an X.500 name, for example "CN=host, O=Org".
            org.bouncycastle.asn1.x500.X500Name name = new org.bouncycastle.asn1.x500.X500Name(subject);
            long now = System.currentTimeMillis();
            org.bouncycastle.asn1.x509.V3TBSCertificateGenerator tbs = new org.bouncycastle.asn1.x509.V3TBSCertificateGenerator();
            tbs.setSerialNumber(new org.bouncycastle.asn1.ASN1Integer(serial));
            tbs.setSignature(sigAlg);
            tbs.setIssuer(name);
            tbs.setSubject(name);
            tbs.setStartDate(new org.bouncycastle.asn1.x509.Time(new java.util.Date(now)));
            // The long multiplier keeps the product from overflowing int: 30 days is 2,592,000,000
            // ms, above the int maximum of 2,147,483,647.
            tbs.setEndDate(new org.bouncycastle.asn1.x509.Time(new java.util.Date(now + days * 86400000L)));
            // The public key's encoded form is read as SubjectPublicKeyInfo, which is what
            // getEncoded returns for X.509-encoded public keys.
            tbs.setSubjectPublicKeyInfo(org.bouncycastle.asn1.x509.SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded()));
            org.bouncycastle.asn1.x509.TBSCertificate t = tbs.generateTBSCertificate();
            // The signature covers the DER encoding of the to-be-signed part, which is then
            // wrapped with the algorithm identifier and the signature bit string into the
            // certificate SEQUENCE.
            signer.update(t.getEncoded("DER"));
            org.bouncycastle.asn1.ASN1EncodableVector v = new org.bouncycastle.asn1.ASN1EncodableVector();
            v.add(t);
            v.add(sigAlg);
            v.add(new org.bouncycastle.asn1.DERBitString(signer.sign()));
            return new org.bouncycastle.asn1.DERSequence(v).getEncoded("DER");
        } catch (Exception e) {
            throw new SignatureException("Cannot create a certificate for the key: " + CodecException.messageOf(e));
        }
    }

    /** True when issuer's key verifies the signature of certificate. */
    public static boolean issuedBy(X509Structure certificate, CertificateBytes issuer) {
        try {
            // Both sides are parsed from their encoded bytes; verify throws a
            // GeneralSecurityException when the key does not match, which becomes false, while a
            // parse failure is a CodecException and propagates.
            parseCertificate(certificate.getEncoded()).verify(parseCertificate(issuer.getData()).getPublicKey());
            return true;
        } catch (java.security.GeneralSecurityException e) {
            return false;
        }
    }
}
