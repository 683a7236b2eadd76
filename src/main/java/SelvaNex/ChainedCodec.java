package SelvaNex;

class ChainedCodec extends CodecBase {

    ChainLink stageA = new ChainLink();
    ChainLink stageB = new ChainLink();
    ChainLink stageC = new ChainLink();

    public ChainedCodec() {
        super();
        // Each encoded frame is padded to 48.
        frameSize = 48;
    }

    @Override
    public void writeTo(BitSink sink) throws CodecException2 {

        BitSink block = new BitSink();

        // The three stages are written in the same order decode reads them.
        stageA.writeTo(block);
        stageB.writeTo(block);
        stageC.writeTo(block);

        block.pad(frameSize);

        sink.append(block.toBytes());
    }

    @Override
    protected int decode(byte[] source, int offset) {

        int pos = offset;

        pos = stageA.read(source, pos);

        // Each stage is read only once the one before it is complete; decode returns the position
        // reached so far.
        if (stageA.complete) {

            pos = stageB.read(source, pos);

            if (stageB.complete) {

                pos = stageC.read(source, pos);

                if (stageC.complete) {

                    pos = readTrailer(source, pos);
                }
            }
        }

        return pos;
    }

}
