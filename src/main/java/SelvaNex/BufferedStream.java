package SelvaNex;

// Common base of the stream codecs. The state is 0 when new or reset,
// 1 after finish, 2 when finished and 3 after flush.

abstract class BufferedStream {

	InputBuffer pending;
	int position, windowEnd, state;
	byte[] input;
	int inputPos, inputEnd;
	long totalBytes;
	byte[] window;

	public abstract int read(byte[] buffer, int offset, int length)
		throws CodecException2;

	public void setInput(byte[] data, int offset, int length) {
		input = data;
		inputPos = offset;
		inputEnd = offset + length;
	}

	public void reset() {
		state = 0;
		totalBytes = 0;
		pending.reset();
		// Position and limit both restart at 1, not 0.
		position = windowEnd = 1;
	}

	public boolean atEnd() {
		// True only when all input is consumed and nothing is buffered.
		return inputPos == inputEnd && pending.isEmpty();
	}

	public boolean isFinished() {
		return state == 2 && pending.isEmpty();
	}

	public boolean isNew() {
		return state == 0 && pending.isEmpty();
	}

	public void finish() {
		state = 1;
	}

	public void flush() {
		state = 3;
	}

	public int readPending(byte[] buffer, int offset, int length) {
		// totalBytes counts only bytes delivered through read, not those from flushOut.
		int readBytes = pending.read(buffer, offset, length);
		totalBytes += readBytes;

		return readBytes;
	}

	public int flushOut(byte[] buffer, int offset, int length) {
		// Pending bits are closed with an empty block so the output ends on a byte boundary.
		if (pending.bitCount > 0) {
			// empty block: three header bits, byte alignment, then 0x0000 and 0xFFFF
			pending.writeBits(0x0, 3);
			pending.alignToByte();

			pending.writeBits(0x0000, 16);
			pending.writeBits(0xFFFF, 16);
		}

		return pending.read(buffer, offset, length);
	}
}
