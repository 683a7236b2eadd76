package SelvaNex;

/**
 * The length formatter: the number of characters of the value.
 */
public class LengthFormatter extends AttributeFunctionBase
{
  @Override
  public String apply(String value, String[] params)
  {
    // This counts UTF-16 chars, so a character outside the BMP counts as 2. The params are not
    // read, and null stays null.
    return value == null ? null : String.valueOf(value.length());
  }
}
