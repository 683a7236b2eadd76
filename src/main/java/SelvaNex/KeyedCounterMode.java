package SelvaNex;

class KeyedCounterMode extends BlockModeCipher 
{

  // ------------ Class data ------------------

  // Key schedule
  private int scheduleWords[] = new int[16];

  private byte scheduleBytes[] = new byte[16];

  private int rounds = 16;

  // ------------ Instance methods ------------

  /**
   * Constructs the cipher with an 8-byte block and expands the key.
   */
  KeyedCounterMode(byte[] key, byte[] iv, int cipherMode, int paddingMode) {

    // Both sizes passed to the parent are 8 bytes.
    super(iv, 8, 8, cipherMode, paddingMode);
    // The count returned by expandKey replaces the default of 16 rounds, and processBlock uses it.
    rounds = Cast5.expandKey(key, scheduleWords, scheduleBytes);

    // Key and IV are both ready once the constructor ends.
    keySet = true;
    ivSet = true;

  }

  // --------------------
  // --------------------

  // Process the current block of data.

  @Override
  protected void processBlock() throws Exception {

    Cast5.transformBlock( block, scheduleWords,  scheduleBytes, rounds );

  }

} // end of KeyedCounterMode class
