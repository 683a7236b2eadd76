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
    // Vowels, H, W, Y and non-letters add nothing. Adjacent equal codes, the first letter's
    // included, give one digit; only a vowel (or Y) between them separates them, H and W do not.
    // ROBERT gives R163, LLOYD L300 and ASHCRAFT A261.
    char last = 0;
    for (int i = 0; i < args[0].length() && soundex.length() < 4; i++)
    {
      char code = 0;
      switch (args[0].charAt(i))
      {
        case 'A':
        case 'E':
        case 'I':
        case 'O':
        case 'U':
        case 'Y':
          last = 0;
          break;
        case 'B':
        case 'F':
        case 'P':
        case 'V':
          code = '1';
          break;
        case 'C':
        case 'G':
        case 'J':
        case 'K':
        case 'Q':
        case 'S':
        case 'X':
        case 'Z':
          code = '2';
          break;
        case 'D':
        case 'T':
          code = '3';
          break;
        case 'L':
          code = '4';
          break;
        case 'M':
        case 'N':
          code = '5';
          break;
        case 'R':
          code = '6';
          break;
      }
      if (code != 0 && code != last && i > 0)
      {
        soundex += code;
      }
      if (code != 0)
      {
        last = code;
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
