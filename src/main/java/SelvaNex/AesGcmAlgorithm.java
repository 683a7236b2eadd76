/*
 * Configures a symmetric algorithm with a 128-bit default key and a 64-bit block and IV, creating
 * KeyedCounterMode objects for encryption and GcmDecryptor objects for decryption. Sizes are held
 * in bits, so generateKey draws keySize / 8 = 16 random bytes and generateIv draws ivSize / 8 = 8.
 */
package SelvaNex;

public class AesGcmAlgorithm extends AbstractKeyGenerator {

    public AesGcmAlgorithm(){

        keySizeRanges = new KeySizeRange[] { new KeySizeRange(40, 128, 8) };

        blockSizes = new KeySizeRange[] { new KeySizeRange(64, 64, 0) };

        blockSize = 64;

        ivSize = 64;

        keySize = 128;

        cipherMode = 1;

        paddingMode = 1;
    }

    @Override
    public CipherTransform newEncryptor(byte[] key, byte[] iv)
            throws CryptoException {

        // Both transforms take cipherMode and paddingMode as they are at call time, which is 1 and
        // 1 unless a caller changes them after construction.
        return new KeyedCounterMode(key, iv, cipherMode, paddingMode);
    }

    @Override
    public CipherTransform newDecryptor(byte[] key, byte[] iv)
            throws CryptoException {

        return new GcmDecryptor(key, iv, cipherMode, paddingMode);
    }

    @Override
    public void generateKey() throws CryptoException {

        setKey(CryptoUtil.randomBytes(keySize / 8));
    }

    @Override
    public void generateIv() throws CryptoException {

        setIv(CryptoUtil.randomBytes(ivSize / 8));
    }

    @Override
    public void setKey(byte[] key)
            throws CryptoException {
        super.setKey(key);
    }
}
