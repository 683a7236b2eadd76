package SelvaNex;

class BlockEncoder extends ByteCodecBase
{		
			
	WrappedCodec codec = new WrappedCodec();
					
	@Override
	public void encode(BitWriter writer) throws CryptoException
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
