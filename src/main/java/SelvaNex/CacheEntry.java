/*
 * Holds a cached key and value as byte arrays, with a creation time and an optional owner. An
 * entry counts as valid only while its key is non-empty and it is younger than TTL_MILLIS. Entries
 * can be compared by age or by exact key bytes.
 */
package SelvaNex;

public class CacheEntry {
    private byte[] keyBytes;
    private byte[] valueBytes;
    private long createdAt;
    private String owner;
    /**
     * 60 * 60 * 10 * 1000 = 36,000,000 ms, so entries expire ten hours after construction.
     */
    public final static long TTL_MILLIS = 60 * 60 * 10 * 1000;

    public CacheEntry(byte[] key, byte[] value) {
        this.keyBytes = key;
        this.valueBytes = value;
        createdAt = System.currentTimeMillis();
    }

    public byte[] getKeyBytes() {
        return keyBytes;
    }

    public byte[] getValueBytes() {
        return valueBytes;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    /**
     * A null user never matches, even when no owner was set.
     */
    public boolean isOwnedBy(String user) {
        if(user != null) {
            return user.equals(owner);
        } else {
            return false;
        }
    }

    //Create an ascii only string from the key bytes.
    public String toEncodedString() {
        return toBase64(keyBytes);
    }

    public boolean isValid() {
        if(keyBytes == null || keyBytes.length == 0) {
            return false;
        }

        return System.currentTimeMillis() < createdAt + TTL_MILLIS;
    }

    /**
     * Returns true for null, so an entry ranks older than a missing one; equal timestamps give
     * false.
     */
    public boolean isOlderThan(CacheEntry other) {
        if(other == null) {
            return true;
        }

        return createdAt < other.createdAt;
    }

    public static String toBase64(byte[] bytes) {
        return PasswordVerifier.toAsciiString(Base64Encoder.encode(bytes, true));
    }

    public boolean keyEquals(byte[] key) {
        if(key.length != keyBytes.length) {
            return false;
        }

        for(int i = 0; i < key.length; i++) {
            if(key[i] != keyBytes[i]) {
                return false;
            }
        }

        return true;
    }
}
