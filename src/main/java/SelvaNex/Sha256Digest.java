/*
 * SHA256 digest built on DigestBase; the no-argument constructor passes a null key.
 */
package SelvaNex;

public class Sha256Digest extends DigestBase {

    public Sha256Digest() throws CryptoException {

        this(null);
    }

    public Sha256Digest(byte[] key) throws CryptoException {
        super("SHA256", key);
    }
}
