package SelvaNex;

import static SelvaNex.CertificateStoreTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import org.junit.jupiter.api.Test;

/**
 * The resumable DER codecs, on structures the JDK wrote or reads.
 */
class DerCodecTest
{
  static byte[] encode(CodecBase codec)
  {
    BitSink sink = new BitSink();
    codec.encode(sink);
    return sink.toByteArray();
  }

  @Test
  void nameAndCertificateSetRoundTrip() throws Exception
  {
    byte[] name = jdkCert("leaf.pem").getSubjectX500Principal().getEncoded();
    RdnSequenceEncoder rdns = new RdnSequenceEncoder();
    assertEquals(name.length, rdns.decode(name, 0));
    assertEquals(2, rdns.elements.size());
    assertArrayEquals(name, encode(rdns));

    byte[] der = bytes("leaf.der");
    ExtendedCertificateChoice choice = new ExtendedCertificateChoice();
    CertificateBagSequence set = new CertificateBagSequence();
    set.elements.add(choice);
    // decoding resumes when the rest of the data arrives
    int index = choice.decode(Arrays.copyOf(der, 100), 0);
    assertFalse(choice.complete);
    assertEquals(der.length, choice.decode(der, index));
    assertNotNull(choice.certificate);
    BitSink wrapped = new BitSink();
    wrapped.write(der);
    wrapped.wrapWithTag(0x31);
    assertArrayEquals(wrapped.toByteArray(), encode(set));

    set.elements.add(new CodecBase());
    assertEquals(222, assertThrows(EncodingException.class, () -> encode(set)).getCode());
  }

  @Test
  void frameAndContentInfoDecode() throws Exception
  {
    byte[] frame = {0x30, 0x06, 0x04, 0x01, (byte) 0xAA, 0x02, 0x01, 0x05};
    FrameDecoder decoder = new FrameDecoder();
    assertEquals(frame.length, decoder.decode(frame, 0));
    assertArrayEquals(new byte[] {(byte) 0xAA}, decoder.headerCodec.codec.value);
    assertArrayEquals(frame, encode(decoder));

    byte[] p7b = bytes("bundle.p7b");
    ContentInfoParser info = new ContentInfoParser();
    assertEquals(p7b.length, info.decode(p7b, 0));
    assertEquals("1.2.840.113549.1.7.2", info.header.oid);
    assertTrue(info.contentStream.content instanceof SignedDataParser);
  }
}
