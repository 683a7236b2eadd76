/*
 * Runs a block transform, which subclasses supply through processBlock acting on the shared block
 * buffer, over whole inputs in the mode and padding the base class holds. transform is the entry
 * point. It checks bounds, then takes one of three paths: the single-block path, the CTS path for
 * mode 5, or padding the input and handing it to processBlocks. The ECB, CBC, OFB and CFB loops
 * each stage data in block, call processBlock and copy the result out. The three chaining loops
 * start from iv and copy the final block back into iv, so back-to-back calls continue one chain.
 */
package SelvaNex;

abstract class BlockModeCipher extends BlockCipherBase
{
	protected BlockModeCipher(byte[] iv, int blockSize, int feedbackSize, int mode, int padding) {
		super(iv, blockSize, feedbackSize, mode, padding);
	}
	
	
	
	/**
	 * Each pass copies one full block in, processes it in place and copies it out. len must be a
	 * whole number of blocks, which transform's padding provides in padded modes.
	 */
	@Override
	protected void ecbBlocks(byte[] v, int off, int len, byte[] out, int out_off) throws Exception {
		while (len > 0) {
			System.arraycopy(v, off, block, 0, blockSize);
			off += blockSize;
			
			processBlock();
			
			System.arraycopy(block, 0, out, out_off, blockSize);
			out_off += blockSize;
			len -= blockSize;
		}
	}
	
	/**
	 * Seeds block with iv, then XORs each input block into the previous output before
	 * processBlock, so every output block depends on all earlier ones. The last output is saved to
	 * iv.
	 */
	@Override
	protected void cbcBlocks(byte[] v, int off, int len, byte[] out, int out_off) throws Exception {
		
		System.arraycopy(iv, 0, block, 0, blockSize);
		
		while (len > 0) {
			for (int i=0; i<blockSize; ++i) block[i] ^= v[off++];
			
			processBlock();
			
			System.arraycopy(block, 0, out, out_off, blockSize);
			out_off += blockSize;
			len -= blockSize;
		}
		
		System.arraycopy(block, 0, iv, 0, blockSize);
	}
	
	/**
	 * Each pass processes the running block to get keystream, XORs it with up to blockSize input
	 * bytes, and leaves block unchanged, so input never feeds back. A short tail is handled: len
	 * 20 with blockSize 16 uses 16 bytes, then 4.
	 */
	@Override
	protected void ofbBlocks(byte[] v, int off, int len, byte[] out, int out_off) throws Exception {
		
		System.arraycopy(iv, 0, block, 0, blockSize);
		
		while (len > 0) {
			processBlock();
			
			int remain = Math.min(len, blockSize);
			for (int i=0; i<remain; ++i) {
				out[out_off++] = (byte) (block[i] ^ v[off++]);
				len -= 1;
			}
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}
	
	/**
	 * Same as the loop above, except each output byte is also stored back into block, so the next
	 * pass processes the previous output. For a short tail only those leading bytes of block are
	 * replaced before block is copied into iv.
	 */
	@Override
	protected void cfbBlocks(byte[] v, int off, int len, byte[] out, int out_off) throws Exception {
		
		System.arraycopy(iv, 0, block, 0, blockSize);
		
		while (len > 0) {
			processBlock();
			
			int remain = Math.min(len, blockSize);
			for (int i=0; i<remain; ++i) {
				out[out_off++] = block[i] = (byte) (block[i] ^ v[off++]);
				len -= 1;
			}
		}
		System.arraycopy(block, 0, iv, 0, blockSize);
	}
	
	@Override
	protected void singleBlock(byte[] v, int off, int len, byte[] out, int out_off) throws Exception {
		// Resizes the shared block to exactly len, so in single-block mode processBlock works on
		// an input of any size.
		if (block == null || block.length != len) block = new byte[len];
		System.arraycopy(v, off, block, 0, len);
		processBlock();
		System.arraycopy(block, 0, out, out_off, len);
	}
	
	protected byte[] processCts(byte[] v, int r_off, int r_len) throws Exception {
		byte[] u = new byte[r_len];
		// The returned count is how much of u holds output; only that many bytes are copied into
		// the result.
		int length = ctsPrefix(v, r_off, r_len, u, 0);
		
		
		if (ctsLength <= blockSize) {
			throw new Exception("CTS require the plaintext to be longer than one block.");
		}
		
		byte[] out1 = new byte[blockSize];
		// Chains from iv. cbcBlocks writes its last output back into iv, so the second call below
		// chains from out1.
		cbcBlocks(ctsBuffer, 0, blockSize, out1, 0);
		
		// Zeroes the bytes past the short last block so it is enciphered as a full block.
		for (int i=ctsLength; i<ctsBuffer.length; ++i) {
			ctsBuffer[i] = 0;
		}
		
		byte[] out2 = new byte[blockSize];
		cbcBlocks(ctsBuffer, blockSize, blockSize, out2, 0);
		
		//join the leading output, the whole second block and the first block cut to the remaining length
		byte[] r = new byte[length + ctsLength];
		// r is length + ctsLength long. With blockSize 16 and ctsLength 20, out2 contributes 16
		// bytes and only the first 4 bytes of out1 follow.
		System.arraycopy(u, 0, r, 0, length);
		
		System.arraycopy(out2, 0, r, length, out2.length);
		
		System.arraycopy(out1, 0, r, length + out2.length, ctsLength - blockSize);
		return r;
	}
	
	protected abstract void processBlock() throws Exception;
	

	/**
	 * Returns a new array. Non-CTS output is the padded length, so it can be longer than len.
	 */
	public byte[] transform(byte[] v, int off, int len) throws Exception {
		
		
		if (off + len > v.length) {
			throw new Exception("Offset and length combination goes beyond bounds of array.");
		}
		if (singleBlockMode) {
			//single block mode
			
			byte[] out = new byte[len];
			singleBlock(v, off, len, out, 0);
			return out;
		}
		// CTS is routed away before padding because it handles lengths that are not whole blocks
		// itself.
		if (mode == 5) {
			return processCts(v, off, len);
		}
		
		// For example, blockSize 16 and len 20 give remain 4.
		int remain = len % blockSize;
		
		//pad to the block size
		if (mode != 4 && mode != 3) {  //modes 3 and 4 are not padded
			// padding 1 means no padding, so an input that is not a whole number of blocks is
			// rejected.
			if (remain > 0 && padding == 1) {
				throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");
			}
			if (padding != 1) {
				// extra is always between 1 and blockSize. An aligned input still gains a full
				// block: with blockSize 16, len 32 grows to 48 and len 20 grows to 32.
				int extra = blockSize - remain;
				if (extra > 0) {
					byte[] padded = new byte[len + extra];
					System.arraycopy(v, off, padded, 0, len);
					
					byte pad_byte = 0;
					// Padding 2 fills with the pad count and padding 3 with zeros; padding 4 and 5
					// also end with the count.
					switch (padding) {
						case 2:
						case 4:
						case 5:
						pad_byte = (byte) extra;
						break;
						case 3:
						pad_byte = 0;
						break;
					}
					
					byte[] rand = CryptoUtil.randomBytes(blockSize);

					for (int i=len; i<len+extra; ++i) {
						byte padByte = pad_byte;
						// Every pad byte but the last is zero for padding 4 and random for padding
						// 5; the last byte keeps pad_byte.
						if (i < len + extra - 1) {
							if (padding == 4) padByte = 0;
							if (padding == 5) padByte = rand[i%blockSize];
						}
						padded[i] = padByte;
					}
					
					// The padded copy replaces the caller's range, so processBlocks sees offset 0
					// and the grown length.
					v = padded;
					off = 0;
					len += extra;
				}
			}
		}
		
		byte[] out = new byte[len];
		processBlocks(v, off, len, out, 0);
		return out;
	}
}
