/*
 * Encrypts and decrypts a byte array in place with an XXTEA-style mix. The bytes are read as
 * big-endian 32-bit words; each word is changed using its neighbours, a running sum and one of the
 * four key words; then the words are written back. readKey turns 16 key bytes into the int[4] both
 * methods take. decrypt walks the same rounds in reverse, subtracting where encrypt adds.
 */
package SelvaNex;

public class XxteaCipher
{
	/**
	 * Masks each shifted byte so sign extension of negative bytes cannot spill into higher bits.
	 */
	private static int readInt(byte[] v, int offset) {
		return ((v[offset] << 24) & 0xff000000)  
				| ((v[offset+1] << 16) & 0x00ff0000)  
				| ((v[offset+2] << 8)  & 0x0000ff00)  
				| ((v[offset+3] ) & 0x000000ff);  
	}  
	
	private static void writeInt(int i, byte[] v, int offset) {  
		v[offset] = (byte) (i >>> 24);   
		v[offset+1] = (byte) (i >>> 16);
		v[offset+2] = (byte) (i >>> 8);
		v[offset+3] = (byte) (i );  
	}

	/**
	 * Needs at least 16 key bytes; the first 16 become four big-endian words.
	 */
	static void readKey(byte[] rawKey, int[] key) {  
    	for(int i=0; i<4; ++i) key[i] = readInt(rawKey, i*4);
	}
	
	static void encrypt(byte[] b_text,  int[] key)
    {
		int[] text;
		
        // Only whole words are mixed, so bytes past the last multiple of 4 are left untouched.
        int n = b_text.length >>> 2;
        // Shorter inputs get more passes: n 2 gives 32 rounds and n 4 gives 19.
        int rounds = 52/n + 6;
        int DELTA = 0x9e3779b9;
        int sum = 0, z, y = 0, e;
        text = new int[n];
        
        for (int i = 0; i<text.length; i++) {
        	text[i] = readInt(b_text, i*4);
        }
        
        // z starts as the last word because the mix wraps around from the end to the start.
        z = text[n-1];
        
        while (rounds-- > 0) {
            sum += DELTA;
            e = (sum >>> 2) & 3;
            int p;
            for (p=0; p<n-1; p++) {
                y = text[p+1];
                z = text[p] += ((z>>>5 ^ y<<2) + (y>>>3 ^ z<<4)) ^ ((sum^y) + (key[(p & 3)^e] ^ z));
            }
            y = text[0];
            z = text[n-1] += ((z>>>5 ^ y<<2) + (y>>>3 ^ z<<4)) ^ ((sum^y) + (key[(p & 3)^e] ^ z));
        }
        for (int i = 0; i<text.length; i++) writeInt(text[i], b_text, i*4);
    }
	

	

	static void decrypt(byte[] b_text, int[] key)
	{
		
		int[] text;
		
	    int n = b_text.length >>> 2;
	    int rounds = 52/n + 6;
	    int delta = 0x9e3779b9;
	    // sum starts at delta times rounds, with int overflow wrapping the same way as encrypt's
	    // sums, and decrypt stops once it counts back down to zero.
	    int sum = delta*rounds, z, y = 0, e;
	    text = new int[n];
        
	    for (int i = 0; i<text.length; i++) {
        	text[i] = readInt(b_text,i*4);
        }
	    
	    y = text[0];
	    while (sum != 0) {
	        e = (sum >>> 2) & 3;
	        int p;
	        // Goes from the last word to the first, undoing encrypt's forward pass in reverse
	        // order.
	        for (p=n-1; p>0; p--) {
	            z = text[p-1];
	            y = text[p] -= ((z>>>5 ^ y<<2) + (y>>>3 ^ z<<4)) ^ ((sum^y) + (key[(p & 3)^e] ^ z));
	        }
	        z = text[n-1];
	        y = text[0] -= ((z>>>5 ^ y<<2) + (y>>>3 ^ z<<4)) ^ ((sum^y) + (key[(p & 3)^e] ^ z));
	        sum -= delta;
	    }
	    
        for (int i = 0; i<text.length; i++) writeInt(text[i], b_text, i*4);
	}

}
