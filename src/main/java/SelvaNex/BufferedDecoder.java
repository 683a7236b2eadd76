/*
 * Encodes a header field and then a body field inside one element tagged 0x30, and decodes them
 * back in the same order.
 */
package SelvaNex;

class BufferedDecoder extends CodecBase
{
					
	FieldCodec headerCodec = new FieldCodec();
	FieldCodec bodyCodec = new FieldCodec();
							
	public BufferedDecoder()
	{			
		tag = 0x30;				
	}	
		
	@Override
	public void encode(BitSink bitSink)
	{			
		BitSink sink = new BitSink();
		
		headerCodec.encode(sink);
				
		bodyCodec.encode(sink);
		
		// Both fields are buffered first, so the wrap sees the whole content before any byte
		// reaches the outer sink.
		sink.wrapWithTag(tag);
		
		/* write the buffered data */
		bitSink.write(sink.toByteArray());
	}
	
	@Override
	protected int decodeBody(byte[] args, int index)
	{
		// Each stage returns early while its codec is incomplete, so finishDecode runs only after
		// both fields are whole.
		index = headerCodec.decode(args, index);
		
		if (!headerCodec.complete)
			return index;

		index = bodyCodec.decode(args, index);

		if (!bodyCodec.complete)
			return index;

		index = finishDecode(args, index);
		return index;
	}		
}
