package SelvaNex;

/**
 * Output queue of a stream codec: whole bytes waiting to be read, plus a bit accumulator that
 * packs bits least significant first, as deflate streams (RFC 1951) store them.
 */
class InputBuffer {
	private byte[] data = new byte[1024];
	private int start, end;
	private int bits;
	/**
	 * Between calls it holds 0 to 7 bits, so one write may take at most 25 bits without losing
	 * any.
	 */
	int bitCount;

	public void reset() {
		start = end = 0;
		bits = bitCount = 0;
	}

	/**
	 * True when no whole byte is queued.
	 */
	public boolean isEmpty() {
		return start == end;
	}

	public int read(byte[] buffer, int offset, int length) {
		int n = Math.min(length, end - start);
		System.arraycopy(data, start, buffer, offset, n);
		start += n;
		// Rewinding once drained lets the array be reused from the start instead of growing.
		if (start == end)
			start = end = 0;
		return n;
	}

	public void writeBits(int value, int nbits) {
		// Bits above nbits are masked off. writeBits(1, 1) followed by writeBits(1, 2) leaves
		// 0b011 with a count of 3.
		bits |= (value & ((1 << nbits) - 1)) << bitCount;
		bitCount += nbits;
		while (bitCount >= 8) {
			putByte(bits);
			bits >>>= 8;
			bitCount -= 8;
		}
	}

	/**
	 * Pads the partial byte with zero bits and queues it.
	 */
	public void alignToByte() {
		if (bitCount > 0)
			putByte(bits);
		bits = bitCount = 0;
	}

	private void putByte(int b) {
		if (end == data.length) {
			byte[] grown = new byte[data.length * 2];
			// Growing also moves the unread bytes to the front.
			System.arraycopy(data, start, grown, 0, end - start);
			end -= start;
			start = 0;
			data = grown;
		}
		data[end++] = (byte) b;
	}
}
