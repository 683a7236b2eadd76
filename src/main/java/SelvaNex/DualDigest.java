/*
 * Hashes input with MD5 and SHA-1 together: initialize creates both inner digests, hashCore feeds
 * every block to each, and hashFinal closes both and joins their results into one value. The
 * constructor sets the 288-bit size before initialize runs.
 */
package SelvaNex;

public class DualDigest extends Digest {
    private Digest firstDigest;
    private Digest secondDigest;

    public DualDigest() {
        // 288 bits is the 16-byte MD5 result plus the 20-byte SHA-1 result, 36 bytes in all.
        this.hashSize = 288;
        try {
            initialize();
        } catch (Exception e) {
        }
    }

    @Override
    protected void hashCore(byte[] data, int offset, int count) throws SignatureException {
        if (data == null) {
            throw new NullArgumentException("data");
        }
        // Each block goes to both inner digests in the same call, so both always see identical
        // input.
        this.firstDigest.transformBlock(data, offset, count, data, offset);
        this.secondDigest.transformBlock(data, offset, count, data, offset);
    }

    // The combined hash is the first digest's output followed by the second's.
    @Override
    protected byte[] hashFinal() throws SignatureException {
        byte[] empty = new byte[0];
        // Both are closed with an empty final block because all data has already arrived through
        // hashCore.
        this.firstDigest.transformFinalBlock(empty, 0, empty.length);
        this.secondDigest.transformFinalBlock(empty, 0, empty.length);
        byte[] firstHash = BigIntegerUtil.hashBytes(this.firstDigest);
        byte[] secondHash = BigIntegerUtil.hashBytes(this.secondDigest);
        this.hashValue = new byte[(this.hashSize / 8)];
        System.arraycopy(firstHash, 0, this.hashValue, 0, firstHash.length);
        System.arraycopy(secondHash, 0, this.hashValue, firstHash.length, secondHash.length);
        return this.hashValue;
    }

    @Override
    public void initialize() throws SignatureException {
        this.firstDigest = Digest.create("MD5");
        this.secondDigest = Digest.create("SHA1");
    }
}
