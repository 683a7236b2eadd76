package SelvaNex;

/**
 * Provides a block cipher specification.
 */
public class BlockCipherSpec extends AbstractKeyGenerator {

	/**
	 * Creates the specification with 64-bit blocks and IVs and a 128-bit key.
	 */
	public BlockCipherSpec() {
		// One IV size is fixed; key sizes from 8 to 2048 bits in steps of 8 are accepted, 128 by
		// default.
		super();
		keySizeRanges = new KeySizeRange[] { new KeySizeRange(
			8,
			2048,
			8
		) };
		blockSizes = new KeySizeRange[] { new KeySizeRange(
			8,
			2048,
			8
		) };
		blockSize = 64;
		ivSize = 64;
		keySize = 128;
		rounds = 1;
		paddingMode = 1;
	}

	@Override
	public void generateKey() throws CryptoException {
		// The random key is keySize / 8 = 16 bytes.
		setKey(CryptoUtil.randomBytes(keySize / 8));
	}

	@Override
	public void generateIv() throws CryptoException {
		// The random IV is ivSize / 8 = 8 bytes.
		setIv(CryptoUtil.randomBytes(ivSize / 8));
	}

	@Override
	public CipherTransform newEncryptor(byte[] key, byte[] iv) throws CryptoException {
		return new CipherEngine(key, iv, rounds, paddingMode);
	}

	@Override
	public CipherTransform newDecryptor(byte[] key, byte[] iv) throws CryptoException {
		return new CounterModeState(key, iv, rounds, paddingMode);
	}

}
