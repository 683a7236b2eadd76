/*
 * Holds default settings for a symmetric cipher and creates keys, IVs and transforms from them.
 * The constructor fixes a 128-bit key, 64-bit block, IV and feedback sizes, and mode and padding
 * values of 1. Key and IV generation fill them with random bytes of size/8 length. The encryptor
 * and decryptor get the caller's key and IV plus the mode, padding, feedback size and rounds
 * stored here.
 */
package SelvaNex;

/**
 * Parameters for symmetric encryption.
 */
public class CipherParams
    extends AbstractKeyGenerator
{
    private int feedbackSize = 0;
    /**
     * Never set in the shown code, so the transforms always receive 0 rounds.
     */
    private int rounds = 0;
    
    public CipherParams()
    {
        // Each range allows only one size, 128 bits for keys and 64 bits for IVs, matching keySize
        // and ivSize below.
        keySizeRanges = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
        ivRanges = new KeySizeRange[] { new KeySizeRange(64, 64, 0) };
        this.feedbackSize = 64;
        blockSize = 64;
        ivSize = 64;
        keySize = 128;

        cipherMode = 1;
        paddingMode = 1;
    }

    @Override
    public void generateKey() throws CryptoException
    {
        // Sizes are in bits, so the default 128-bit key gives 16 random bytes.
        setKey(CryptoUtil.randomBytes(keySize / 8));
    }

    @Override
    public void generateIv() throws CryptoException
    {
        setIv(CryptoUtil.randomBytes(ivSize / 8));
    }

    @Override
    public CipherTransform newEncryptor(byte[] key, byte[] iv)
        throws CryptoException
    {
        return new CipherEncryptor(key, iv, cipherMode, paddingMode, feedbackSize, rounds);
    }
    
    @Override
    public CipherTransform newDecryptor(byte[] key, byte[] iv)
        throws CryptoException
    {
        return new CipherDecryptor(key, iv, cipherMode, paddingMode, feedbackSize, rounds);
    }
}
