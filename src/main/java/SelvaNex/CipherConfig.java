/*
 * Holds a shared block size of 4, and configure leaves its target unchanged.
 */
package SelvaNex;

class CipherConfig
{
    public static int blockSize = 4;
    
    public static void configure(ConfigTarget target)
    {
    	        
    }
}
