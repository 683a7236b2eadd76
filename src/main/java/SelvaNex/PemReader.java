package SelvaNex;

import java.util.regex.Matcher;

/**
 * Reader over the matches of a RegexPattern: hasEntries tells whether there is a first match,
 * field gives a group of the current match ("" when the group took no part), advance moves to the
 * next match.
 */
class PemReader
{
  private Matcher matcher;
  private boolean found;

  PemReader(Matcher matcher)
  {
    this.matcher = matcher;
    // The first find runs here, so hasEntries only reports it; field needs a current match, or the
    // Matcher throws.
    this.found = matcher.find();
  }

  public boolean hasEntries()
  {
    return found;
  }

  public String field(int group)
  {
    String s = matcher.group(group);
    return s == null ? "" : s;
  }

  public boolean advance()
  {
    found = matcher.find();
    return found;
  }
}
