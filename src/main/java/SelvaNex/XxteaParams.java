package SelvaNex;

/**
 * XXTEA on 64-bit blocks with a 128-bit key (CipherParams' sizes), through XxteaCipher's encrypt
 * and decrypt.
 */
class XxteaParams
    extends CipherParams
{
    @Override
    public CipherTransform newEncryptor(byte[] key, byte[] iv)
        throws CryptoException
    {
        int[] words = new int[4];
        XxteaCipher.readKey(key, words);
        return new BlockModeCipher(iv, 8, 8, cipherMode, paddingMode)
        {
            @Override
            protected void processBlock()
            {
                XxteaCipher.encrypt(block, words);
            }
        };
    }

    @Override
    public CipherTransform newDecryptor(byte[] key, byte[] iv)
        throws CryptoException
    {
        int[] words = new int[4];
        XxteaCipher.readKey(key, words);
        return new BlockCipherBase(iv, 8, 8, cipherMode, paddingMode)
        {
            // OFB and CFB run the forward cipher to make their keystream.
            @Override
            protected void processBlock()
            {
                if (mode == 3 || mode == 4)
                    XxteaCipher.encrypt(block, words);
                else
                    XxteaCipher.decrypt(block, words);
            }
        };
    }
}
