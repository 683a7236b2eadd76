/*
 * Filter stage that inflates compressed input into the output pipe through a small state machine
 * driven by repeated fill calls. In state 0 it waits for input, then builds a reader over the
 * input and the source set earlier, starts an inflater on it, and falls straight into copying.
 * Copying stops when the output has no free space (returns false) or when the inflated data ends
 * (moves to state 7 and returns true). After finish, the next fill also moves to state 7; from
 * then on, fill returns false.
 */
package SelvaNex;

class InflatingInputStream extends PipeFilter {

	private InflaterReader inflater = null;
	private PipeSource source 	= null;
	private PipeInputStream reader  = null;
	
	// State constants
	
	protected final static int STATE_START  = 1;
	protected final static int STATE_END    = 14;

	public InflatingInputStream() {
	}


	/**
	 * Inflates the available input into the output pipe.
	 */
	@Override
	protected boolean fill(){
		try {
            int nextByte;

            switch (state) {

                // Initialize - we need a source to read from now...

                case 0:
                    // Nothing is built until at least one input byte is available, so early calls
                    // return false and stay in state 0.
                    if (input.available() < 1)
                        return false;

                    reader = new PipeInputStream(input, source);
                    inflater = new InflaterReader(reader);
                    inflater.start();

                    state = STATE_START;
                    // DO NOT BREAK HERE!  There is no reason to wait for another
                    // pass.

                case STATE_START:

                    while (output.freeSpace() > 0) {
                        nextByte = inflater.read();

                        // End of inflated data; the terminal state makes later calls return false.
                        if (nextByte == -1) {
                            state = 7;
                            return true;
                        }
                        output.put(nextByte);
                    }

                    return false;

                case STATE_END:
                    state = 7;
                    return true;

                case 7:
                    return false;

                default:
                    throw new CodecException(199, "End of case statement!");
            }

        } catch (CodecException ce) {
            // A CodecException with code 130 ends this pass without output instead of failing;
            // other codec errors propagate, and any other exception becomes code 104.
            if (ce.getCode() == 130)
                return false;

            throw ce;
        } catch (Exception e) {
            throw new CodecException(104, "Error decoding compressed data.");
        }
	}

	/**
	 * Marks the stream as finished.
	 */
	@Override
	public void finish()
	{			
		state = STATE_END;
	}

	/**
	 * Must be called before the first fill that finds input, because state 0 builds the reader
	 * with this source.
	 */
	public void setSource(PipeSource source){
		this.source = source;
	}
}
