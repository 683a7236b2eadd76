package SelvaNex;

import java.math.BigInteger;

class PasswordKeyAgreement extends KeyAgreementBase

{
    /**
     * Initializes a new instance of the PasswordKeyAgreement class.
     *
     * @param input  The input.
     * @param password The password.
     */
    public PasswordKeyAgreement(InputBuffer2 input, String password)

    {
        super();
        try
        {
            // Both exponents are read from the input as unsigned magnitudes, public first and
            // private second, so values with a high first bit stay positive.
            this.publicExponent = new BigInteger(1, input.readBytes());
            this.privateExponent = new BigInteger(1, input.readBytes());
        }
        catch (Exception ex)
        {
            // Any read or conversion failure is reported as a wrong password with code 280.
            throw new CodecException2(280, "Error decoding key: password was incorrect.");
        }

        // The password is applied only after both exponents have been read.
        this.applyPassword(password);
    }
}
