package SelvaNex;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates a raw deflate stream (RFC 1951) one byte at a time. When the input stream throws,
 * the inflater keeps its state and the next read resumes.
 */
class InflaterReader {
	private final InputStream in;
	private Inflater inflater;
	private final byte[] buffer = new byte[4096];
	private final byte[] one = new byte[1];

	public InflaterReader(InputStream in) {
		this.in = in;
	}

	public void start() {
		// Must be called before read. The true flag means a raw stream with no zlib header or
		// checksum.
		inflater = new Inflater(true);
	}

	/**
	 * Returns the next inflated byte, or -1 at the end of the stream.
	 */
	public int read() throws IOException, DataFormatException {
		while (true) {
			// Already inflated output is drained before more input is read.
			if (inflater.inflate(one) == 1)
				return one[0] & 0xff;
			if (inflater.finished())
				return -1;
			int n = in.read(buffer, 0, buffer.length);
			// The input ended before deflate's final block.
			if (n < 0)
				throw new EOFException("Unexpected end of compressed data.");
			inflater.setInput(buffer, 0, n);
		}
	}
}
