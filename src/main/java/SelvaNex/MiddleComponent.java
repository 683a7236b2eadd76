package SelvaNex;

/**
 * Second component of DerSequenceThree; its content is kept as raw bytes.
 */
class MiddleComponent extends CodecBase
{
}
