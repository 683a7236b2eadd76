package SelvaNex;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A date and time of day (no zone) that the SQL date functions change in place.
 */
public class DateTimeValue
{
  LocalDateTime value;

  DateTimeValue(LocalDateTime value)
  {
    this.value = value;
  }

  /**
   * Reads yyyy-MM-dd, or yyyy-MM-dd HH:mm[:ss[.fff]] with a space or a T, and an optional zone
   * that is dropped.
   */
  public static DateTimeValue parse(String s)
  {
    s = s.trim();
    // Ten characters or fewer is a date alone, taken at midnight.
    if (s.length() <= 10) return new DateTimeValue(LocalDate.parse(s).atStartOfDay());
    // ISO_DATE_TIME needs a T between date and time.
    if (s.charAt(10) == ' ') s = s.substring(0, 10) + 'T' + s.substring(11);
    // LocalDateTime.from keeps the local fields; a zone or offset is dropped, not converted.
    return new DateTimeValue(LocalDateTime.from(DateTimeFormatter.ISO_DATE_TIME.parse(s)));
  }

  public void addYears(int n) { value = value.plusYears(n); }
  public void addMonths(int n) { value = value.plusMonths(n); }
  public void addDays(int n) { value = value.plusDays(n); }
  public void addHours(int n) { value = value.plusHours(n); }
  public void addMinutes(int n) { value = value.plusMinutes(n); }
  public void addSeconds(int n) { value = value.plusSeconds(n); }
  /**
   * The long multiply keeps large n from overflowing int.
   */
  public void addMilliseconds(int n) { value = value.plusNanos(n * 1000000L); }

  public String format(String pattern)
  {
    return DateTimeFormatter.ofPattern(pattern).format(value);
  }

  /** yyyy-MM-dd HH:mm:ss, with .SSS when there are milliseconds. */
  public String toString()
  {
    // Only whole milliseconds count; a value with only microseconds prints without .SSS.
    return format(value.getNano() / 1000000 == 0 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm:ss.SSS");
  }
}
