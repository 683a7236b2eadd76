package SelvaNex;

/**
 * Parameters for symmetric encryption.
 */
public class CipherParams
    extends BaseCipherSuite
{
    private int feedbackSize = 0;
    private int rounds = 0;
    
    public CipherParams()
    {
        keySizes = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
        ivSizes = new KeySizeRange[] { new KeySizeRange(64, 64, 0) };
        this.feedbackSize = 64;
        blockSize = 64;
        ivSize = 64;
        keySize = 128;

        cipherMode = 1;
        paddingMode = 1;
    }

    @Override
    public void initEncrypt() throws CryptoException
    {
        setKey(RandomBytes.randomBytes(keySize / 8));
    }

    @Override
    public void initDecrypt() throws CryptoException
    {
        setIv(RandomBytes.randomBytes(ivSize / 8));
    }

    @Override
    public CipherEngine newEncryptor(byte[] key, byte[] iv)
        throws CryptoException
    {
        return new CipherEncryptor(key, iv, cipherMode, paddingMode, feedbackSize, rounds);
    }
    
    @Override
    public CipherEngine newDecryptor(byte[] key, byte[] iv)
        throws CryptoException
    {
        return new CipherDecryptor(key, iv, cipherMode, paddingMode, feedbackSize, rounds);
    }
}
