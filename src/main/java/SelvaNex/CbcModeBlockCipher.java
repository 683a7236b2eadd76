/*
 * Adapts BlockCipherCore to the base cipher class: the constructor expands the key once into a
 * 40-entry schedule and a 1024-entry S-box table, and processBlock encrypts the base class's block
 * for modes 3 and 4 and decrypts it for any other mode.
 */
package SelvaNex;

class CbcModeBlockCipher extends BlockCipherBase {
    private int[] keySchedule = new int[40];
    private int[] sboxes = new int[1024];

    CbcModeBlockCipher(byte[] key, byte[] iv, int cipherMode, int paddingMode) {
        super(iv, 16, 16, cipherMode, paddingMode);
        BlockCipherCore.expandKey(key, this.keySchedule, this.sboxes);
        this.keySet = true;
        this.ivSet = true;
    }

    @Override
    protected void processBlock() throws Exception {
        if (this.mode == 4 || this.mode == 3) {
            BlockCipherCore.encryptBlock(this.block, this.keySchedule, this.sboxes);
        } else {
            BlockCipherCore.decryptBlock(this.block, this.keySchedule, this.sboxes);
        }
    }
}
