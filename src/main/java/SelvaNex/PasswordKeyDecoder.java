package SelvaNex;

import java.math.BigInteger;

class PasswordKeyDecoder extends KeyBase {

    public PasswordKeyDecoder(KeyInputStream is, String password)
    {
        // The four blobs are read in this fixed order. Any failure while reading them surfaces as
        // error 280 with the incorrect-password message.
        try
        {
            m_encExp      = new BigInteger(1, is.readBlob());
            m_modulus     = new BigInteger(1, is.readBlob());
            m_privateKey  = new BigInteger(1, is.readBlob());
            m_publicKey   = new BigInteger(1, is.readBlob());
        } catch ( Exception ex )
		{
			throw new CryptoException(
			        280,
			        "Error decoding key: password was incorrect.");
		}

		// The password is set only after all four values have been decoded.
		setPassword(password);
    }
}
