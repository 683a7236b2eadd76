package SelvaNex;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES encryption.
 *
 */
public class TripleDes
{
  /**
   * Encrypts data using the specified Triple DES key material.
   * @param data The data to encrypt.
   * @param encodedKey The encoded key.
   * @param iv Inititalization vector.
   * @return Encrypted data.
   */
  public static byte[] encrypt(byte[] data, byte[] encodedKey, byte[] iv)
  throws Exception
  {
    SecretKeySpec keySpec = new SecretKeySpec(encodedKey, "DESede");
    Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");

    cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv));

    return cipher.doFinal(data);
  }
}
