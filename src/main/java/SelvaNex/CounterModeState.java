/*
 * Holds a key converted to words by BlockCipherUtil and a two-word counter starting at zero, and
 * hands each buffered block with both to BlockCipherUtil.transform.
 */
package SelvaNex;

/**
 * Block cipher state using an expanded key and a two-word counter.
 */
class CounterModeState extends BlockCipherBase {
   private int[] counter;
   private int[] key;

   CounterModeState(byte[] keyBytes, byte[] iv, int cipherMode, int paddingMode) {
      // Passes 8 and 8 to the base with the caller's IV and modes; the flags set below mark key
      // and IV as already supplied.
      super(iv, 8, 8, cipherMode, paddingMode);
      keySet = true;
      ivSet = true;
      singleBlockMode = true;
      key = BlockCipherUtil.toWords(keyBytes);
      // Both counter words start at zero.
      counter = new int[2];
      counter[1] = 0;
      counter[0] = 0;
   }

   @Override
   protected void processBlock() throws Exception {
      BlockCipherUtil.transform(block, key, counter);
   }
}
