/*
 * Computes the last day of a month for a formula function. getInfoXml describes its two inputs and
 * its date output. evaluate parses the start date, shifts it by the optional month count and
 * returns the result as yyyy-MM-dd text.
 */
package SelvaNex;

public class EomonthFunction extends FunctionBase implements Formatter {

    public String getInfoXml() {
        StringBuilder sb = new StringBuilder();

        sb.append("<rsb:info");
        sb.append(" title='EOMONTH(start_date [, month_to_add ])'");
        sb.append(" desc='Returns the last day of the month that contains the specified date with an optional offset.'>");
        sb.append("<ns prefix=SqlDate         name=http://www.vendor.example/formatters/string />");

        sb.append("<input");
        sb.append(" name='start_date'");
        sb.append(" desc='The datetime expression specifying the date for which to return the last day of the month.'");
        sb.append(" req=true");
        sb.append(" />");

        sb.append("<input");
        sb.append(" name='month_to_add'");
        sb.append(" desc='The optional integer expression specifying the number of months to add to start_date.'");
        sb.append(" />");

        sb.append("<output");
        sb.append(" desc='The date of the last day of the month.'");
        sb.append(" xs:type='date'");
        sb.append("/>");

        sb.append("</rsb:info>");

        return sb.toString();
    }


    @Override
    public String evaluate(String[] args) throws ProcessingException {
        // Only one or two arguments are accepted; any other count raises a ProcessingException
        // before anything is parsed.
        if (args.length < 1) {
            throw ErrorFactory.create(ServiceUtil.nameOf(this),
                    "At least one parameter is required.", new Object[0]);
        } else if (args.length > 2) {
            throw ErrorFactory.create(ServiceUtil.nameOf(this),
                    "You must set two parameters.", new Object[0]);
        }

        String startDate = args[0];
        String monthToAdd = "";
        if (args.length > 1) {
            monthToAdd = args[1];
        }
        int monthToAddCount = 0;

        // A null or empty start date gets the same error message as one that DateValue.parse
        // rejects.
        if (startDate == null || startDate.length() <= 0) {
            throw ErrorFactory.create(ServiceUtil.nameOf(this),
                    "The value for start_date is not a valid date.", new Object[0]);
        }

        DateValue date = null;
        try {
            date = DateValue.parse(startDate);
        }
        catch (Exception e) {
            throw ErrorFactory.create(ServiceUtil.nameOf(this),
                    "The value for start_date is not a valid date.", new Object[0]);
        }
        try {
            // An absent or empty month_to_add leaves the offset at 0, and negative values are
            // allowed. Integer.parseInt does not trim, so a value with surrounding spaces is
            // reported as not an integer.
            if (monthToAdd != null && monthToAdd.length() > 0) {
                monthToAddCount = Integer.parseInt(monthToAdd);
            }
        }
        catch (Exception e) {
            throw ErrorFactory.create(ServiceUtil.nameOf(this),
                    "The value for month_to_add must be an integer.", new Object[0]);
        }
        // advance to the month after the target month
        date.addMonths(monthToAddCount+1);
        // the day before the first of that month is the last day of the target month
        DateValue newDate = new DateValue(date.getYear(),date.getMonth(),1);
        // A start in January with month_to_add 1 moves two months, to March, and the first of
        // March minus one day is the last day of February. month_to_add -1 moves zero months and
        // yields the last day of the previous month.
        newDate.addDays(-1);
        return newDate.format("yyyy-MM-dd");
    }
}
