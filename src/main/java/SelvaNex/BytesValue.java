/*
 * Codec value holding raw bytes: encode writes data under tag 12, and decode replaces data with
 * the bytes read back.
 */
package SelvaNex;

class BytesValue extends Codec {
	byte[] data = new byte[0];

	public BytesValue() {
		tag = 12;
	}

	public BytesValue(byte[] data) {
		tag = 12;
		this.data = data;
	}

	@Override
	public void encode(MessageBuffer out) throws CodecException {
		out.writeBytes(data, tag);
	}

	@Override
	public void decode(MessageBuffer in) throws CodecException {
		this.data = in.readBytes();
	}
}
