package SelvaNex;

public class Sha256Digest extends DigestBase {

    public Sha256Digest() throws CryptoException2 {

        this(null);
    }

    public Sha256Digest(byte[] key) throws CryptoException2 {
        super("SHA256", key);
    }
}
