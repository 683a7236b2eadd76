package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.junit.jupiter.api.Test;

class CompressionTest {

  private static byte[] sample() {
    StringBuilder sb = new StringBuilder();
    Random r = new Random(7);
    while (sb.length() < 200 * 1024)
      sb.append("row ").append(r.nextInt(5000)).append(" of the table, value ").append(r.nextInt(90)).append('\n');
    return sb.toString().getBytes();
  }

  /** With finishFirst, finishing is asked for while all of data is still buffered. */
  private static byte[] lzDeflate(byte[] data, boolean finishFirst) throws Exception {
    LzDeflater d = new LzDeflater();
    d.setLevel(4);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    d.setInput(data, 0, data.length);
    while (!finishFirst && !d.atEnd())
      out.write(buf, 0, d.read(buf, 0, buf.length));
    d.finish();
    while (!d.isFinished())
      out.write(buf, 0, d.read(buf, 0, buf.length));
    return out.toByteArray();
  }

  @Test
  void lzDeflaterOutputInflatesWithJdk() throws Exception {
    byte[] data = sample();
    byte[] packed = lzDeflate(data, false);
    assertTrue(packed.length < data.length / 2);
    assertArrayEquals(data, inflate(lzDeflate(data, true)));

    Inflater inf = new Inflater(true);
    inf.setInput(packed);
    byte[] back = new byte[data.length + 10];
    int n = 0;
    while (!inf.finished() && n < back.length)
      n += inf.inflate(back, n, back.length - n);
    assertTrue(inf.finished());
    assertArrayEquals(data, Arrays.copyOf(back, n));
  }

  private static byte[] inflate(byte[] packed) {
    InflatingInputStream f = new InflatingInputStream();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    int off = 0;
    while (true) {
      if (off < packed.length)
        off += f.write(packed, off, Math.min(1000, packed.length - off));
      else
        f.closeInput();
      int n = f.read(buf, 0, buf.length);
      if (n < 0)
        return out.toByteArray();
      out.write(buf, 0, n);
    }
  }

  @Test
  void inflatingInputStreamReadsJdkDeflate() {
    byte[] data = sample();
    Deflater d = new Deflater(6, true);
    d.setInput(data);
    d.finish();
    byte[] packed = new byte[data.length];
    int len = d.deflate(packed);
    assertArrayEquals(data, inflate(Arrays.copyOf(packed, len)));
  }

  @Test
  void corruptStreamIsCodecError() {
    byte[] bad = { (byte) 0xff, (byte) 0xff, 1, 2, 3, 4, 5, 6 };
    assertEquals(104, assertThrows(CodecException.class, () -> inflate(bad)).getCode());
  }
}
