package SelvaNex;

public class SoundexFunction extends FunctionBase implements Formatter
{
  public String getInfo()
  {
    return "<rsb:info title='SOUNDEX(character_expression)' desc='Returns the four-character Soundex code, based on how the string sounds when spoken.'><ns prefix=SqlString         name=http://www.belvomex.com/formatters/string /><input name='character_expression' desc='The alphanumeric expression of character data.' req=true /><output desc='The four-character Soundex code.'/></rsb:info>";
  }

  @Override
  public String evaluate(String[] args) throws ProcessingException
  {
    if (args.length != 1)
    {
      throw ErrorFactory.create(ServiceUtil.nameOf(this), "You must set one parameter.", new Object[0]);
    }
    // return "0000" if the string is null or empty
    if (args[0] == null || args[0].length() == 0)
    {
      return "0000";
    }
    String soundex = null;

    // Uppercases in place, so the caller's array element is overwritten.
    args[0] = args[0].toUpperCase();
    // The first character is kept as is, even if it is not a letter.
    soundex = "" + args[0].charAt(0);
    // Vowels, H, W, Y and non-letters add nothing, and adjacent equal codes are not merged. ROBERT
    // gives R163, and LLOYD gives L43, padded to L430.
    for (int i = 1; i < args[0].length() && soundex.length() < 4; i++)
    {
      switch (args[0].charAt(i))
      {
        case 'B':
        case 'F':
        case 'P':
        case 'V':
          soundex += '1';
          break;
        case 'C':
        case 'G':
        case 'J':
        case 'K':
        case 'Q':
        case 'S':
        case 'X':
        case 'Z':
          soundex += '2';
          break;
        case 'D':
        case 'T':
          soundex += '3';
          break;
        case 'L':
          soundex += '4';
          break;
        case 'M':
        case 'N':
          soundex += '5';
          break;
        case 'R':
          soundex += '6';
          break;
      }
    }
    // Short results are padded with zeros to exactly four characters: "A" gives A000.
    while (soundex.length() < 4)
    {
      soundex += '0';
    }
    return soundex;
  }
}
