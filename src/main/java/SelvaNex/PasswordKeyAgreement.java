package SelvaNex;

import java.math.BigInteger;

class PasswordKeyAgreement extends RsaKeyLoader

{
    /**
     * Initializes a new instance of the PasswordKeyAgreement class.
     *
     * @param input  The input.
     * @param provider The provider.
     */
    public PasswordKeyAgreement(SshReader input, String provider)

    {
        super();
        try
        {
            // The public exponent and then the modulus are read from the input as unsigned
            // magnitudes, so values with a high first bit stay positive.
            this.publicExponent = new BigInteger(1, input.readBytes());
            this.modulus = new BigInteger(1, input.readBytes());
        }
        catch (Exception ex)
        {
            // Any read or conversion failure is reported as a wrong password with code 280.
            throw new CodecException2(280, "Error decoding key: password was incorrect.");
        }

        // The provider is applied only after both values have been read.
        this.buildKey(provider);
    }
}
