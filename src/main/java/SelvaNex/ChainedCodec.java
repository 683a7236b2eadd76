/*
 * Encodes three ChainLink stages in order as one tagged SEQUENCE and decodes them back in the same
 * order. encode gathers the stage bytes in a separate BitSink so wrapWithTag can wrap the whole
 * body before any of it reaches sink.
 */
package SelvaNex;

class ChainedCodec extends CodecBase {

    ChainLink stageA = new ChainLink();
    ChainLink stageB = new ChainLink();
    ChainLink stageC = new ChainLink();

    public ChainedCodec() {
        super();
        // SEQUENCE tag
        tag = 48;
    }

    @Override
    public void encode(BitSink sink) throws CodecException2 {

        BitSink block = new BitSink();

        stageA.encode(block);
        stageB.encode(block);
        stageC.encode(block);

        block.wrapWithTag(tag);

        sink.write(block.toByteArray());
    }

    @Override
    protected int decodeBody(byte[] source, int offset) {

        int pos = offset;

        pos = stageA.decode(source, pos);

        // Each stage starts where the previous one stopped and runs only if that one completed;
        // otherwise the position reached so far is returned.
        if (stageA.complete) {

            pos = stageB.decode(source, pos);

            if (stageB.complete) {

                pos = stageC.decode(source, pos);

                if (stageC.complete) {

                    pos = finishDecode(source, pos);
                }
            }
        }

        return pos;
    }

}
