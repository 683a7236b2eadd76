/*
 * Computes a Keccak sponge hash with a 512-bit output. hashCore absorbs input in 72-byte blocks
 * and holds any partial block in buffer; hashFinal pads that remainder, absorbs it and squeezes
 * the 25-lane state into 64 bytes. initialize must run before hashing, and the constructor calls
 * it; clone copies the state and pending bytes into a fresh instance.
 */
package SelvaNex;

public class KeccakDigest
extends Digest
implements Cloneable
{
    /**
     * A 5 by 5 grid of 64-bit lanes, zeroed by initialize and permuted in place by keccakF after
     * each absorbed block.
     */
    protected long[][] state = null;
    protected byte[] buffer = null;
    /**
     * Count of bytes waiting in buffer; kept below rateInBytes between calls.
     */
    protected int bufferLength = 0;
    protected int rateInBytes;
    protected int paddingMode;

    public KeccakDigest()
    {
        super();
        super.hashSize=(512);
        // rate in bytes: (1600 - 2 * 512) / 8
        this.rateInBytes = 72;
        this.paddingMode = 1;
        try
        {
            // initialize allocates the state and buffer, so the digest is usable straight after
            // construction.
            initialize();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Writes into the arrays d already has, so d must be initialized; both buffers are 144 bytes
     * from initialize, so the whole buffer copies.
     */
    protected void copyTo(KeccakDigest d)
    {
        for (int i = 0; i < 5; i++)
        {
            for (int j = 0; j < 5; j++)
            {
                d.state[i][j] = state[i][j];
            }
        }
        System.arraycopy(buffer, 0, d.buffer, 0, buffer.length);
        d.bufferLength = bufferLength;
        d.rateInBytes = rateInBytes;
        d.hashSize = hashSize;
        d.paddingMode = paddingMode;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
    	// The new instance has its own state arrays, so the clone and the original can be updated
    	// separately afterwards.
    	KeccakDigest x = new KeccakDigest();
    	this.copyTo(x);
    	return x;
    }

    @Override
    protected byte[] hashFinal()
    {
        // The pending bytes are padded to whole 72-byte blocks and absorbed before any output is
        // read.
        processBlocks(pad(buffer, bufferLength), rateInBytes);

        hashValue = new byte[hashSize / 8];
        int outputOffset = 0;

            for (int x = 0; x < 5; x++)
            {
                for (int y = 0; y < 5; y++)
                {
                    // Only the lanes inside the rate are squeezed, and output is limited to
                    // hashSize / 8 bytes, 64 for 512 bits.
                    if (y + 5 * x < rateInBytes / 8)
                    {
                        long lane = state[y][x];
                        // NOTE: Assuming hashSize is a multiple of 8
                        for (int i = 0; i < 8 && outputOffset < hashSize / 8; i++)
                        {
                            // Lanes are emitted least significant byte first, the same order
                            // readLane loads them; eight lanes give the 64 bytes, so the ninth
                            // rate lane adds nothing.
                            hashValue[outputOffset++] = (byte)lane;
                            lane >>= 8;
                        }
                    }
                }
            }

        return hashValue;
    }

    @Override
    protected void hashCore(byte[] data, int offset, int len)
    {
            if (data == null)
            {
                throw new NullArgumentException("data");
            }

            // gap is the room left in the current partial block.
            int i = 0, gap = rateInBytes - bufferLength;

            if (len < gap)
            {
                System.arraycopy(data, 0 + offset, buffer, bufferLength, len);
                bufferLength += len;
                return;
            }

            if (bufferLength > 0)
            {
                gap = rateInBytes - bufferLength;
                System.arraycopy(data, 0 + offset, buffer, bufferLength, gap);
                processBlocks(buffer, rateInBytes);
                i += gap;
            }

            // Example: with 50 bytes pending and len 100, 22 bytes complete the buffered block, 78
            // remain, 72 of them go here as one block and 6 stay pending.
            if (len - i >= rateInBytes)
            {
                // Length rounded down to a multiple of rateInBytes, so processBlocks never sees a
                // partial block.
                byte[] newBuf = new byte[len - i - ((len - i) % rateInBytes)];
                System.arraycopy(data, i + offset, newBuf, 0, newBuf.length);
                processBlocks(newBuf, newBuf.length);
                i += newBuf.length;
            }

            // The leftover tail is always shorter than one block and is kept for the next hashCore
            // or hashFinal.
            bufferLength = (len - i) % rateInBytes;
            if (bufferLength > 0)
            {
                // The tail is the last bufferLength bytes of the input, copied to the start of
                // buffer.
                System.arraycopy(data, (len - bufferLength) + offset, buffer, 0, bufferLength);
            }
    }

    @Override
    public void initialize()
    {
        bufferLength = 0;
        state = new long[5][];
        for (int i = 0; i < state.length; i++)
        {
            state[i] = new long[5];
        }
        // 144 bytes, more than one 72-byte block, so a partial block always fits.
        buffer = new byte[144];
    }

    private byte[] pad(byte[] buffer, int bufferDataLength)
    {
        // paddingSize is from 1 to 72, so at least one padding byte is always added; with no
        // pending bytes the padding fills a whole block.
        int paddingSize = rateInBytes - (bufferDataLength % rateInBytes);
        byte[] padded = new byte[bufferDataLength + paddingSize];
        System.arraycopy(buffer, 0, padded, 0, bufferDataLength);

        // Example: 71 pending bytes leave one byte, which gets 0x81 carrying both the start and
        // end bits; 10 pending bytes give 0x01 at index 10 and 0x80 at index 71.
        if (bufferDataLength % rateInBytes > rateInBytes - 2) // only one byte left for both padding bits
        {
            padded[bufferDataLength] = (byte)0x81;
        }
        else
        {
            if (paddingMode == 2) // SHA-3 domain padding
            {
                padded[bufferDataLength] = 0x06;
            }
            else // Keccak padding
            {
                padded[bufferDataLength] = 0x01;
            }
            padded[padded.length - 1] = (byte)0x80;
        }
        return padded;
    }

    private void processBlocks(byte[] buffer, int bufSize)
    {
        // hashCore and hashFinal pass only whole multiples of the 72-byte rate.
        if (bufSize % rateInBytes != 0)
        {
            throw new CodecException2("The message size must be an integral multiple of the block size.");
        }
        // Nine 8-byte lanes make one 72-byte block; lane number y + 5 * x picks its offset within
        // block i.
        int laneCount = rateInBytes / 8;
        for (int i = 0; i < bufSize / rateInBytes; i++)
        {
            for (int x = 0; x < 5; x++)
            {
                for (int y = 0; y < 5; y++)
                {
                    if (y + 5 * x < laneCount)
                    {
                        state[y][x] ^= readLane(buffer, (y + i * laneCount + 5 * x) * 8);
                    }
                }
            }
            keccakF(state);
        }
    }
    private static long readLane(byte[] buffer, int offset)
    {
        // Little-endian: the byte at offset becomes the lowest 8 bits of the lane.
        return ((long)buffer[offset + 7] & 0xFF) << 56 | ((long)buffer[offset + 6] & 0xFF) << 48 |
            ((long)buffer[offset + 5] & 0xFF) << 40 |
            ((long)buffer[offset + 4] & 0xFF) << 32 |
            ((long)buffer[offset + 3] & 0xFF) << 24 |
            ((long)buffer[offset + 2] & 0xFF) << 16 |
            ((long)buffer[offset + 1] & 0xFF) << 8 |
            ((long)buffer[offset + 0] & 0xFF);
    }

    private static void keccakF(long[][] A)
    {
        // 24 rounds, each using its own entry of ROUND_CONSTANTS in order.
        for (int i = 0; i < 24; i++)
        {
            keccakRound(A, ROUND_CONSTANTS[i]);
        }
    }

    private static void keccakRound(long[][] A, long RC)
    {
        long[] c = new long[5];
        long[] d = new long[5];
        long[][] B = new long[5][];
        for (int i = 0; i < 5; i++)
        {
            B[i] = new long[5];
        }

        // The theta step
        for (int x = 0; x < 5; x++)
        {
            c[x] = A[x][0] ^ A[x][1] ^ A[x][2] ^ A[x][3] ^ A[x][4];
        }
        for (int x = 0; x < 5; x++)
        {
            // (x + 4) % 5 is x - 1 wrapped into 0..4 without a negative operand; the other term
            // rotates c[x + 1] left by one bit.
            d[x] = c[(x + 4) % 5] ^ ((c[(x + 1) % 5] << 1) | (c[(x + 1) % 5] >>> 63));
        }
        for (int x = 0; x < 5; x++)
        {
            for (int y = 0; y < 5; y++)
            {
                A[x][y] = A[x][y] ^ d[x];
            }
        }
        // rho pi steps
        for (int x = 0; x < 5; x++)
        {
            for (int y = 0; y < 5; y++)
            {
                // For offset 0, >>> 64 shifts by 0 because Java masks long shift counts to six
                // bits, so the lane passes unchanged; mod(2x + 3y, 5) gives its new position.
                B[y][mod(x * 2 + y * 3, 5)] =
                    (A[x][y] << ROTATION_OFFSETS[x][y]) | (A[x][y] >>> (64 - ROTATION_OFFSETS[x][y]));
            }
        }
        // xi step
        for (int x = 0; x < 5; x++)
        {
            for (int y = 0; y < 5; y++)
            {
                // Reads only from B, so every lane of A can be overwritten in the same pass.
                A[x][y] = B[x][y] ^ ((~B[mod(x + 1, 5)][y]) & B[mod(x + 2, 5)][y]);
            }
        }
        // last step
        A[0][0] = A[0][0] ^ RC;
    }

    private static int mod(int x, int m)
    {
        if (m < 0)
        {
            return mod(-x, -m);
        }
        // Example: mod(-1, 5) takes -1 % 5 = -1, then adds 5 to give 4.
        int ret = x % m;
        if (ret < 0)
        {
            // Java's % keeps the sign of the dividend; the result here is always non-negative.
            ret += m;
        }
        return ret;
    }
    
    /**
     * Entry i is XORed into lane [0][0] at the end of round i.
     */
    public static final long[] ROUND_CONSTANTS = new long[]{
        0x0000000000000001L, 0x0000000000008082L, 0x800000000000808aL, 0x8000000080008000L,
        0x000000000000808bL, 0x0000000080000001L, 0x8000000080008081L, 0x8000000000008009L,
        0x000000000000008aL, 0x0000000000000088L, 0x0000000080008009L, 0x000000008000000aL,
        0x000000008000808bL, 0x800000000000008bL, 0x8000000000008089L, 0x8000000000008003L,
        0x8000000000008002L, 0x8000000000000080L, 0x000000000000800aL, 0x800000008000000aL,
        0x8000000080008081L, 0x8000000000008080L, 0x0000000080000001L, 0x8000000080008008L
    };
    /**
     * Rotation for lane A[x][y], indexed the same way keccakRound reads it.
     */
    public static final long[][] ROTATION_OFFSETS = new long[][]{
        {0, 36, 3, 41, 18},
        {1, 44, 10, 45, 2},
        {62, 6, 43, 15, 61},
        {28, 55, 25, 21, 56},
        {27, 20, 39, 8, 14}
    };

}
