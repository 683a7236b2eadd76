/*
 * Compresses buffered input with LZ77 matching over a 65535-byte window and hands literals and
 * back-references to a HuffmanBlockWriter. read moves input into the window through fillWindow,
 * runs deflateSlow while enough lookahead remains, and flushes each finished block into pending,
 * which it then hands out. Matches come from hash chains on three-byte prefixes: hashHead keeps
 * the latest position for each hash, and hashPrev links each position to the previous one with the
 * same hash. Positions are stored in shorts and read back with & 0xffff, where 0xffff (short -1)
 * marks an empty slot, so window positions stay below 65535.
 */
package SelvaNex;

class LzDeflater extends BufferedStream {
    private int[] chainLimits = new int[6];
    int maxChain = 80;
    public static int hashSize = 16384;
    short[] hashHead;
    short[] hashPrev;
    HuffmanBlockWriter blockWriter;
    int matchStart;
    int matchLength;
    int matchLimit;

    /**
     * Levels are clamped to 1..6, so 0 acts as 1 and 9 acts as 6, giving chain budgets of 6 and
     * 1000.
     */
    public void setLevel(int level) {
        if(level < 1) {
            level = 1;
        }

        if(level > 6) {
            level = 6;
        }

        maxChain = chainLimits[level - 1];
    }

    /**
     * Mixes three window bytes into 14 bits. The bytes arrive signed and are sign-extended, but
     * the 0x3fff mask keeps the index in 0..16383; for 1, 2, 3 it gives 64 ^ 16 ^ 3 = 83.
     */
    private int hash(int b0, int b1, int b2) {
        return ((b0 << 6 ^ b1 << 3 ^ b2) & 0x3fff);
    }

    private void insertHash(int b0, int b1, int b2, int pos) {
        int hashIndex = ((b0 << 6 ^ b1 << 3 ^ b2) & 0x3fff);
        short prev = hashHead[hashIndex];
        hashHead[hashIndex] = (short) pos;
        hashPrev[pos] = prev;
    }

    /**
     * Rebases the chains after the window moved down by amount. Heads and links that pointed below
     * amount become -1 and the rest drop by amount, and the links for positions amount..position-1
     * move down to start at index 0.
     */
    private void slideHashes(int amount) {
        int i;

        for(i = 0; i < hashSize; i++) {
            int value = hashHead[i] & 0xffff;
            if(value != 0xffff) {
                if(value < amount) {
                    hashHead[i] = -1;
                } else {
                    hashHead[i] -= (short) amount;
                }
            }
        }

        for(i = amount; i < position; i++) {
            int value = hashPrev[i] & 0xffff;
            if(value != 0xffff && value >= amount) {
                hashPrev[i - amount] = (short) (value - amount);
            } else {
                hashPrev[i - amount] = -1;
            }
        }
    }

    public LzDeflater() {
        chainLimits[0] = 6;
        chainLimits[1] = 20;
        chainLimits[2] = 45;
        chainLimits[3] = 80;
        chainLimits[4] = 200;
        chainLimits[5] = 1000;
        blockWriter = new HuffmanBlockWriter();
        pending = new InputBuffer();
        state = 0;
        totalBytes = 0L;
        window = new byte[65535];
        position = 0;
        windowEnd = 0;
        hashHead = new short[hashSize];
        for(int index = 0; index < hashSize; index++) {
            hashHead[index] = -1;
        }
        hashPrev = new short[65535];
        for(int index = 0; index < 65535; index++) {
            hashPrev[index] = -1;
        }
        reset();
    }

    @Override
    public void reset() {
        super.reset();
        blockWriter.reset();
        for(int index = 0; index < hashSize; index++) {
            hashHead[index] = -1;
        }

        for(int index = 0; index < 65535; index++) {
            hashPrev[index] = -1;
        }
    }

    /**
     * Walks the chain from newest to oldest, looking for the longest run that starts at position +
     * offset, and leaves the best in matchLength and matchStart. A match already in matchLength is
     * replaced only by a strictly longer one.
     */
    private void longestMatch(int hashIndex, int offset) {
        int chain = maxChain;
        int candidate = hashHead[hashIndex] & 0xffff;
        int pos = position + offset;

        while(candidate != 0xffff && candidate >= pos - 32768) {
            if(chain-- <= 0) {
                break;
            }

            // A candidate can only beat the current best if the byte at the current best length
            // also matches, so other candidates are skipped without a full compare.
            if(window[candidate + matchLength] == window[pos + matchLength]) {
                int len;
                for(len = 0; len < matchLimit; len++) {
                    if(window[candidate + len] != window[pos + len]) {
                        break;
                    }
                }

                if(len > matchLength) {
                    matchLength = len;
                    matchStart = candidate;
                    if(len == matchLimit) {
                        break;
                    }
                }
            }

            // The budget is counted down again after each candidate. When it runs out here, that
            // candidate's link is cut, so later walks also stop there.
            if(--chain == 0) {
                hashPrev[candidate] = -1;
                break;
            }

            candidate = hashPrev[candidate] & 0xffff;
        }
    }

    private boolean deflateSlow(boolean flush) {
        int len = 0;
        // Keeps 259 bytes of lookahead so that a 258-byte match and the hash of the next position
        // stay inside the window; with windowEnd 1000 the loop runs up to position 740.
        int limit = windowEnd - 257 - 2;
        matchLimit = 258;

        while(position < limit) {
            int hashIndex = hash(window[position], window[position + 1], window[position + 2]);
            matchLength = 0;
            if(hashHead[hashIndex] != -1) {
                longestMatch(hashIndex, 0);
            }

            // Lazy matching: before a match of 3 or more bytes is emitted, the next position is
            // searched as well.
            if(matchLength > 2) {
                int prevLength = matchLength;
                hashIndex = hash(window[position + 1], window[position + 2], window[position + 3]);
                if(hashHead[hashIndex] != -1) {
                    longestMatch(hashIndex, 1);
                    // A longer match starts at the next byte: emit the current byte as a literal
                    if(prevLength < matchLength) {
                        insertHash(window[position], window[position + 1], window[position + 2], position);
                        if(blockWriter.writeLiteral(window[position++] & 0xff)) {
                            return true;
                        }
                    }
                }

                insertHash(window[position], window[position + 1], window[position + 2], position);
                int matchEnd = position + matchLength;
                boolean full = blockWriter.writeMatch(matchLength, position - matchStart);
                position++;
                // When the block is full, the bytes covered by the match are skipped without being
                // hashed so that the caller can flush.
                if(full) {
                    position = matchEnd;
                    return true;
                }

                while(position < matchEnd) {
                    hashIndex = (window[position] << 6 ^ window[position + 1] << 3 ^ window[position + 2]) & 0x3fff;
                    short prev = hashHead[hashIndex];
                    hashHead[hashIndex] = (short) position;
                    hashPrev[position] = prev;
                    position++;
                }
            } else {
                hashIndex = (window[position] << 6 ^ window[position + 1] << 3 ^ window[position + 2]) & 0x3fff;
                short prev = hashHead[hashIndex];
                hashHead[hashIndex] = (short) position;
                hashPrev[position] = prev;
                if(blockWriter.writeLiteral(window[position++] & 0xff)) {
                    return true;
                }
            }
        }

        // With flush true, a tail shorter than the lookahead waits for more input, and false tells
        // read that no block is ready. Otherwise deflateFast finishes the tail.
        if(flush) {
            return false;
        }

        deflateFast();
        return true;
    }

    /**
     * Finishes the window without lazy matching. Match length is capped to the bytes left, and the
     * last two bytes, too few to hash, go out as literals. It returns early when the block writer
     * reports a full block.
     */
    private void deflateFast() {
        while(position < windowEnd - 2) {
            int hashIndex = hash(window[position], window[position + 1], window[position + 2]);
            matchLength = 0;
            if(hashHead[hashIndex] != -1) {
                matchLimit = windowEnd - position < 258 ? windowEnd - position : 258;
                longestMatch(hashIndex, 0);
            }

            insertHash(window[position], window[position + 1], window[position + 2], position);
            boolean full;
            if(matchLength >= 3) {
                full = blockWriter.writeMatch(matchLength, position - matchStart);

                int matchEnd = position + matchLength;
                position++;

                while(position < matchEnd) {
                    if(position < windowEnd - 2) {
                        insertHash(window[position], window[position + 1], window[position + 2], position);
                    }
                    position++;
                }
            } else {
                full = blockWriter.writeLiteral(window[position++] & 0xff);
            }

            if(full) {
                return;
            }
        }

        while(position < windowEnd) {
            if(blockWriter.writeLiteral(window[position++] & 0xff)) {
                return;
            }
        }
    }

    private void fillWindow() {
        // When new input would overflow the window, the last 32768 bytes before position are moved
        // to the front, keeping the full match distance available, and the hashes are rebased.
        // Until position is past 32768 there is nothing to drop, and only what fits is copied.
        if(windowEnd + inputEnd - inputPos >= 65535 && position > 32768) {
            // With windowEnd 60000, position 50000 and 10000 bytes waiting, start is 17232, 42768
            // bytes move to the front, position becomes 32768 and all 10000 new bytes fit.
            int start = position - 32768;
            System.arraycopy(window, start, window, 0, windowEnd - start);
            slideHashes(start);
            position -= start;
            windowEnd -= start;
        }

        // Input that does not fit stays in input from inputPos onward for a later call.
        int more = Math.min(65535 - windowEnd, inputEnd - inputPos);
        System.arraycopy(input, inputPos, window, windowEnd, more);
        windowEnd += more;
        inputPos += more;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws CodecException2 {
        if(!pending.isEmpty()) {
            return readPending(buf, off, len);
        }

        if(inputPos < inputEnd) {
            fillWindow();
        }

        // Compresses only when at least 257 bytes of lookahead exist; a true result means a block
        // filled up, and it is flushed as a non-final block.
        if(position + 257 <= windowEnd && deflateSlow(true)) {
            blockWriter.flushBlock(pending, false);
            blockWriter.reset();
            return readPending(buf, off, len);
        }

        // States 1 and 3 drain everything buffered; once the window and the input are used up,
        // state 1 writes a final block and goes to 2, and state 3 goes back to 0.
        if(state == 1 || state == 3) {
            deflateSlow(false);
            if(position == windowEnd && inputPos == inputEnd) {
                blockWriter.flushBlock(pending, state == 1);
                blockWriter.reset();
                if(state == 1) {
                    pending.alignToByte();
                }
                state = state == 1 ? 2 : 0;
                return readPending(buf, off, len);
            }
            blockWriter.flushBlock(pending, false);
            blockWriter.reset();
            return readPending(buf, off, len);
        }

        if(state == 2) {
            return readPending(buf, off, len);
        }

        return 0;
    }
}
