package SelvaNex;

/**
 * SHA-384 message digest.
 */
public class Sha384Digest extends DigestBase {
	public Sha384Digest() throws CryptoException {
		this(null);
	}
	
	public Sha384Digest(byte[] state) throws CryptoException {
		super("SHA384", state);
	}
}
