/*
 * Wraps an attribute value in an HTML span whose style attribute holds the first argument after
 * PathUtils.escapeXml. describe returns the function's metadata as fixed markup.
 */
package SelvaNex;

public class StyleFunction extends AttributeFunctionBase implements Formatter {
    public String describe() {
        StringBuffer sb = new StringBuffer();
        sb.append("<rsb:info title='[rss:attr | ").append(ServiceUtil.nameOf(this))
          .append("(style)]' desc='Adds style to the string represented by the attribute value.'>");
        sb.append("<ns prefix=HTML             name=http://www.vendor.example/formatters/html />");
        sb.append("<input  name='style' desc='The style to apply to the string represented by the attribute value.' required='true' />");
        sb.append("<output desc='The string after the style was added.' />");
        sb.append("</rsb:info>");
        return sb.toString();
    }

    @Override
    public String apply(String value, String[] args) throws ProcessingException {
        // At least one argument is needed, and any beyond the first are ignored; value Hi with
        // style s gives <span style="escaped s">Hi</span>.
        if(args.length < 1) {
            throw new ProcessingException(ServiceUtil.nameOf(this), "You must set one parameter.");
        }
        String style = args[0];
        return "<span style=\"" + PathUtils.escapeXml(style) + "\">" + value + "</span>";
    }
}
