package SelvaNex;

// Common base of the stream codecs. The state is 0 when new or reset,
// 1 after setStateOne, 2 when finished and 3 after setStateThree.

abstract class BufferedStream {

	InputBuffer input;
	int pos, limit, state;
	byte[] source;
	int sourcePos, sourceEnd;
	long totalOut;
	byte[] buf;

	public abstract int decode(byte[] buffer, int offset, int length)
		throws CodecException2;

	public void setInput(byte[] data, int offset, int length) {
		source = data;
		sourcePos = offset;
		sourceEnd = offset + length;
	}

	public void reset() {
		state = 0;
		totalOut = 0;
		input.reset();
		// Position and limit both restart at 1, not 0.
		pos = limit = 1;
	}

	public boolean atEnd() {
		// True only when all input is consumed and nothing is buffered.
		return sourcePos == sourceEnd && input.isEmpty();
	}

	public boolean isFinished() {
		return state == 2 && input.isEmpty();
	}

	public boolean isNew() {
		return state == 0 && input.isEmpty();
	}

	public void setStateOne() {
		state = 1;
	}

	public void setStateThree() {
		state = 3;
	}

	public int read(byte[] buffer, int offset, int length) {
		// totalOut counts only bytes delivered through read, not those from flushOut.
		int readBytes = input.read(buffer, offset, length);
		totalOut += readBytes;

		return readBytes;
	}

	public int flushOut(byte[] buffer, int offset, int length) {
		// Pending bits are closed with an empty block so the output ends on a byte boundary.
		if (input.bitCount > 0) {
			// empty block: three header bits, byte alignment, then 0x0000 and 0xFFFF
			input.writeBits(0x0, 3);
			input.alignToByte();

			input.writeBits(0x0000, 16);
			input.writeBits(0xFFFF, 16);
		}

		return input.read(buffer, offset, length);
	}
}
