package SelvaNex;

/**
 * Codec for a 2-part DER sequence
 */
class DerSequenceTwo extends CodecBase
{
	/**
	 * Field order is the wire order shared by encode and decodeBody.
	 */
	BodyCodec primaryComponent;
	/**
	 * Read only after the first component reports complete; finishDecode runs only when both have,
	 * otherwise the index reached so far is returned.
	 */
	SecondaryCodec secondaryComponent;


	public DerSequenceTwo()
	{
		super();
		
		// Inner objects
		this.primaryComponent = new BodyCodec();
		this.secondaryComponent = new SecondaryCodec();
		
		// SEQUENCE tag
		tag = 48;
	}

	// -------------------------------------------------------------------------

	@Override
	public void encode(BitSink sink)
		throws CryptoException
	{
		// Scratch sink: the body must be complete before wrapWithTag can prefix its length.
		BitSink w = new BitSink();
		
		// Encode the first component
		this.primaryComponent.encode(w);
		
		// Encode the second component
		this.secondaryComponent.encode(w);

		// Wrap the encoded components with the tag and length
		w.wrapWithTag(tag);

		// Write the new array
		sink.write(w.toByteArray());
	}

	// -------------------------------------------------------------------------

	@Override
	protected int decodeBody(byte[] source, int index)
	{
		// Decode the first component
		index = this.primaryComponent.decode(source, index);
		
		// Check the flag
		if (!this.primaryComponent.complete)
			return index;
		
		// Decode the second component
		index = this.secondaryComponent.decode(source, index);
		
		// Check the flag
		if (!this.secondaryComponent.complete)
			return index;
		
		// Finish the sequence
		return finishDecode(source, index);
	}
}
