package SelvaNex;

/**
 * A stage of a pipe: data written to its input pipe comes out of its output pipe, transformed
 * by fill.
 */
abstract class PipeFilter {
	protected int state = 0;
	/**
	 * Each side holds at most 64 KiB; write returns less than asked when the input is full.
	 */
	protected PipeBuffer input = new PipeBuffer(65536);
	protected PipeBuffer output = new PipeBuffer(65536);

	/**
	 * Moves what it can from the input pipe to the output pipe; returns true once, when the
	 * stream has ended.
	 */
	protected abstract boolean fill();

	/**
	 * Called when the upstream has finished.
	 */
	public abstract void finish();

	/**
	 * Queues input and returns how many bytes there was room for.
	 */
	public int write(byte[] buffer, int offset, int length) {
		return input.write(buffer, offset, length);
	}

	/**
	 * Marks the end of the input.
	 */
	public void closeInput() {
		input.close();
	}

	/**
	 * Runs the filter and returns the output it produced, or -1 once the stream has ended and
	 * all its output was read.
	 */
	public int read(byte[] buffer, int offset, int length) {
		// fill runs only while the output is empty and open; once it reports the end, the output
		// stays closed.
		if (output.available() == 0 && !output.isClosed() && fill())
			output.close();
		// -1 comes only after the closed output is drained, so no produced byte is lost.
		if (output.available() == 0 && output.isClosed())
			return -1;
		return output.read(buffer, offset, length);
	}
}
