package SelvaNex;

/**
 * Component of BufferedDecoder; its content is kept as raw bytes.
 */
class FieldCodec extends CodecBase
{
}
