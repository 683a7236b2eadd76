package SelvaNex;

/**
 * Third component of DerSequenceThree; its content is kept as raw bytes.
 */
class TrailingComponent extends CodecBase
{
}
