package SelvaNex;

/**
 * Body component of BufferedEncoder, DerSequenceTwo and FrameDecoder; its content is kept as raw bytes.
 */
class BodyCodec extends CodecBase
{
}
