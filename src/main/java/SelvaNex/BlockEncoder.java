/*
 * Passes encoding and decoding straight to a WrappedCodec. It copies that codec's completion flag,
 * so once the value is whole, decode returns at once.
 */
package SelvaNex;

class BlockEncoder extends CodecBase
{		
			
	WrappedCodec codec = new WrappedCodec();
					
	@Override
	public void encode(BitSink writer) throws CryptoException
	{	
		codec.encode(writer);
	}
	
	@Override
	public int decode(byte[] args, int index) throws CryptoException
	{
		if (complete)
			return index;
			
		index = codec.decode(args, index);
		complete = codec.complete;
				
		return index;
	}		
		
}
