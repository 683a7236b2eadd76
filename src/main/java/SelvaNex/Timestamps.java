package SelvaNex;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Timestamps as the event data carries them.
 */
public class Timestamps
{
  /** The current local time, e.g. 2024-01-02T10:11:12. */
  public static String now()
  {
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
  }
}
