package SelvaNex;

import java.util.Vector;

/**
 * SEQUENCE OF / SET OF codec: its elements are created by createChild and decoded one after the
 * other until the content ends.
 */
class ExtendedSequenceBase extends CodecBase
{
  Vector elements = new Vector();

  private CodecBase current = null;

  protected CodecBase createChild()
  {
    return new CodecBase();
  }

  @Override
  public void encode(BitSink sink)
  {
    BitSink tmp = new BitSink();
    for (int i = 0; i < elements.size(); i++)
      ((CodecBase) elements.get(i)).encode(tmp);
    tmp.wrapWithTag(tag);
    sink.write(tmp.toByteArray());
  }

  @Override
  protected int decodeBody(byte[] buf, int index)
  {
    while (true)
    {
      if (current == null)
      {
        // Indefinite length ends at the 00 00 end-of-contents octets. With fewer than two bytes
        // left, more input is needed.
        if (indefinite)
        {
          if (index + 2 > buf.length)
            return index;
          if (buf[index] == 0 && buf[index + 1] == 0)
            break;
        }
        else if (index >= offset + headerLength + contentLength)
          break;
        current = createChild();
      }
      index = current.decode(buf, index);
      // A partly decoded child stays in current, so the next call resumes it instead of creating
      // another.
      if (!current.complete)
        return index;
      elements.add(current);
      current = null;
    }
    return finishDecode(buf, index);
  }
}
