/*
 * Encodes an identifier, an optional element with tag number 1 and a body inside one element
 * tagged 0x30, buffering the content before it is wrapped. Decoding follows the same order and can
 * stop early at any stage. Whether the optional element is present is decided once, by peeking at
 * the next tag after the identifier.
 */
package SelvaNex;

class BufferedEncoder extends CodecBase
{				
	ObjectIdentifierCodec headerCodec = new ObjectIdentifierCodec();
	CodecBase flagCodec = new CodecBase();
	BodyCodec bodyCodec = new BodyCodec();
	
	/**
	 * Set by readFlag, so presence is decided only once across repeated decode calls.
	 */
	private boolean flagRead = false;
					
	public BufferedEncoder()
	{			
		tag = 0x30;			
		flagCodec.setTagNumber(1);
	}	
		
	@Override
	public void encode(BitSink sink) throws CryptoException
	{		
		BitSink writer = new BitSink();
		
		headerCodec.encode(writer);

		if(flagCodec.isPresent())
			flagCodec.encode(writer);

		bodyCodec.encode(writer);			
		
		writer.wrapWithTag(tag);

		/* write the buffered data */
		sink.write(writer.toByteArray());
	}
	
	@Override
	protected int decodeBody(byte[] args, int index)
	{	
		index = headerCodec.decode(args, index);
		
		if (!headerCodec.complete)
			return index;	
			
		if(!flagRead)
		{
			// With no byte left to peek at, presence stays undecided and decoding stops here until
			// more input arrives.
			if(index >= args.length)
				return index;
				
			readFlag(args, index);
		}
				
		if(flagCodec.isPresent())
		{
			index = flagCodec.decode(args, index);					
		}
			
		index = bodyCodec.decode(args, index);

		if (!bodyCodec.complete)
			return index;
		
		index = finishDecode(args, index);
		return index;
	}
		
	/* decides once whether the optional element is present */
	private void readFlag(byte[] args, int index)
	{
		if(peekTag(args, index) == 1)
			flagCodec.setPresent(true);
		else
			flagCodec.setPresent(false);
		flagRead = true;
	}
}
