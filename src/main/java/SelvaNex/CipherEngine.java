/*
 * Hands each block to a shared transform, together with the key split into words and a two-word
 * counter that starts at zero; the mode and padding values go to the superclass.
 */
package SelvaNex;

// Manages the cipher engine.
class CipherEngine extends BlockModeCipher
{
    private int[] m_keyWords;
    private int[] m_counter;

    CipherEngine(byte[] key, byte[] iv, int cipherMode, int paddingMode)
    {
        super(iv, 8, 8, cipherMode, paddingMode);
        this.m_keyWords = BlockCipherUtil.toWords(key);
        this.m_counter = new int[2];
        this.m_counter[1] = this.m_counter[0] = 0;
        // The key and IV come in through the constructor, so both are marked as set.
        this.keySet = true;
        this.ivSet = true;
        this.singleBlockMode = true;
    }

  @Override
  protected void processBlock() throws Exception
  {
    BlockCipherUtil.transform(this.block, this.m_keyWords, this.m_counter);
  }
}
