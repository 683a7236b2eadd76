package SelvaNex;

/**
 * Bounded byte queue joining the stages of a pipe. The writing side closes it when its data has
 * ended.
 */
class PipeBuffer {
	private final byte[] data;
	/**
	 * start is the oldest byte and count the bytes held; e.g. capacity 4, start 3, count 2 puts
	 * the next byte at index 1.
	 */
	private int start, count;
	private boolean closed;

	public PipeBuffer(int capacity) {
		data = new byte[capacity];
	}

	public int available() {
		return count;
	}

	public int freeSpace() {
		return data.length - count;
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		closed = true;
	}

	/**
	 * Does not check for room, so callers check freeSpace first, as write does.
	 */
	public void put(int b) {
		data[(start + count++) % data.length] = (byte) b;
	}

	/**
	 * Queues as many bytes as there is room for and returns how many.
	 */
	public int write(byte[] buffer, int offset, int length) {
		int n = Math.min(length, freeSpace());
		for (int i = 0; i < n; i++)
			put(buffer[offset + i]);
		return n;
	}

	public int read(byte[] buffer, int offset, int length) {
		int n = Math.min(length, count);
		for (int i = 0; i < n; i++) {
			buffer[offset + i] = data[start];
			start = (start + 1) % data.length;
		}
		count -= n;
		return n;
	}
}
