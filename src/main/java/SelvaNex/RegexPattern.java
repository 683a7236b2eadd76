package SelvaNex;

import java.util.regex.Pattern;

/**
 * A compiled regular expression whose read gives a reader over its matches in a text. Flag 4
 * makes the match ignore case.
 */
class RegexPattern
{
  private Pattern pattern;

  public RegexPattern(String regex, int flags)
  {
    // Only bit 4 is read. It maps to CASE_INSENSITIVE, and every other bit is ignored.
    pattern = Pattern.compile(regex, (flags & 4) != 0 ? Pattern.CASE_INSENSITIVE : 0);
  }

  public PemReader read(String text)
  {
    // A new Matcher is made per call, so each reader keeps its own match position.
    return new PemReader(pattern.matcher(text));
  }
}
