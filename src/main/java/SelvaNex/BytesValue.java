package SelvaNex;

/**
 * Codec for a raw byte array with type tag 12. Its data starts as an empty array, never null.
 */
class BytesValue extends Codec {
	byte[] data = new byte[0];

	public BytesValue() {
		type = 12;
	}

	public BytesValue(byte[] data) {
		type = 12;
		this.data = data;
	}

	@Override
	public void write(MessageBuffer out) throws CodecException {
		out.writeBytes(data, type);
	}

	@Override
	public void read(MessageBuffer in) throws CodecException {
		this.data = in.readBytes();
		finishRead(in);
	}
}
