/*
 * Signs and verifies with DSA, using SHA-1 as the message digest. setParameters has to be called
 * first: it loads the prime, the subgroup order, the generator and at least one of the public and
 * private keys, and sign and verify both refuse to run until the generator is set. signHash writes
 * r and s as two equal-length unsigned halves, and verifyHash splits a signature back at its
 * midpoint, so the two depend on that layout.
 */
package SelvaNex;

import java.math.BigInteger;

public class DsaSigner extends SignatureBase {

	private static BigInteger TWO = BigInteger.valueOf(2);

	private static BigInteger TWO_POW_160 = TWO.pow(160);
	private int offset = 0;
	private Digest digest = Digest.create("SHA1");
	private BigInteger prime = null;
	private BigInteger subgroupOrder = null;
	private BigInteger generator = null;
	private BigInteger publicKey = null;
	private BigInteger privateKey = null;
	private BigInteger spare = null;
	/**
	 * When true, setParameters rejects a prime whose bit length falls outside keySizeRanges.
	 */
	private boolean checkKeySize = false;

	public DsaSigner() {
		this(false);
	}

	public DsaSigner(boolean checkKeySize) {
		this.checkKeySize = checkKeySize;
		this.keySizeRanges = new KeySizeRange[] {
				new KeySizeRange(512, 4096, 64) };
		// Strength reported until setParameters replaces it with the prime's bit length.
		strength = 1024;
	}

	public byte[] signHash(byte[] rgbHash) throws SignatureException {

		if (rgbHash == null)
			throw new NullArgumentException("rgbHash");
		if (generator == null)
			throw new SignatureException("DSA parameters not set.");
		if (privateKey == null)
			throw new SignatureException("Cannot sign without a private key.");

		// make k > 0 && k < q
		int kLen = subgroupOrder.bitLength() / 8;
		// kLen is the byte length of q, for example 20 bytes for a 160-bit q; the loop draws a
		// fresh k until r and s both encode to exactly kLen bytes, so every signature is 2 * kLen
		// bytes.
		while (true) {
			// k is drawn uniformly from [1, q-1]: 64 random bits more than q has, reduced mod q-1
			// (FIPS 186-4 B.2.1).
			byte[] btK = CryptoUtil.randomBytes(kLen + 8);
			BigInteger k = new BigInteger(1, btK).mod(subgroupOrder.subtract(BigInteger.ONE)).add(BigInteger.ONE);

			// compute H(m)
			BigInteger h = new BigInteger(1, rgbHash);

			// compute r
			BigInteger r = generator.modPow(k, prime).mod(subgroupOrder);

			// compute s
			BigInteger s = (k.modInverse(subgroupOrder)).multiply(h
					.add(privateKey.multiply(r))).mod(subgroupOrder);

			// obtain the output signature
			byte[] br = CryptoUtil.toUnsignedBytes(r);
			byte[] bs = CryptoUtil.toUnsignedBytes(s);
			// An r or s with a leading zero byte encodes shorter than kLen and is discarded by
			// drawing a new k.
			if (br.length != kLen || bs.length != kLen)
				continue;

			// The signature layout is r followed by s, for example 40 bytes in total for a 160-bit
			// q.
			byte[] btSignature = new byte[br.length + bs.length];
			System.arraycopy(br, 0, btSignature, 0, br.length);
			System.arraycopy(bs, 0, btSignature, br.length, bs.length);
			return btSignature;
		}
	}

	public void setParameters(DsaParameters params) throws SignatureException {
		// parse the DSA parameters
		BigInteger p;
		BigInteger q;
		p = null;
		q = null;
		// Rejects the parameters when p, q or g is missing, when p or q converts to an int of
		// zero, or when neither the public key y nor the private key x is given.
		if (params.p == null
				|| (p = new BigInteger(1, params.p)).intValue() == 0
				|| params.q == null
				|| (q = new BigInteger(1, params.q)).intValue() == 0
				|| params.g == null
				|| (params.y == null && params.x == null)) {
			throw new SignatureException(
					"Specified DSA parameters are invalid.");
		}
		// The key size is checked only when checkKeySize is set. The allowed range is 512 to 4096
		// bits in steps of 64.
		if (checkKeySize
				&& !CryptoUtil.isValidKeySize(keySizeRanges, p.bitLength())) {
			CryptoUtil.throwInvalidKeySize(keySizeRanges);
		}
		// Strength follows the prime's size whether or not the size check ran.
		strength = p.bitLength();
		// populate the parameters
		prime = p;
		subgroupOrder = q;
		generator = new BigInteger(1, params.g);
		// Only the keys supplied are replaced; a key passed as null keeps its earlier value.
		if (params.y != null) {
			publicKey = new BigInteger(1, params.y);
		}
		if (params.x != null) {
			privateKey = new BigInteger(1, params.x);
		}
	}

	public byte[] signData(byte[] rgbData) throws SignatureException {
		// Signs the whole array by hashing all of it with SHA-1.
		return signData(rgbData, 0, rgbData.length);
	}

	public byte[] signData(byte[] rgbData, int ib, int cb)
			throws SignatureException {
		return signHash(digest.computeHash(rgbData, ib, cb));
	}

	public boolean verifyData(byte[] rgbData, byte[] rgbSignature)
			throws SignatureException {
		// Hashes the whole array with SHA-1 and checks the signature against that digest.
		return verifyHash(digest.computeHash(rgbData, 0, rgbData.length), rgbSignature);
	}

	public boolean verifyHash(byte[] rgbHash, byte[] rgbSignature)
			throws SignatureException {
		// catch null argument
		if (rgbHash == null)
			throw new NullArgumentException("rgbHash");
		if (rgbSignature == null)
			throw new NullArgumentException("rgbSignature");
		if (generator == null)
			throw new SignatureException("DSA parameters not set.");
		// extract r & s
		int half = rgbSignature.length / 2;
		byte[] btR = new byte[half];
		// Splits the signature in two halves: the first half is r and the rest is s, as signHash
		// writes them.
		System.arraycopy(rgbSignature, 0, btR, 0, half);
		byte[] btS = new byte[rgbSignature.length - half];
		System.arraycopy(rgbSignature, half, btS, 0,
				rgbSignature.length - half);
		// verify
		BigInteger r = new BigInteger(1, btR);
		BigInteger s = new BigInteger(1, btS);
		BigInteger h = new BigInteger(1, rgbHash);
		// Recomputes v = ((g^u1 * y^u2) mod p) mod q, where w = s^-1 mod q, u1 = h*w mod q and u2
		// = r*w mod q; the signature holds when v equals r.
		BigInteger w = s.modInverse(subgroupOrder);
		BigInteger u1 = h.multiply(w).mod(subgroupOrder);
		BigInteger u2 = r.multiply(w).mod(subgroupOrder);
		BigInteger v = generator.modPow(u1, prime)
				.multiply(publicKey.modPow(u2, prime)).mod(prime)
				.mod(subgroupOrder);
		return v.equals(r);
	}
}
