/*
 * Encodes and decodes a PKCS #7 ContentInfo sequence with tag 0x30: an object identifier followed
 * by optional explicit [0] content. Encoding writes the identifier and, if present, the content,
 * then wraps both in the sequence tag. Decoding reads the identifier, decides whether content
 * follows, and hands the content to a parser chosen by that identifier. The provider given at
 * construction is passed to that parser. When a part is not complete yet, decoding returns the
 * offset reached so far instead of finishing.
 */
package SelvaNex;

/**
 * PKCS #7
 *
 * ContentInfo ::= SEQUENCE {
 *   contentType ContentType,
 *   content [0] EXPLICIT ANY DEFINED BY contentType 
 * }
 *
 * ContentType ::= OBJECT IDENTIFIER
 */
class ContentInfoParser
    extends CodecBase
{
    ObjectIdentifierCodec header = new ObjectIdentifierCodec();

    ExplicitContentCodec contentStream = new ExplicitContentCodec(0xa0);

    private CryptoProvider provider;

    public ContentInfoParser()
    {
        tag = 0x30;
    }

    public ContentInfoParser(CryptoProvider provider)
    {
        this.provider = provider;
        tag = 0x30;
    }

    @Override
    public void encode(BitSink bitSink)
        throws CodecException2
    {
        // Children are written to a temporary sink first so the sequence tag can wrap their
        // combined bytes.
        BitSink tmp = new BitSink();
        header.encode(tmp);
        if (contentStream.isPresent())
            contentStream.encode(tmp);
        tmp.wrapWithTag(tag);
        bitSink.write(tmp.toByteArray());
    }

    @Override
    protected int decodeBody(byte[] buf, int off)
    {
        int loc = header.decode(buf,off);
        if (!header.complete)
            return loc;

        // Total bytes taken by the identifier element: its header plus its content.
        int hl = header.headerLength + header.contentLength;

        if (!indefinite)
        {

            // With a definite length, an identifier that fills the whole ContentInfo body means no
            // [0] content follows.
            if (hl >= contentLength)
                contentStream.setPresent(false);
        }
        else
        {
            // With indefinite length, two bytes are needed to test for the end-of-contents marker,
            // so decoding stops here until they are available.
            if (loc+1 >= buf.length)
                return loc;

            // Two zero bytes right after the identifier are the end-of-contents marker, so no
            // content element exists.
            if (readByte(buf, loc) == 0
                && readByte(buf, loc+1) == 0)
                contentStream.setPresent(false);
        }

        if (contentStream.isPresent())
        {
            if (header.oid.equals("1.2.840.113549.1.7.3"))
            {
                loc = contentStream.decodeWith(buf, loc, new EnvelopedDataParser(provider));
            }
            else if (header.oid.equals("1.2.840.113549.1.7.2"))
            {
                loc = contentStream.decodeWith(buf, loc, new SignedDataParser(provider));
            }
            else if (header.oid.equals("1.2.840.113549.1.7.1"))
            {
                loc = contentStream.decodeWith(buf, loc, new DataParser(provider));
            }
            else if (header.oid.equals("1.2.840.113549.1.9.16.1.9")) 
            {
                loc = contentStream.decodeWith(buf, loc, new CompressedDataParser(provider));
            }
            else if (header.oid.equals("1.2.840.113549.1.7.6")) 
            {
                loc = contentStream.decodeWith(buf, loc, new EncryptedDataParser());
            }
            else
            {
                // Any identifier other than the five listed fails the decode with code 224.
                throw new CodecException2(224, "Unrecognized Content-Type object identifier " + header.oid);
            }
        }

        // The sequence is only finished once the nested content has fully decoded.
        if (contentStream.isPresent() && !contentStream.complete)
            return loc;

        return finishDecode(buf, loc);
    }
}
