/*
 * Builds three expanded DES key schedules from 8-byte slices of key at offsets 0, 8 and 16, and
 * processBlock encrypts the current block with all three.
 */
package SelvaNex;

class TripleDesEngine extends BlockModeCipher {

	private int[] key1 = new int[32];

	private int[] key2 = new int[32];

	private int[] key3 = new int[32];

	TripleDesEngine(byte[] key, byte[] iv, int mode, int padding) {
		super(iv, 8, 8, mode, padding);
		DesKeySchedule.expand(key, 0, key1);
		DesKeySchedule.expand(key, 8, key2);
		if (key.length == 24) {
			key3 = new int[32];
			DesKeySchedule.expand(key, 16, key3);
		}
		else key3 = key1; // a 16-byte key reuses the first key as the third
		keySet = true;
		ivSet = true;
	}

	@Override
	protected void processBlock() throws Exception {
		BlockCipher.encryptBlock(block, key1, key2, key3);
	}

}
