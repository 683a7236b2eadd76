package SelvaNex;

/**
 * Codec for a 3-part DER sequence
 */
class DerSequenceThree extends CodecBase
{
	/**
	 * Field order is the wire order used by both encode and decodeBody; reordering these changes
	 * the encoded bytes.
	 */
	LeadingComponent firstComponent;
	MiddleComponent secondComponent;
	/**
	 * decodeBody stops at the first component not yet complete and returns the index reached, so
	 * finishDecode runs only after all three are done.
	 */
	TrailingComponent thirdComponent;


	public DerSequenceThree()
	{
		super();

		// Inner objects
		this.firstComponent = new LeadingComponent();
		this.secondComponent = new MiddleComponent();
		this.thirdComponent = new TrailingComponent();

		// SEQUENCE tag
		tag = 48;
	}


	// -------------------------------------------------------------------------

	@Override
	public void encode(BitSink sink)
		throws EncodingException
	{
		// Components go into a scratch sink first so the whole body exists before wrapWithTag
		// prefixes its length.
		BitSink w = new BitSink();

		// Encode the first component
		this.firstComponent.encode(w);

		// Encode the second component
		this.secondComponent.encode(w);
		
		// Encode the third component
		this.thirdComponent.encode(w);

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
		index = this.firstComponent.decode(source, index);

		// Check the flag
		if (!this.firstComponent.complete)
			return index;
		
		// Decode the second component
		index = this.secondComponent.decode(source, index);

		// Check the flag
		if (!this.secondComponent.complete)
			return index;

		// Decode the third component
		index = this.thirdComponent.decode(source, index);

		// Check the flag
		if (! this.thirdComponent.complete)
			return index;
		
		// Finish the sequence
		return finishDecode(source, index);
	}
}
