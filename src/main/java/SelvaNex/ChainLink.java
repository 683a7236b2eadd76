package SelvaNex;

/**
 * Component of ChainedCodec; its content is kept as raw bytes.
 */
class ChainLink extends CodecBase
{
}
