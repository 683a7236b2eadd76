/*
 * Formatter that returns one regular-expression match from an attribute value: params[0] is the
 * pattern, params[1] an optional zero-based match index and params[2] an optional option list
 * mapped to java.util.regex flags.
 */
package SelvaNex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexSearchFormatter extends AttributeFunctionBase implements Formatter {
    public String getFormatterInfo() {
        return "<rsb:info title='[rss:attr | " + ServiceUtil.nameOf(this) + "(pattern[, index][, option])]' desc='Searches the string represented by the attribute value for an occurence of the regular expression supplied in the pattern parameter.'>" + "<ns prefix=String         name=http://www.vendor.example/formatters/string />" + "<input name='pattern' desc='The regular expression pattern to match.' required='true' />" + "<input name='index'   desc='The numbered index of the match to return.' default='0'/>" + "<input name='option'   desc='Comma-separated list of regular expression options. Some of the commonly used options are IgnoreCase, Multiline, Singleline, and IgnorePatternWhitespace.' default='' />" + "<output                     desc='The result of the regular expression match.'/>" + "</rsb:info>";
    }

    @Override
    public String format(String value, String[] params) throws ConnectorException {
        // Having no parameters at all is an error, but an empty value is returned as it is before
        // the pattern is examined, and an empty pattern yields an empty string.
        if (params.length < 1) {
            throw new ConnectorException(ServiceUtil.nameOf(this), "You must set at least one parameter.");
        } else if (ServiceUtil.isEmpty(value)) {
            return value;
        } else {
            if (ServiceUtil.isEmpty(params[0])) {
                return "";
            }
            int index;
            if (params.length > 1) {
                // An unparsable index falls back to 0; without an index, or with a negative one,
                // the first match is returned.
                index = ServiceUtil.parseInt(params[1], 0);
            } else {
                index = -1;
            }
            // Option names map to java.util.regex flags: 8 = MULTILINE, 2 = CASE_INSENSITIVE, 4 = COMMENTS.
            int flags = 0;
            if (params.length > 2) {
                // Options are found by substring in the lowercased list, so "IgnoreCase,Multiline"
                // sets MULTILINE and CASE_INSENSITIVE, 8 | 2 = 10; the multiline flag is assigned
                // before the others are OR-ed in.
                String options = params[2].toLowerCase();
                // Singleline has no mapped flag.
                if (options.indexOf("singleline") >= 0) {
                }
                if (options.indexOf("multiline") >= 0) {
                    flags = Pattern.MULTILINE;
                }
                if (options.indexOf("ignorecase") >= 0) {
                    flags |= Pattern.CASE_INSENSITIVE;
                }
                if (options.indexOf("ignorepatternwhitespace") >= 0) {
                    flags |= Pattern.COMMENTS;
                }
            }
            Matcher matcher;
            if (flags == 0) {
                matcher = Pattern.compile(params[0]).matcher(value);
            } else {
                matcher = Pattern.compile(params[0], flags).matcher(value);
            }
            if (index < 0) {
                return matcher.find() ? matcher.group() : "";
            } else {
                // Matches are counted from 0 as find walks the value: pattern "\d+" on "a1b22c333"
                // with index 2 returns "333", and index 5 returns an empty string.
                for (int i = 0; matcher.find(); i++) {
                    if (i == index) {
                        return matcher.group();
                    }
                }
                return "";
            }
        }
    }
}
