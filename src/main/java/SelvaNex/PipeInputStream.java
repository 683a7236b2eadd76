package SelvaNex;

import java.io.InputStream;

/**
 * Reads a pipe as a stream. When the pipe is empty and not closed, the source is asked for
 * more; if there is still nothing, CodecException 130 says that no progress can be made yet.
 */
class PipeInputStream extends InputStream {
	private final PipeBuffer pipe;
	private final PipeSource source;

	public PipeInputStream(PipeBuffer pipe, PipeSource source) {
		this.pipe = pipe;
		this.source = source;
	}

	@Override
	public int read() {
		byte[] one = new byte[1];
		// The mask maps the byte to 0-255, so a 0xFF byte is not mistaken for the end (-1).
		return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
	}

	@Override
	public int read(byte[] buffer, int offset, int length) {
		// Queued data is returned before the closed check, so bytes written before close are still
		// read.
		if (pipe.available() == 0 && !pipe.isClosed() && source != null)
			source.supply(pipe);
		if (pipe.available() > 0)
			return pipe.read(buffer, offset, length);
		if (pipe.isClosed())
			return -1;
		throw new CodecException(130, "No input available yet.");
	}
}
