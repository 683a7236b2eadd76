package SelvaNex;

/**
 * Collects literal and match symbols and writes them as one deflate block with the fixed
 * Huffman codes of RFC 1951 3.2.6.
 */
class HuffmanBlockWriter {
	/**
	 * Callers must flush when a write returns true; one more write would overflow the array.
	 */
	private static final int BLOCK_SYMBOLS = 16384;
	private static final int[] LENGTH_BASE = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
		35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258 };
	private static final int[] LENGTH_EXTRA = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
		3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0 };
	private static final int[] DIST_BASE = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
		257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };
	private static final int[] DIST_EXTRA = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
		7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };

	// a literal is stored as its value, a match as -(length << 16 | distance)
	private int[] symbols = new int[BLOCK_SYMBOLS];
	private int count;

	public void reset() {
		count = 0;
	}

	/**
	 * Returns true when the block is full and must be flushed.
	 */
	public boolean writeLiteral(int value) {
		symbols[count++] = value;
		return count == BLOCK_SYMBOLS;
	}

	public boolean writeMatch(int length, int distance) {
		// Distance takes the low 16 bits, which fits deflate's maximum of 32768. For example,
		// length 3 at distance 1 is stored as -196609.
		symbols[count++] = -(length << 16 | distance);
		return count == BLOCK_SYMBOLS;
	}

	/**
	 * Writes the block header, the symbols and the end-of-block code.
	 */
	public void flushBlock(InputBuffer out, boolean last) {
		out.writeBits(last ? 1 : 0, 1);
		// BTYPE 01: fixed Huffman codes.
		out.writeBits(1, 2);
		for (int i = 0; i < count; i++) {
			int s = symbols[i];
			if (s >= 0) {
				writeSymbol(out, s);
				continue;
			}
			int length = -s >>> 16;
			int distance = -s & 0xffff;
			// find returns the last base that is not above the value. Length 10 gives index 7,
			// symbol 264 and 0 extra bits.
			int code = find(LENGTH_BASE, length);
			writeSymbol(out, 257 + code);
			out.writeBits(length - LENGTH_BASE[code], LENGTH_EXTRA[code]);
			code = find(DIST_BASE, distance);
			// Fixed distance codes are 5 bits and, as Huffman codes, go out reversed.
			out.writeBits(reverse(code, 5), 5);
			out.writeBits(distance - DIST_BASE[code], DIST_EXTRA[code]);
		}
		writeSymbol(out, 256);
	}

	private static int find(int[] base, int value) {
		int i = base.length - 1;
		while (base[i] > value)
			i--;
		return i;
	}

	// fixed literal/length codes; Huffman codes go out most significant bit first
	private static void writeSymbol(InputBuffer out, int symbol) {
		if (symbol < 144)
			out.writeBits(reverse(0x30 + symbol, 8), 8);
		else if (symbol < 256)
			out.writeBits(reverse(0x190 + symbol - 144, 9), 9);
		else if (symbol < 280)
			out.writeBits(reverse(symbol - 256, 7), 7);
		else
			out.writeBits(reverse(0xc0 + symbol - 280, 8), 8);
	}

	private static int reverse(int code, int nbits) {
		// Reverses the low nbits bits: reverse(6, 3) is 3.
		return Integer.reverse(code) >>> (32 - nbits);
	}
}
