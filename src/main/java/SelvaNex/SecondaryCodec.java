package SelvaNex;

/**
 * Second component of DerSequenceTwo; its content is kept as raw bytes.
 */
class SecondaryCodec extends CodecBase
{
}
