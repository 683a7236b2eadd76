package SelvaNex;

import java.math.BigInteger;

class PasswordKeyDecoder extends DsaKeyLoader {

    public PasswordKeyDecoder(SshReader is, String provider)
    {
        // The four blobs are read in this fixed order. Any failure while reading them surfaces as
        // error 280 with the incorrect-password message.
        try
        {
            p = new BigInteger(1, is.readBytes());
            q = new BigInteger(1, is.readBytes());
            g = new BigInteger(1, is.readBytes());
            y = new BigInteger(1, is.readBytes());
        } catch ( Exception ex )
		{
			throw new CryptoException(
			        280,
			        "Error decoding key: password was incorrect.");
		}

		// The provider is set only after all four values have been decoded.
		buildKey(provider);
    }
}
