package SelvaNex;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * A calendar date (months 1 to 12) that the SQL date functions change in place.
 */
public class DateValue
{
  private LocalDate value;

  public DateValue(int year, int month, int day)
  {
    // A month outside 1 to 12 or a day outside the month throws DateTimeException.
    value = LocalDate.of(year, month, day);
  }

  /** Reads a date, or a date and time whose time is dropped (see DateTimeValue.parse). */
  public static DateValue parse(String s)
  {
    LocalDate d = DateTimeValue.parse(s).value.toLocalDate();
    return new DateValue(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
  }

  /**
   * The day is cut to the end of a shorter month: day 31 plus one month lands on the last day of
   * the next month.
   */
  public void addMonths(int n) { value = value.plusMonths(n); }
  public void addDays(int n) { value = value.plusDays(n); }
  public int getYear() { return value.getYear(); }
  public int getMonth() { return value.getMonthValue(); }

  public String format(String pattern)
  {
    return DateTimeFormatter.ofPattern(pattern).format(value);
  }
}
