package SelvaNex;

/**
 * 3DES: 128-bit (two-key) or 192-bit keys, 64-bit blocks; TripleDesEngine encrypts,
 * BlockCipher.decryptBlock decrypts.
 */
class TripleDesParams
    extends CipherParams
{
    TripleDesParams()
    {
        keySizeRanges = new KeySizeRange[] { new KeySizeRange(128, 192, 64) };
        keySize = 192;
    }

    @Override
    public CipherTransform newEncryptor(byte[] key, byte[] iv)
        throws CryptoException
    {
        return new TripleDesEngine(key, iv, cipherMode, paddingMode);
    }

    @Override
    public CipherTransform newDecryptor(byte[] key, byte[] iv)
        throws CryptoException
    {
        int[] key1 = new int[32], key2 = new int[32], key3 = new int[32];
        DesKeySchedule.expand(key, 0, key1);
        DesKeySchedule.expand(key, 8, key2);
        // as in TripleDesEngine, a 16-byte key reuses the first key as the third
        DesKeySchedule.expand(key, key.length == 24 ? 16 : 0, key3);
        return new BlockCipherBase(iv, 8, 8, cipherMode, paddingMode)
        {
            // OFB and CFB run the forward cipher to make their keystream.
            @Override
            protected void processBlock()
            {
                if (mode == 3 || mode == 4)
                    BlockCipher.encryptBlock(block, key1, key2, key3);
                else
                    BlockCipher.decryptBlock(block, key1, key2, key3);
            }
        };
    }
}
