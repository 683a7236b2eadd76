package SelvaNex;

/**
 * Children are encoded into a separate buffer first so the tag and total length can be written
 * ahead of them in one piece.
 */
class CertificateBagSequence extends ExtendedSequenceBase
{
	public CertificateBagSequence()
	{
		tag = 0x31;
	}

	@Override
	public void encode(BitSink out) throws EncodingException
	{
		// write children
		BitSink o = new BitSink();
		// Any child that is not an ExtendedCertificateChoice aborts with error 222, and nothing at
		// all is written to out.
		for(int i=0;i<elements.size();i++)
		{
			// check the type
			if(elements.get(i) instanceof ExtendedCertificateChoice)
				((ExtendedCertificateChoice)elements.get(i)).encode(o);
			else
				throw new EncodingException(222, "Type validation error in ExtendedCertificatesAndCertificates.");
		}

		// write the length and value of self to out
		o.wrapWithTag(tag);
		out.write(o.toByteArray());
	}

	@Override
	protected CodecBase createChild()
	{
		// create certificate
		return new ExtendedCertificateChoice();
	}
}
