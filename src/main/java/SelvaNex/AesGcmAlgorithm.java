package SelvaNex;

public class AesGcmAlgorithm extends BaseCipherSuite {

    public AesGcmAlgorithm(){

        keySizes = new KeySizeRange[] { new KeySizeRange(40, 128, 8) };

        blockSizes = new KeySizeRange[] { new KeySizeRange(64, 64, 0) };

        blockSize = 64;

        ivSize = 64;

        keySize = 128;

        cipherMode = 1;

        paddingMode = 1;
    }

    @Override
    public CipherEngine createEncryptor(byte[] key, byte[] iv)
            throws ProviderException {

        return new GcmEncryptor(key, iv, cipherMode, paddingMode);
    }

    @Override
    public CipherEngine createDecryptor(byte[] key, byte[] iv)
            throws ProviderException {

        return new GcmDecryptor(key, iv, cipherMode, paddingMode);
    }

    @Override
    public void generateKey() throws ProviderException {

        setKey(CryptoUtil.randomBytes(keySize / 8));
    }

    @Override
    public void generateNonce() throws ProviderException {

        setIv(CryptoUtil.randomBytes(ivSize / 8));
    }

    @Override
    public void setKey(byte[] key)
            throws ProviderException {
        super.setKey(key);
    }
}
