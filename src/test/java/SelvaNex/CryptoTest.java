package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.Signature;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.spec.DSAParameterSpec;
import java.util.Arrays;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

/**
 * Ciphers, digests and DSA, each checked against the JDK, BouncyCastle or a published vector.
 */
class CryptoTest {
  private static final Provider BC = new BouncyCastleProvider();
  private static final Random rnd = new Random(7);

  private static byte[] bytes(int n) {
    byte[] b = new byte[n];
    rnd.nextBytes(b);
    return b;
  }

  private static byte[] hex(String s) {
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  private static byte[] jce(Provider p, String transformation, int dir, String alg, byte[] key, byte[] iv, byte[] data) throws Exception {
    Cipher c = p == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, p);
    if (iv == null)
      c.init(dir, new SecretKeySpec(key, alg));
    else
      c.init(dir, new SecretKeySpec(key, alg), new IvParameterSpec(iv));
    return c.doFinal(data);
  }

  @Test
  void tripleDes() throws Exception {
    byte[] key = bytes(24), iv = bytes(8), data = bytes(45);
    byte[] expected = jce(null, "DESede/CBC/PKCS5Padding", Cipher.ENCRYPT_MODE, "DESede", key, iv, data);
    // the block-mode engine over the EDE block function
    assertArrayEquals(expected, new TripleDesEngine(key, iv, 1, 2).transform(data, 0, data.length));
    // the JCE helpers, arrays and streams
    assertArrayEquals(expected, TripleDesCipher.encrypt(data, key, iv));
    assertArrayEquals(expected, TripleDes.encrypt(data, key, iv));
    assertArrayEquals(data, TripleDesCipher.decrypt(expected, key, iv));
    Digest sha = Digest.create("SHA256");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    TripleDesCipher.encryptStream(Arrays.copyOf(data, 5), new ByteArrayInputStream(data, 5, 40), out, key, iv, new Digest[] { sha, null });
    assertArrayEquals(expected, out.toByteArray());
    assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), BigIntegerUtil.hashBytes(sha));
    out.reset();
    TripleDesCipher.encryptStream(new byte[0], new ByteArrayInputStream(data), out, key, iv, new Digest[0]);
    assertArrayEquals(expected, out.toByteArray());
    // a 16-byte key reuses the first key as the third; the inverse block function undoes the forward one
    byte[] key16 = bytes(16), block = bytes(8);
    byte[] k3 = Arrays.copyOf(key16, 24);
    System.arraycopy(key16, 0, k3, 16, 8);
    assertArrayEquals(jce(null, "DESede/ECB/NoPadding", Cipher.ENCRYPT_MODE, "DESede", k3, null, block),
        new TripleDesEngine(key16, null, 2, 1).transform(block, 0, 8));
    int[] s1 = new int[32], s2 = new int[32];
    DesKeySchedule.expand(key16, 0, s1);
    DesKeySchedule.expand(key16, 8, s2);
    byte[] b = block.clone();
    BlockCipher.encryptBlock(b, s1, s2, s1);
    BlockCipher.decryptBlock(b, s1, s2, s1);
    assertArrayEquals(block, b);
  }

  /** CAST5 encryptor (KeyedCounterMode) and decryptor in every mode and padding, against BouncyCastle. */
  @Test
  void blockModesAndPaddings() throws Exception {
    byte[] key = bytes(16), iv = bytes(8);
    String[] modes = { null, "CBC", "ECB", "OFB", "CFB", "CTS" };
    String[] pads = { null, "NoPadding", "PKCS5Padding", null, null, null };
    for (int mode = 1; mode <= 5; mode++) {
      for (int padding = 1; padding <= 5; padding++) {
        boolean stream = mode >= 3;
        if (stream && padding > 1)
          continue; // OFB, CFB and CTS take no padding
        int len = padding == 1 && mode <= 2 ? 32 : 29;
        byte[] data = bytes(len);
        byte[] enc = new KeyedCounterMode(key, iv, mode, padding).transform(data, 0, len);
        if (pads[padding] != null) {
          String t = "CAST5/" + modes[mode] + "/" + pads[padding];
          assertArrayEquals(jce(BC, t, Cipher.ENCRYPT_MODE, "CAST5", key, mode == 2 ? null : iv, data), enc, t);
        } else if (padding == 3) {
          assertArrayEquals(jce(BC, "CAST5/" + modes[mode] + "/ZeroBytePadding", Cipher.ENCRYPT_MODE, "CAST5", key, mode == 2 ? null : iv, data), enc);
        } else {
          // ANSI X9.23: zeros, ISO 10126: random bytes; then the pad length
          assertEquals(32, enc.length);
          byte[] raw = jce(BC, "CAST5/" + modes[mode] + "/NoPadding", Cipher.DECRYPT_MODE, "CAST5", key, mode == 2 ? null : iv, enc);
          assertArrayEquals(data, Arrays.copyOf(raw, 29));
          assertEquals(3, raw[31]);
          if (padding == 4)
            assertEquals(0, raw[29] | raw[30]);
        }
        byte[] dec = new GcmDecryptor(key, iv, mode, padding).transform(enc, 0, enc.length);
        assertArrayEquals(padding == 3 ? Arrays.copyOf(data, 32) : data, dec, "mode " + mode + " padding " + padding);
      }
    }
    // through the algorithm object: a 40-bit key gives the 12-round CAST5
    AesGcmAlgorithm cast = new AesGcmAlgorithm();
    cast.setKey(key = bytes(5));
    cast.setIv(iv);
    byte[] data = bytes(24);
    byte[] enc = cast.getEncryptor().transform(data, 0, 24);
    assertArrayEquals(jce(BC, "CAST5/CBC/NoPadding", Cipher.ENCRYPT_MODE, "CAST5", key, iv, data), enc);
    assertArrayEquals(data, cast.getDecryptor().transform(enc, 0, 24));
    // wrong sizes: a 136-bit key, a bad PKCS7 pad
    assertThrows(CryptoException.class, () -> cast.setKey(new byte[17]));
    byte[] bad = new KeyedCounterMode(key, iv, 1, 1).transform(new byte[8], 0, 8);
    assertThrows(Exception.class, () -> new GcmDecryptor(cast.key, iv, 1, 2).transform(bad, 0, 8));
  }

  /** Twofish decryptor against BouncyCastle's encryption, CBC and CFB. */
  @Test
  void twofish() throws Exception {
    byte[] key = bytes(32), iv = bytes(16), data = bytes(48);
    byte[] cbc = jce(BC, "Twofish/CBC/NoPadding", Cipher.ENCRYPT_MODE, "Twofish", key, iv, data);
    assertArrayEquals(data, new CbcModeBlockCipher(key, iv, 1, 1).transform(cbc, 0, 48));
    byte[] cfb = jce(BC, "Twofish/CFB/NoPadding", Cipher.ENCRYPT_MODE, "Twofish", key, iv, data);
    assertArrayEquals(data, new CbcModeBlockCipher(key, iv, 4, 1).transform(cfb, 0, 48));
  }

  /** TEA through CipherParams' encryptor and decryptor, against BouncyCastle. */
  @Test
  void tea() throws Exception {
    CipherParams tea = new CipherParams();
    byte[] key = bytes(16), iv = bytes(8), data = bytes(32);
    tea.setKey(key);
    tea.setIv(iv);
    byte[] enc = tea.getEncryptor().transform(data, 0, 32);
    assertArrayEquals(jce(BC, "TEA/CBC/NoPadding", Cipher.ENCRYPT_MODE, "TEA", key, iv, data), enc);
    assertArrayEquals(data, tea.getDecryptor().transform(enc, 0, 32));
  }

  /** RC4 through BlockCipherSpec's encryptor and decryptor, against the JDK's ARCFOUR. */
  @Test
  void rc4() throws Exception {
    BlockCipherSpec spec = new BlockCipherSpec();
    byte[] key = bytes(16), data = bytes(100);
    spec.setKey(key);
    CipherTransform enc = spec.getEncryptor();
    byte[] first = enc.transform(data, 0, 60);
    byte[] second = enc.transform(data, 60, 40);
    Cipher arc4 = Cipher.getInstance("ARCFOUR");
    arc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
    byte[] expected = arc4.doFinal(data);
    assertArrayEquals(Arrays.copyOf(expected, 60), first);
    assertArrayEquals(Arrays.copyOfRange(expected, 60, 100), second);
    assertArrayEquals(data, spec.getDecryptor().transform(expected, 0, 100));
  }

  /** The bytes of s with each 4-byte word reversed. */
  private static byte[] swapWords(String s) {
    byte[] b = hex(s), r = new byte[b.length];
    for (int i = 0; i < b.length; i++)
      r[i] = b[(i & ~3) + 3 - (i & 3)];
    return r;
  }

  /**
   * XXTEA (both copies) against the published test vectors of the reference btea; the vectors
   * are byte dumps of little-endian words, these classes read words big-endian.
   */
  @Test
  void xxtea() {
    String[][] vectors = {
      { "00000000000000000000000000000000", "0000000000000000", "ab043705808c5d57" },
      { "0102040810204080fffefcf8f0e0c080", "0000000000000000", "d1e78be2c746728a" },
      { "9e3779b99b9773e9b979379e6b695156", "ffffffffffffffff", "67ed0ea8e8973fc5" },
      { "0102040810204080fffefcf8f0e0c080", "fffefcf8f0e0c080", "8c3707c01c7fccc4" },
    };
    for (String[] v : vectors) {
      int[] k = new int[4];
      XxteaCipher.readKey(swapWords(v[0]), k);
      byte[] a = swapWords(v[1]), b = swapWords(v[1]);
      XxteaCipher.encrypt(a, k);
      TeaCipher.encrypt(b, k);
      assertArrayEquals(swapWords(v[2]), a);
      assertArrayEquals(swapWords(v[2]), b);
      XxteaCipher.decrypt(a, k);
      TeaCipher.decrypt(b, k);
      assertArrayEquals(swapWords(v[1]), a);
      assertArrayEquals(swapWords(v[1]), b);
    }
  }

  /**
   * 3DES, Twofish and XXTEA through createCipher, in CBC, against the JDK's DESede, BouncyCastle's
   * Twofish and an XXTEA ciphertext worked out with the reference btea (words read big-endian).
   */
  @Test
  void ciphersByName() throws Exception {
    byte[] text = "XXTEA, 3DES and Twofish by name.".getBytes("US-ASCII");
    String[] names = { "3des", "twofish", "xxtea" };
    byte[][] keys = { bytes(24), bytes(32), hex("0123456789abcdeffedcba9876543210") };
    byte[][] ivs = { bytes(8), bytes(16), hex("0001020304050607") };
    byte[][] expected = {
      jce(null, "DESede/CBC/NoPadding", Cipher.ENCRYPT_MODE, "DESede", keys[0], ivs[0], text),
      jce(BC, "Twofish/CBC/NoPadding", Cipher.ENCRYPT_MODE, "Twofish", keys[1], ivs[1], text),
      hex("05c1697cdb5b47f05ffe85f9409e9bb607766c42213bb8445540b84a50c9dfa5"),
    };
    for (int i = 0; i < 3; i++) {
      AbstractKeyGenerator cipher = CryptoUtil.createCipher(names[i]);
      cipher.setKey(keys[i]);
      cipher.setIv(ivs[i]);
      byte[] enc = cipher.getEncryptor().transform(text, 0, text.length);
      assertArrayEquals(expected[i], enc, names[i]);
      assertArrayEquals(text, cipher.getDecryptor().transform(enc, 0, enc.length), names[i]);
      assertThrows(CryptoException.class, () -> cipher.setKey(new byte[20]));
    }
  }

  @Test
  void digests() throws Exception {
    byte[] data = bytes(300);
    org.bouncycastle.crypto.digests.KeccakDigest k512 = new org.bouncycastle.crypto.digests.KeccakDigest(512);
    k512.update(data, 0, data.length);
    byte[] expected = new byte[64];
    k512.doFinal(expected, 0);
    assertArrayEquals(expected, new KeccakDigest().computeHash(data, 0, data.length));

    org.bouncycastle.crypto.digests.KeccakDigest k224 = new org.bouncycastle.crypto.digests.KeccakDigest(224);
    k224.update(data, 0, data.length);
    expected = new byte[28];
    k224.doFinal(expected, 0);
    // fed in pieces, and continued from a clone
    for (KeccakDigest d : new KeccakDigest[] { new Sha224Digest(), new SettingsBlock() }) {
      d.transformBlock(data, 0, 100, null, 0);
      KeccakDigest copy = (KeccakDigest) d.clone();
      d.transformFinalBlock(data, 100, 200);
      copy.transformFinalBlock(data, 100, 200);
      assertArrayEquals(expected, BigIntegerUtil.hashBytes(d));
      assertArrayEquals(expected, BigIntegerUtil.hashBytes(copy));
    }

    assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(data), new Sha256Digest().computeHash(data, 0, 300));
    assertArrayEquals(MessageDigest.getInstance("SHA-384").digest(data), new Sha384Digest().computeHash(data, 0, 300));
    byte[] md5sha1 = new DualDigest().computeHash(data, 0, 300);
    byte[] md5 = MessageDigest.getInstance("MD5").digest(data), sha1 = MessageDigest.getInstance("SHA-1").digest(data);
    assertArrayEquals(md5, Arrays.copyOf(md5sha1, 16));
    assertArrayEquals(sha1, Arrays.copyOfRange(md5sha1, 16, 36));
  }

  private static byte[] unsigned(BigInteger v) {
    return CryptoUtil.toUnsignedBytes(v);
  }

  /** DSA with a 2048/224 key: signatures made here verify in the JDK, BouncyCastle's verify here. */
  @Test
  void dsa() throws Exception {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("DSA");
    kpg.initialize(2048);
    KeyPair kp = kpg.generateKeyPair();
    DSAParams pqg = ((DSAPublicKey) kp.getPublic()).getParams();
    DsaParameters params = new DsaParameters();
    params.p = unsigned(pqg.getP());
    params.q = unsigned(pqg.getQ());
    params.g = unsigned(pqg.getG());
    params.y = unsigned(((DSAPublicKey) kp.getPublic()).getY());
    params.x = unsigned(((DSAPrivateKey) kp.getPrivate()).getX());
    DsaSigner signer = new DsaSigner(true);
    signer.setParameters(params);
    byte[] data = bytes(200);

    byte[] sig = signer.signData(data);
    assertEquals(56, sig.length);
    assertTrue(signer.verifyData(data, sig));
    Signature jdk = Signature.getInstance("SHA1withDSAinP1363Format");
    jdk.initVerify(kp.getPublic());
    jdk.update(data);
    assertTrue(jdk.verify(sig));

    org.bouncycastle.crypto.signers.DSASigner bc = new org.bouncycastle.crypto.signers.DSASigner();
    bc.init(true, new org.bouncycastle.crypto.params.DSAPrivateKeyParameters(((DSAPrivateKey) kp.getPrivate()).getX(),
        new org.bouncycastle.crypto.params.DSAParameters(pqg.getP(), pqg.getQ(), pqg.getG())));
    BigInteger[] rs = bc.generateSignature(MessageDigest.getInstance("SHA-1").digest(data));
    byte[] bcSig = new byte[56];
    byte[] r = unsigned(rs[0]), s = unsigned(rs[1]);
    System.arraycopy(r, 0, bcSig, 28 - r.length, r.length);
    System.arraycopy(s, 0, bcSig, 56 - s.length, s.length);
    assertTrue(signer.verifyData(data, bcSig));
    bcSig[10] ^= 1;
    assertFalse(signer.verifyData(data, bcSig));

    // Dss-Parms DER as the JDK reads it
    DsaParams der = new DsaParams();
    der.p.value = pqg.getP().toByteArray();
    der.q.value = pqg.getQ().toByteArray();
    der.g.value = pqg.getG().toByteArray();
    AlgorithmParameters ap = AlgorithmParameters.getInstance("DSA");
    ap.init(der.encode());
    assertEquals(pqg.getQ(), ap.getParameterSpec(DSAParameterSpec.class).getQ());
    DsaParams back = new DsaParams();
    back.decode(ap.getEncoded());
    assertEquals(pqg.getG(), new BigInteger(1, back.g.value));

    // a 2040-bit p is no legal size when sizes are checked
    params.p = Arrays.copyOf(params.p, 255);
    assertThrows(CryptoException.class, () -> signer.setParameters(params));
  }

  private static void putString(ByteArrayOutputStream out, byte[] b) {
    out.write(b.length >>> 24);
    out.write(b.length >>> 16);
    out.write(b.length >>> 8);
    out.write(b.length);
    out.write(b, 0, b.length);
  }

  /** An OpenSSH ssh-dss public key line gives the JDK's DSA key (ssh-rsa: CertificateStoreTest). */
  @Test
  void sshDssPublicKey() throws Exception {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("DSA");
    kpg.initialize(1024);
    DSAPublicKey key = (DSAPublicKey) kpg.generateKeyPair().getPublic();
    ByteArrayOutputStream blob = new ByteArrayOutputStream();
    putString(blob, "ssh-dss".getBytes("US-ASCII"));
    putString(blob, key.getParams().getP().toByteArray());
    putString(blob, key.getParams().getQ().toByteArray());
    putString(blob, key.getParams().getG().toByteArray());
    putString(blob, key.getY().toByteArray());
    String line = "ssh-dss " + java.util.Base64.getEncoder().encodeToString(blob.toByteArray()) + " me@host\n";
    CertificateStore store = new CertificateStore();
    store.load(10, line.getBytes("US-ASCII"), "");
    assertEquals(key, store.getPublicKey("*", null));
    assertEquals(2, store.getKeyType());
  }
}
