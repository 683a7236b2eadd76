package SelvaNex;

/**
 * Twofish: 128, 192 or 256-bit keys, 128-bit blocks; BlockCipherCore.encryptBlock encrypts,
 * CbcModeBlockCipher decrypts.
 */
class TwofishParams
    extends CipherParams
{
    TwofishParams()
    {
        keySizeRanges = new KeySizeRange[] { new KeySizeRange(128, 256, 64) };
        ivRanges = new KeySizeRange[] { new KeySizeRange(128, 128, 0) };
        blockSize = 128;
        ivSize = 128;
        keySize = 256;
    }

    @Override
    public CipherTransform newEncryptor(byte[] key, byte[] iv)
        throws CryptoException
    {
        int[] keySchedule = new int[40], sboxes = new int[1024];
        BlockCipherCore.expandKey(key, keySchedule, sboxes);
        return new BlockModeCipher(iv, 16, 16, cipherMode, paddingMode)
        {
            @Override
            protected void processBlock()
            {
                BlockCipherCore.encryptBlock(block, keySchedule, sboxes);
            }
        };
    }

    @Override
    public CipherTransform newDecryptor(byte[] key, byte[] iv)
        throws CryptoException
    {
        return new CbcModeBlockCipher(key, iv, cipherMode, paddingMode);
    }
}
