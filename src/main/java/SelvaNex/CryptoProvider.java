/*
 * Keeps one process-wide default CryptoProvider that callers read through getDefaultProvider.
 * Callers swap it either with a provider object or with a name string. An empty string or the
 * default provider's own name builds a new DefaultCryptoProvider, and any other name is passed to
 * JavaCryptoProvider. Concrete providers implement the abstract lookups for key pairs,
 * certificates, ciphers and key generators.
 */
package SelvaNex;

import java.security.KeyPair;
import java.security.cert.Certificate;
import javax.crypto.Cipher;

/**
 * Provides access to cryptographic services.
 */

abstract class CryptoProvider {
    
    /**
     * Shared by all callers through getDefaultProvider; replaced only by setDefaultProvider.
     */
    private static CryptoProvider defaultProvider = new DefaultCryptoProvider();
    
    /**
     * Creates a new instance of the given class.
     */
    static public Object newInstance(Class clazz) throws Exception {
        // Reflective construction; the class needs an accessible no-argument constructor, and any
        // exception it raises reaches the caller.
        return clazz.newInstance();
    }

    /* ==== */
    
    static public void setDefaultProvider(boolean useJava) {
        // createProvider ignores its flag, so both true and false install a new
        // DefaultCryptoProvider.
        setDefaultProvider(createProvider(useJava));
    }
    
    /**
     * Any argument that is neither a CryptoProvider nor a String leaves the current provider
     * unchanged.
     */
    static public void setDefaultProvider(Object providerOrName) {
        if (providerOrName instanceof CryptoProvider) {
            defaultProvider = (CryptoProvider) providerOrName;
        }
        else if (providerOrName instanceof String) {
            // accepts null or empty string to revert to the default crypto provider 
            String defaultCryptoName = (String) providerOrName; 
            if (defaultCryptoName == null || defaultCryptoName.length() == 0 ||
                StringUtil.textEquals(defaultCryptoName, "/n software Default Crypto Provider")) {
                defaultProvider = new DefaultCryptoProvider();
            }
            else {
                try {
                    // The assignment runs only after the constructor returns, so on failure the
                    // previous provider stays in place.
                    defaultProvider = new JavaCryptoProvider(defaultCryptoName);
                }
                catch (Exception ex) {
                    // Rethrows as CryptoException code 202 and adds the cause's message to the
                    // text.
                    throw new CryptoException(ex, 202, "Could not set default crypto provider: " + CryptoException.messageOf(ex));
                }
            }
        }
    }

    // returns the default crypto provider
    static public CryptoProvider getDefaultProvider() {
        return defaultProvider;
    }
    
    /* ==== */
    
    // always returns a new default crypto provider
    static public CryptoProvider createProvider(boolean jceProvider) {
        // The flag is not read.
        return new DefaultCryptoProvider();
    }
    
    /* ==== */
    
    // returns name of crypto provider
    public abstract String getName();
    
    public abstract KeyPair getKeyPair(String path) throws CryptoException;
    
    public abstract Certificate getCertificate(String name) throws CryptoException;
    
    public abstract Cipher getCipher(String transformation) throws CryptoException;
    
    public abstract AbstractKeyGenerator getSymmetricCipher(String transformation) throws CryptoException;
}
