package SelvaNex;

/**
 *  ASN.1 choice between a certificate and an extended certificate.
 */
class ExtendedCertificateChoice
	extends CodecBase
{

	AsnCertificate certificate = null;
	ExtendedCertificate extendedCertificate = null;

	/**
	 * Set once the tag has picked an alternative, so later decode calls feed the same object
	 * instead of choosing again.
	 */
	private boolean decoded = false;


	/**
	 *  Constructs an empty choice.
	 */
	public ExtendedCertificateChoice()
	{
	}


	/**
	 *  Encodes whichever choice is set to a bit sink.
	 *
	 *  @param sink The bit sink to encode to.
	 */
	@Override
	public void encode(BitSink sink)
		throws CodecException2
	{
		if (certificate == null && extendedCertificate == null)
			throw new CodecException2(226, "None of the choices were specified in ExtendedCertificateOrCertificate.");

		// If both are set, only certificate is written.
		if (certificate != null)
			certificate.encode(sink);
		else if (extendedCertificate != null)
			extendedCertificate.encode(sink);
	}


	/**
	 *  Decodes the choice from a byte array.
	 *
	 *  @param source The data to decode. Only the first bytes are cunsumed
	 *  by this method.
	 *  @param index The first index to read.
	 *  @return The new index, indicating where the next read is to begin.
	 */
	@Override
	public int decode(byte[] source, int index)
	{
		if (complete)
			return index;

		// Need to determine what type this is. We can do this by reading the ASN tag.
		if (!decoded)
		{
			// Both are cleared before choosing, so at most one is non-null after a choice is made.
			certificate = null;
			extendedCertificate = null;

			// Safety check to make sure we don't attempt to index beyond the end of our data.
			if (index >= source.length)
				return index;

			// 0xA0 is the context-specific constructed tag [0] and selects the extended
			// certificate; 0x30 is SEQUENCE and selects the plain one. No data at index returns
			// without choosing.
			if (peekTag(source, index) == 0xA0)
			{
				extendedCertificate = new ExtendedCertificate();

				decoded = true;
			}
			else if (peekTag(source, index) == 0x30)
			{
				certificate = new AsnCertificate();

				decoded = true;
			}
			else
				throw new CodecException2(222, "Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
		}

		if (extendedCertificate != null)
		{
			index = extendedCertificate.decode(source, index);

			// The choice takes over the chosen element's offset, length and completion, so callers
			// see it as that element.
			offset = extendedCertificate.offset;
			length = extendedCertificate.length;
			complete = extendedCertificate.complete;
		}
		else if (certificate != null)
		{
			index = certificate.decode(source, index);

			offset = certificate.offset;
			length = certificate.length;
			complete = certificate.complete;
		}

		return index;
	}

}
