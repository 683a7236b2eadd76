package SelvaNex;

import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Static DESede/CBC/PKCS5Padding helpers. Each call builds its own Cipher, so no state is kept
 * between calls. init throws unless the key is a valid DESede key and the IV is 8 bytes.
 */
public class TripleDesCipher {

    /** Encrypt a byte array using the TripleDES and CBC with
     *  PKCS5Padding ciphers.
     *
     *  @param clear Byte array to encrypt
     *  @param encryptKey Triple DES secret key
     *  @param encryptIV Initialization vector
     *  @return Encrypted data
     */
    public static byte[] encrypt(byte[] clear, byte[] encryptKey, byte[] encryptIV) throws Exception {

        // Generate the raw encryption
        SecretKeySpec encKS = new SecretKeySpec(encryptKey, "DESede");
        Cipher enCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        enCipher.init(Cipher.ENCRYPT_MODE, encKS, new IvParameterSpec(encryptIV));
        return enCipher.doFinal(clear);
    }

    /** Decrypt a byte array using the TripleDES and CBC with
     *  PKCS5Padding ciphers.
     *
     *  @param encrypted Byte array to decrypt
     *  @param encryptKey Triple DES secret key
     *  @param encryptIV Initialization vector
     *  @return Clear data
     */
    public static byte[] decrypt(byte[] encrypted, byte[] encryptKey, byte[] encryptIV) throws Exception {
        // Set up the raw decryption
        SecretKeySpec encKS = new SecretKeySpec(encryptKey, "DESede");
        Cipher deCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        deCipher.init(Cipher.DECRYPT_MODE, encKS, new IvParameterSpec(encryptIV));
        return deCipher.doFinal(encrypted);
    }

    /** Encrypt a header followed by the contents of a stream using the
     *  TripleDES and CBC with PKCS5Padding ciphers, feeding the clear
     *  data through the given digest processors as well.
     *
     *  @param header Bytes to encrypt before the stream contents
     *  @param input Stream with the data to encrypt
     *  @param output Stream receiving the encrypted data
     *  @param encryptKey Triple DES secret key
     *  @param encryptIV Initialization vector
     *  @param mds Digest processors, null entries are skipped
     */
    public static void encryptStream(byte[] header, InputStream input, OutputStream output, byte[] encryptKey, byte[] encryptIV, Digest[] mds) throws Exception {
        // Generate the raw encryption
        SecretKeySpec encKS = new SecretKeySpec(encryptKey, "DESede");
        Cipher enCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        // PKCS5 padding always adds 1 to 8 bytes at doFinal, so 20 clear bytes encrypt to 24, and
        // 16 also give 24.
        enCipher.init(Cipher.ENCRYPT_MODE, encKS, new IvParameterSpec(encryptIV));

        // now read in blocks from the stream and encrypt
        int blockSize = enCipher.getBlockSize();

        // go through each md for init
        for(int z=0;z<mds.length;z++) {
            if(mds[z] != null) {
                mds[z].initialize();
                mds[z].transformBlock(header,0,header.length,header,0);
            }
        }
        // update gives null for an empty header
        if(header.length > 0) {
            output.write(enCipher.update(header));
        }

        // now loop through all
        int readIn = 0;
        byte[] readBuffer = new byte[1*1024*1024];

        // loop until end of stream
        while((readIn = input.read(readBuffer)) > 0)
        {
            // apply digest md's over the body
            for(int z=0;z<mds.length;z++) {
                if(mds[z] != null) {
                    mds[z].transformBlock(readBuffer,0,readIn,readBuffer,0);
                }
            }
            // include into encryption
            output.write(enCipher.update(readBuffer,0,readIn));
        }

        // final finalization for digest
        for(int z=0;z<mds.length;z++) {
            if(mds[z] != null) {
                // Each digest is finalised with an empty final block only after the whole body has
                // been fed.
                mds[z].transformFinalBlock(readBuffer,0,0);
            }
        }

        // now finalize
        output.write(enCipher.doFinal());
    }

    /** Decrypt the contents of a stream using the TripleDES and CBC with
     *  PKCS5Padding ciphers.
     *
     *  @param input Stream with the data to decrypt
     *  @param output Stream receiving the clear data
     *  @param encryptKey Triple DES secret key
     *  @param encryptIV Initialization vector
     */
    public static void decryptStream(InputStream input, OutputStream output, byte[] encryptKey, byte[] encryptIV) throws Exception {
        // Set up the raw decryption
        SecretKeySpec encKS = new SecretKeySpec(encryptKey, "DESede");
        Cipher deCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        deCipher.init(Cipher.DECRYPT_MODE, encKS, new IvParameterSpec(encryptIV));

        // now read in blocks from the stream and decrypt
        int readIn = 0;
        byte[] readBuffer = new byte[1*1024*1024];
        // update holds back the last block; doFinal strips the padding and throws when it is
        // invalid, which is how a wrong key usually surfaces.
        while((readIn = input.read(readBuffer)) > 0)
        {
            // decrypt
            output.write(deCipher.update(readBuffer,0,readIn));
        }

        // now finalize
        output.write(deCipher.doFinal());
    }

    /** Get the block size for the underlying cipher.
     *
     *  @param encryptKey Triple DES secret key
     *  @param encryptIV Initialization vector
     *  @return blocksize.
     */
    public static int getBlockSize(byte[] encryptKey, byte[] encryptIV) throws Exception {
        // Generate the raw encryption
        SecretKeySpec encKS = new SecretKeySpec(encryptKey, "DESede");
        Cipher enCipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        enCipher.init(Cipher.ENCRYPT_MODE, encKS, new IvParameterSpec(encryptIV));
        // DESede always reports a block size of 8. init still validates the key and IV, so bad
        // values throw here.
        return enCipher.getBlockSize();
    }
}
