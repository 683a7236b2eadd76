/*
 * Collects RSA key components in fields and turns them into JCA key objects with buildKey. It
 * creates a public key when the public exponent is set and a private key when the private exponent
 * is set. The private key takes the CRT form when the public exponent and both primes are known,
 * deriving any missing CRT values; otherwise it takes the plain modulus and exponent form.
 * getKeySize reports the modulus length in bits.
 */
package SelvaNex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

abstract class RsaKeyDataBuilder extends KeyHolder {

    protected BigInteger modulus = null;
    protected BigInteger publicExponent = null;
    protected BigInteger privateExponent = null;
    protected BigInteger primeP = null;
    protected BigInteger primeQ = null;
    protected BigInteger dP = null;
    protected BigInteger dQ = null;
    protected BigInteger qInv = null;

    protected RsaKeyDataBuilder(){
        keyType = 1;
    }

    protected void buildKey(String provider)
            throws CryptoException
    {
        // The modulus plus at least one exponent are required, and these checks run before any key
        // factory is used.
        if (this.modulus == null) {
            throw new CryptoException(280, "RSA key data contained no modulus.");
        }
        if ((this.publicExponent == null) && (this.privateExponent == null)) {
            throw new CryptoException(280, "RSA key data contained no public or private values.");
        }
        try {
            KeyFactory factory = getKeyFactory("RSA", provider);

            if (this.publicExponent != null) {
                this.publicKey = factory.generatePublic(new RSAPublicKeySpec(this.modulus, this.publicExponent));
            }
            // The public key is assigned before the private part is attempted, so a failure below
            // still leaves publicKey set.
            if (this.privateExponent != null) {
                if ((this.publicExponent != null) && (this.primeP != null) && (this.primeQ != null))
                {
                    // fill in missing CRT values from the primes
                    if (this.dP == null) {
                        // With p=61, q=53 and d=2753: dP = 2753 mod 60 = 53, dQ = 2753 mod 52 =
                        // 49, and qInv = 53^-1 mod 61 = 38, because 53*38 = 2014 = 33*61 + 1.
                        this.dP = this.privateExponent.mod(this.primeP.subtract(BigInteger.ONE));
                    }
                    if (this.dQ == null) {
                        this.dQ = this.privateExponent.mod(this.primeQ.subtract(BigInteger.ONE));
                    }
                    if (this.qInv == null) {
                        this.qInv = this.primeQ.modInverse(this.primeP);
                    }
                    this.privateKey = factory.generatePrivate(new RSAPrivateCrtKeySpec(this.modulus, this.publicExponent, this.privateExponent, this.primeP, this.primeQ, this.dP, this.dQ, this.qInv));
                }
                else {
                    this.privateKey = factory.generatePrivate(new RSAPrivateKeySpec(this.modulus, this.privateExponent));
                }

            }

        }
        catch (Exception e) {

            // Any failure, including an invalid spec or an unavailable factory, becomes error 280,
            // and the original exception is not attached.
            throw new CryptoException(280, "Could not validate RSA key data.");
        }
    }

    @Override
    public int getKeySize()
    {
        // For the modulus 3233 (61*53) this gives 12, and it gives 0 before a modulus is set.
        return this.modulus != null ? this.modulus.bitLength() : 0;
    }
}
