package SelvaNex;

/**
 * First component of DerSequenceThree; its content is kept as raw bytes.
 */
class LeadingComponent extends CodecBase
{
}
