/*
 * A formatter that tests whether the attribute value ends with the first argument. It returns the
 * second argument on a match and the third otherwise, defaulting to "true" and "false".
 */
package SelvaNex;

public class EndsWithFunction extends AttributeFunctionBase  implements Formatter {

  public String getDescription() {
    StringBuffer sb = new StringBuffer();
    sb.append("<rsb:info title='[rss:attr | endswith(substring[, iftrue][, iffalse])]' desc='Determines whether the attribute values starts with the specified parameter.'>");

    sb.append("<ns prefix=String         name=http://www.formatters.example/formatters/string />");
    sb.append("<input name='substring' desc='The string expected at the end.' required='true' />");
    sb.append("<input name='iftrue' desc='The value returned if the attribute value ends with the parameter value.' default= 'true' />");
    sb.append("<input name='iffalse' desc='The value returned if the attribute value does not ends with the parameter value.' default= 'false' />");

    sb.append("<output desc='The string true/false or iftrue/iffalse as described.'/>");

    sb.append("</rsb:info>");
    return sb.toString();
  }

  @Override
  public String evaluate(String value, String args[]) throws ProcessingException {
    // The substring argument is mandatory. The optional results are read only when present.
    if (args.length < 1) {
      throw new ProcessingException(ServiceUtil.nameOf(this), "You must set at least one parameter.");
    }
    String iftrue = args != null && args.length > 1 ? args[1] : "true";
    String iffalse = args != null && args.length > 2 ? args[2] : "false";
    // For example, value "report.pdf" with args ["pdf"] returns "true". The same value with args
    // [".txt", "yes", "no"] returns "no".
    return value.endsWith(args[0]) ? iftrue : iffalse;
  }
}
