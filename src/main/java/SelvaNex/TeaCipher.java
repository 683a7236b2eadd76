/*
 * Block cipher in the XXTEA form. Data is read as big-endian 32-bit words, mixed in place with a
 * key of four ints, and written back. loadKey turns 16 key bytes into that int array, which
 * encrypt and decrypt both take. decrypt undoes encrypt only with the same key and the same data
 * length.
 */
package SelvaNex;

public class TeaCipher
{
    
    //==========================================================================================
    // Small utility functions.
    //==========================================================================================

    // Reads a big-endian int.
    private static int readInt(byte[] data, int offset)
    {
        // Each byte is masked after shifting so sign extension of a negative byte cannot set
        // higher bits; bytes 0x12 0x34 0x56 0x78 give 0x12345678.
        return ( data[offset]<<24) & 0xff000000 | (data[offset + 1] << 16) & 0xff0000 
        		| (data[offset + 2] << 8) & 0xff00 | (data[offset + 3] & 0xff);
    }

    // Writes a big-endian int.
    private static void writeInt(int v, byte[] data, int offset)
    {
        data[offset] = (byte) (v >>> 24);
        data[offset + 1] = (byte) (v >>> 16);
        data[offset + 2] = (byte) (v >>> 8);
        data[offset + 3] = (byte) (v);
    }

    /**
     * key needs at least 16 bytes; words are read from offsets 0, 4, 8 and 12.
     */
    static void loadKey(byte[] key, int[] pKey)
    {

        pKey[0] = readInt( key, 0 );
        pKey[1] = readInt( key, 4 );
        pKey[2] = readInt( key, 8 );
        pKey[3] = readInt( key, 12 );

    }


    //==========================================================================================
    // Main encrypt/decrypt routines.
    //==========================================================================================
    
    
    static void encrypt(byte[] data, int[] k)
    {
        
        // Only whole 4-byte words are processed, and trailing bytes past a multiple of 4 are left
        // untouched. Fewer than 4 bytes give n 0, and 52 / n then throws ArithmeticException. As
        // data grows, rounds fall: 8 bytes give 32 rounds, 16 bytes give 19.
        int n = data.length >>> 2;
        int rounds = 52 / n + 6;
        
        int sum = 0;
        int delta = 0x9e3779b9;
        
        int[] v = new int[n]; 
        
        for( int i = 0; i < v.length; i++ )
        	v[i] = readInt(data, i*4);
        
        int z = v[n-1];
        int y = 0;
        int e = 0;

        while( rounds > 0 )
        {

            sum += delta;
            // e and the word index p together pick one of the four key ints at each step.
            e = (sum >>> 2) & 3;

            int p = 0;
            for( ; p < n-1; p++ )
            {

                y = v[p+1];
                // Each word is mixed with its left neighbour z, already updated this round, and
                // its right neighbour y, not yet updated.
                v[p] += (((z>>>5)^(y<<2)) + ((y>>>3)^(z<<4))) ^ ((sum^y) + (k[((p&3)^e)]^z));
                z = v[p];
                
            }

            // The last element wraps around to the first.
            y = v[0];
            // p equals n-1 here, so the key index matches what the loop would use next.
            z = v[n-1] += ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[((p & 3) ^ e)] ^ z));
            
            rounds--;
            
        }
        
        // Copy the ints back to the data array.
		for( int i = 0; i < n; i++ )
			writeInt(v[i], data, i*4);

    }

    static void decrypt(byte[] data, int[] k)
    {

        int n = data.length >>> 2;
        int rounds = 52 / n + 6;
        
        int y = 0;
        int z = 0;
        
        int delta = 0x9e3779b9;
    
        // Starts from the sum that encrypt ends with and subtracts delta once per round. Because
        // delta is odd, sum returns to 0 after exactly rounds passes.
        int sum = delta * rounds;
	    	    
	    int[] v = new int[n]; 
	    for( int i = 0; i < v.length; i++ )
	    	v[i] = readInt(data, i*4);
	    		    	        
        int e = 0;
        
        y = v[0];
        
        while( sum != 0 )
        {

            e = (sum >>> 2) & 3;

            int p = n-1;
            // Words are restored from last to first, reversing the order of the encrypt pass.
            for( ; p > 0; p-- )
            {

                z = v[p-1];
                v[p] -= (((z>>>5)^(y<<2)) + ((y>>>3)^(z<<4))) ^ ((sum^y) + (k[((p&3)^e)]^z));
                
                y = v[p];
                
            }

            // The first element wraps around to the last.
            z = v[n-1];
            // p is 0 here, so the key index reduces to e.
            v[0] -= ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[((p & 3) ^ e)] ^ z));
            
            y = v[0];
            
            sum -= delta;
            
        }

        // Copy the ints back to the data array.
		for( int i = 0; i < n; i++ )
			writeInt(v[i], data, i*4);

    }
    
}
