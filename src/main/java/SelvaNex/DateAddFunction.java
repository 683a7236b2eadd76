/*
 * Implements a DATEADD script function. It checks the argument count, then parses the increment
 * and the datetime. It maps the case-insensitive date-part name through a shared table to a code
 * and shifts the value with the matching add method. The result is the value's default text, or
 * its formatted text when a fourth argument is given.
 */
package SelvaNex;

import java.util.Hashtable;

public class DateAddFunction extends FunctionBase implements Formatter {

    /**
     * Internal date-part codes; they serve only as switch labels and table values, so they must
     * stay distinct.
     */
    private static final int YEAR        =  0;
    private static final int QUARTER     =  1;
    private static final int MONTH       =  2;
    private static final int DAY_OF_YEAR =  3;
    private static final int DAY         =  4;
    private static final int WEEK        =  5;
    private static final int WEEKDAY     =  6;
    private static final int HOUR        =  7;
    private static final int MINUTE      =  8;
    private static final int SECOND      =  9;
    private static final int MILLISECOND = 10;
    private static final int MICROSECOND = 11;
    private static final int NANOSECOND  = 12;

    /**
     * Filled once when the class loads, mapping each accepted lower-case name or abbreviation to
     * its code as an autoboxed Integer; several aliases share a code, e.g. yy and yyyy both give
     * YEAR.
     */
    private static Hashtable datePartCodes = new Hashtable();
    static  {
        datePartCodes.put("year",         YEAR);  datePartCodes.put("yy",           YEAR);  datePartCodes.put("yyyy",         YEAR);
        datePartCodes.put("quarter",      QUARTER);  datePartCodes.put("qq",           QUARTER);  datePartCodes.put("q",            QUARTER);
        datePartCodes.put("month",        MONTH);  datePartCodes.put("mm",           MONTH);  datePartCodes.put("m",            MONTH);
        datePartCodes.put("dayofyear",    DAY_OF_YEAR);  datePartCodes.put("dy",           DAY_OF_YEAR);  datePartCodes.put("y",            DAY_OF_YEAR);
        datePartCodes.put("day",          DAY);  datePartCodes.put("dd",           DAY);  datePartCodes.put("d",            DAY);
        datePartCodes.put("week",         WEEK);  datePartCodes.put("wk",           WEEK);  datePartCodes.put("ww",           WEEK);
        datePartCodes.put("weekday",      WEEKDAY);  datePartCodes.put("dw",           WEEKDAY);
        datePartCodes.put("hour",         HOUR);  datePartCodes.put("hh",           HOUR);
        datePartCodes.put("minute",       MINUTE);  datePartCodes.put("mi",           MINUTE);  datePartCodes.put("n",            MINUTE);
        datePartCodes.put("second",       SECOND);  datePartCodes.put("ss",           SECOND);  datePartCodes.put("s",            SECOND);
        datePartCodes.put("millisecond", MILLISECOND);  datePartCodes.put("ms",          MILLISECOND);
        datePartCodes.put("microsecond", MICROSECOND);  datePartCodes.put("mcs",         MICROSECOND);
        datePartCodes.put("nanosecond",  NANOSECOND);  datePartCodes.put("ns",          NANOSECOND);
    }

	/**
	 * Returns fixed XML describing the function's title, inputs and output.
	 */
	public String getHelpXml() {
		return "<rsb:info title='DATEADD (datepart , number , date [, dateformat])'"
				+ " desc='Returns the datetime value that results from adding"
				+ " the specified number (a signed integer) to the specified"
				+ " date part of the date.'><ns prefix=SqlDate         name=http://www.scripting.example/formatters/string /><input name='datepart' desc='The part of the date to add the specified number to. The valid values and abbreviations are year (yy, yyyy), quarter (qq, q), month (mm, m), dayofyear (dy, y), day (dd, d), week (wk, ww), weekday (dw), hour (hh), minute (mi, n), second (ss, s), and millisecond (ms).' req=true/><input name='number' desc='The number to be added.' req=true/><input name='date' desc='The expression of the datetime data type.' /><input name='dateformat' desc='The optional output date format.' /><output desc='The new date.' xs:type='date'/></rsb:info>";
	}

	@Override
	public String evaluate(String[] params) throws ProcessingException {
        // Three or four arguments pass; two or five raise an error.
        if (params.length < 3) {  // parameter check
            throw ErrorFactory.create(ServiceUtil.nameOf(this), "You must set one parameter.");
        }
        if (params.length > 4) {  // parameter check
        	throw ErrorFactory.create(ServiceUtil.nameOf(this), "You must set one parameter.");
        }
        int increment = 0;
        try {
            // The increment must parse as an int, so text such as 1.5 or an empty string is
            // reported with the offending value.
            increment = Integer.parseInt(params[1]);
        } catch ( Exception ex ) {
            throw ErrorFactory.create(ServiceUtil.nameOf(this), "You must provide an integer. Provided [{0}].", params[1]);
        }
        DateTimeValue val = null;
        // Any parse failure, whatever its type, becomes a processing error citing the given date
        // text.
        try { val = DateTimeValue.parse(params[2]); }
        catch (Exception ignore) {
            throw ErrorFactory.create(ServiceUtil.nameOf(this), "The value is not a valid datetime. Provided [{0}].", params[2]);
        }
        String format = null;
        if (params.length > 3) format = params[3];

        // Lower-casing makes DAY and day match; a null datepart becomes the empty string, which is
        // not in the table and so reaches the default error.
        String datePartVal = (params[0] == null) ? "" : params[0].toLowerCase();
        // Stays -1 for unknown names, which matches no case label.
        int datePartCode = -1;
        if (datePartCodes.containsKey(datePartVal)) datePartCode = ((Integer)datePartCodes.get(datePartVal)).intValue();
        switch (datePartCode) {
          case YEAR:        val.addYears(increment);   break;
          // Quarters and weeks are converted to smaller units: 2 quarters adds 6 months, and 3
          // weeks adds 21 days; DAY_OF_YEAR and WEEKDAY add plain days just like DAY.
          case QUARTER:     val.addMonths(increment * 3);   break;
          case MONTH:       val.addMonths(increment);       break;
          case DAY_OF_YEAR: val.addDays(increment);   break;
          case DAY:         val.addDays(increment);      break;
          case WEEK:        val.addDays(increment * 7);  break;
          case WEEKDAY:     val.addDays(increment);      break;
          case HOUR:        val.addHours(increment);  break;
          case MINUTE:      val.addMinutes(increment);   break;
          case SECOND:      val.addSeconds(increment);   break;
          case MILLISECOND: val.addMilliseconds(increment);  break;
          // Microsecond and nanosecond names are recognised but raise an error instead of changing
          // the value.
          case MICROSECOND: throw ErrorFactory.create("dateadd", "Microsecond is not yet supported.");
          case NANOSECOND:  throw ErrorFactory.create("dateadd", "Nanosecond is not yet supported.");
          default:          throw ErrorFactory.create("dateadd", "Invalid date part string [{0}].", datePartVal);
        }
        // The add call above changed val in place, so it already holds the shifted datetime.
        if (format == null) return val.toString();
        else return val.format(format);
    }

}
