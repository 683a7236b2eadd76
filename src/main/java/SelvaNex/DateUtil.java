package SelvaNex;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * ASN.1 times and date text, both in UTC.
 */
public class DateUtil
{
  /** Parses UTCTime "YYMMDDHHMMSSZ" (YY below 50 is 20YY) or GeneralizedTime "YYYYMMDDHHMMSSZ". */
  public static Date toDate(String time)
  {
    String t = time.endsWith("Z") ? time.substring(0, time.length() - 1) : time;
    if (t.length() == 10 || t.length() == 12)
      t = (Integer.parseInt(t.substring(0, 2)) < 50 ? "20" : "19") + t;
    if (t.length() == 12)
      t = t + "00";
    SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    try
    {
      // Only the first 14 digits are parsed, so fractional seconds are ignored.
      return f.parse(t.substring(0, 14));
    }
    catch (ParseException e)
    {
      throw new CodecException(e, 222, "Invalid ASN.1 time " + time);
    }
  }

  public static String format(Date date, String pattern)
  {
    SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(date);
  }
}
