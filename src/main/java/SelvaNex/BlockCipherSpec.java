package SelvaNex;

/**
 * Provides a block cipher specification.
 */
public class BlockCipherSpec extends CipherBase {

	/**
	 * Creates the specification with 64-bit blocks and IVs and a 128-bit key.
	 */
	public BlockCipherSpec() {
		// One key size and one IV size are fixed; data lengths from 8 to 2048 in steps of 8 are
		// accepted.
		super();
		encryptSpecs = new SizeRange[] { new SizeRange(
			8,
			2048,
			8
		) };
		decryptSpecs = new SizeRange[] { new SizeRange(
			8,
			2048,
			8
		) };
		blockBits = 64;
		ivBits = 64;
		keyBits = 128;
		rounds = 1;
		mode = 1;
	}

	@Override
	public void setKeyFromRandom() throws CryptoException2 {
		// The random key is keyBits / 8 = 16 bytes.
		setKey(RandomBytes.generate(keyBits / 8));
	}

	@Override
	public void setIvFromRandom() throws CryptoException2 {
		// The random IV is ivBits / 8 = 8 bytes.
		setIv(RandomBytes.generate(ivBits / 8));
	}

	@Override
	public BlockTransform createEncryptor(byte[] key, byte[] iv) throws CryptoException2 {
		return new BlockEncryptor(key, iv, rounds, mode);
	}

	@Override
	public BlockTransform createDecryptor(byte[] key, byte[] iv) throws CryptoException2 {
		return new BlockDecryptor(key, iv, rounds, mode);
	}

}
