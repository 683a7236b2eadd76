package SelvaNex;

/**
 * Component wrapped by BlockEncoder; its content is kept as raw bytes.
 */
class WrappedCodec extends CodecBase
{
}
