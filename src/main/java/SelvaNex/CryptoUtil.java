package SelvaNex;

import java.math.BigInteger;

public class CryptoUtil {
    private static RegexPattern algorithmPattern = new RegexPattern("((?:3|triple)?des|aes|rc2|cast5|cast128|(?:blow|two)fish|rc4|idea|arcfour|(?:xx|x)?tea)((?<=aes)128|192|256)?((?<=arcfour)[128|256])?(?:(?<=(?:3|triple)des)-ede)?(?:-(cbc|ecb))?", 4);

    public static void setBlockSize(SymmetricAlgorithm cipher, int value) {
        cipher.setBlockSize(value);
    }

    public static void setKeyBits(SymmetricAlgorithm cipher, int value) {
        cipher.setKeySize(value);
    }

    public static void setKey(SymmetricAlgorithm cipher, byte[] key) throws CryptoException {
        cipher.setKey(key);
    }

    public static void setPadding(SymmetricAlgorithm cipher, int value) throws CryptoException {
        cipher.setPadding(value);
    }

    public static int getSignatureLength(AsymmetricAlgorithm signature) {
        return signature.signatureLength();
    }

    public static byte[] getSignatureBytes(AsymmetricAlgorithm signature) {
        return signature.signatureBytes();
    }

    public static void setAlgorithmKey(KeyedAlgorithm algorithm, byte[] key) throws CryptoException {
        algorithm.setKeyBytes(key);
    }

    public static SymmetricAlgorithm createCipher(String name) throws CryptoException {
        RegexMatch match = algorithmPattern.match(name);
        if (match.success()) {
            return AlgorithmFactory.getInstance().createSymmetric(match.group(1));
        } else {
            throw new CryptoException("Symmetric algorithm \"" + name + "\" is not supported.");
        }
    }

    public static RandomSource tryGetDigest(String name) {
        RandomSource digest = null;
        try {
            digest = AlgorithmFactory.getInstance().createRandom(name);
        } catch (CryptoException ex) {
            // Unsupported names yield null.
        }
        return digest;
    }

    public static AsymmetricAlgorithm createAgreement(String name) throws CryptoException {
        return AlgorithmFactory.getInstance().createAsymmetric(name);
    }

    public static KeyedAlgorithm createSignature(String name) throws CryptoException {
        return AlgorithmFactory.getInstance().createKeyed(name);
    }

    public static byte[] randomBytes(int length) {
        byte[] result = new byte[length];
        fillRandom(result, 0, length);
        return result;
    }

    public static void fillRandom(byte[] data) {
        fillRandom(data, 0, data.length);
    }

    public static void fillRandom(byte[] data, int offset, int length) {
        fillWith(tryGetDigest("RNG"), data, offset, length);
    }

    public static void fillWith(RandomSource random, byte[] data, int offset, int length) {
        int bytesCopied = Math.min(length, data.length - offset);
        byte[] temp = new byte[bytesCopied];
        random.nextBytes(temp);
        System.arraycopy(temp, 0, data, offset, bytesCopied);
    }

    public static byte[] toUnsignedBytes(BigInteger value) {
        return stripLeadingZero(value.toByteArray());
    }

    public static byte[] stripLeadingZero(byte[] data) {
        if (data[0] == 0) {
            byte[] trimmed = new byte[data.length - 1];
            System.arraycopy(data, 1, trimmed, 0, trimmed.length);
            data = trimmed;
        }
        return data;
    }

    public static int getMinSize(KeySizeRange keySizeRange) {
        return keySizeRange.minimum();
    }

    public static int getMaxSize(KeySizeRange keySizeRange) {
        return keySizeRange.maximum();
    }

    public static int getStep(KeySizeRange keySizeRange) {
        return keySizeRange.step();
    }

    public static boolean isValidKeySize(KeySizeRange[] ranges, int keySize) {
        for (int i = 0; i < ranges.length; i++) {
            KeySizeRange keySizeRange = ranges[i];
            if (keySize >= getMinSize(keySizeRange) && keySize <= getMaxSize(keySizeRange) && (keySize - getMinSize(keySizeRange)) % getStep(keySizeRange) == 0) {
                return true;
            }
        }
        return false;
    }

    public static void throwInvalidKeySize(KeySizeRange[] ranges) throws CryptoException {
        int minSize = 0;
        int maxSize = 0;
        int step = 0;
        for (int i = 0; i < ranges.length; i++) {
            KeySizeRange keySizeRange = ranges[i];
            if (minSize == 0 || getMinSize(keySizeRange) < minSize) {
                minSize = getMinSize(keySizeRange);
            }
            if (maxSize == 0 || getMaxSize(keySizeRange) > maxSize) {
                maxSize = getMaxSize(keySizeRange);
            }
            if (step == 0) {
                step = getStep(keySizeRange);
            }
        }
        throw new CryptoException("Invalid key size: must be a multiple of " + step + " bits between " + minSize + " and " + maxSize + ".");
    }
}
