package SelvaNex;

/** CAST-128 decryptor made by AesGcmAlgorithm; the counterpart of KeyedCounterMode. */
class GcmDecryptor extends BlockCipherBase {
  private int[] scheduleWords = new int[16];
  private byte[] scheduleBytes = new byte[16];
  private int rounds;

  GcmDecryptor(byte[] key, byte[] iv, int cipherMode, int paddingMode) {
    super(iv, 8, 8, cipherMode, paddingMode);
    // The key is expanded once here; every block of this decryptor reuses the same schedule.
    rounds = Cast5.expandKey(key, scheduleWords, scheduleBytes);
  }

  // OFB and CFB run the forward cipher to make their keystream.
  @Override
  protected void processBlock() throws Exception {
    // Every other mode runs the inverse cipher on the block itself.
    if (mode == 3 || mode == 4)
      Cast5.transformBlock(block, scheduleWords, scheduleBytes, rounds);
    else
      Cast5.inverseBlock(block, scheduleWords, scheduleBytes, rounds);
  }
}
