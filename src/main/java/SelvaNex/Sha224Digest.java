/*
 * Keccak-based digest with a 224-bit output and a 144-byte rate; clone builds a fresh instance and
 * passes it to copyTo.
 */
package SelvaNex;

public class Sha224Digest extends KeccakDigest {
    public Sha224Digest() {
        this.hashSize = 224;
        this.rateInBytes = 144;
        try {
            initialize();
        } catch (Exception e) {
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Sha224Digest sha224Digest = new Sha224Digest();
        copyTo(sha224Digest);
        return sha224Digest;
    }
}
