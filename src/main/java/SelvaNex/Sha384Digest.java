/*
 * Digest set up for SHA384 through DigestBase; the no-argument constructor passes a null key.
 */
package SelvaNex;

/**
 * SHA-384 message digest.
 */
public class Sha384Digest extends DigestBase {
	public Sha384Digest() throws CryptoException {
		this(null);
	}
	
	public Sha384Digest(byte[] key) throws CryptoException {
		super("SHA384", key);
	}
}
