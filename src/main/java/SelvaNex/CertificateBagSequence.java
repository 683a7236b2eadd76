package SelvaNex;

class CertificateBagSequence extends ExtendedSequenceBase
{
	public CertificateBagSequence()
	{
		tag = 0x31;
	}

	@Override
	public void writeTo(DerOutput out) throws EncodingException
	{
		// write children
		DerOutput o = new DerOutput();
		for(int i=0;i<elements.size();i++)
		{
			// check the type
			if(elements.get(i) instanceof Asn1Element)
				((CertificateChoice)elements.get(i)).writeTo(o);
			else
				throw new EncodingException(222, "Type validation error in ExtendedCertificatesAndCertificates.");
		}

		// write the length and value of self to out
		o.wrapWithTag(tag);
		out.write(o.toByteArray());
	}

	@Override
	protected Asn1Element createChild()
	{
		// create certificate
		return new CertificateChoice();
	}
}
