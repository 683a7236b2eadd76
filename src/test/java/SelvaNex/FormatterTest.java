package SelvaNex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The attribute formatters, each called as a caller would: a value and the formatter's parameters.
 */
public class FormatterTest {

  private static String format(Formatter f, String value, String... params) throws ProcessingException {
    return f.format(value, params);
  }

  @Test
  public void endsWith() throws Exception {
    assertEquals("true", format(new EndsWithFunction(), "file.txt", "txt"));
    assertEquals("no", format(new EndsWithFunction(), "file.txt", "csv", "yes", "no"));
    assertThrows(ProcessingException.class, () -> format(new EndsWithFunction(), "file.txt"));
  }

  @Test
  public void isSpace() throws Exception {
    assertEquals("true", format(new IsSpaceFormatter(), " \t\n"));
    assertEquals("blank", format(new IsSpaceFormatter(), "", "space", "blank"));
  }

  @Test
  public void modulus() throws Exception {
    assertEquals("1", format(new ModulusFormatter(), "10", "3"));
    assertEquals("modulus", assertThrows(ProcessingException.class, () -> format(new ModulusFormatter(), "10")).getCode());
  }

  @Test
  public void regexSearch() throws Exception {
    assertEquals("333", format(new RegexSearchFormatter(), "a1b22c333", "\\d+", "2"));
    assertEquals("ABC", format(new RegexSearchFormatter(), "xABC", "abc", "0", "IgnoreCase"));
  }

  @Test
  public void style() throws Exception {
    assertEquals("<span style=\"color:red\">hi</span>", format(new StyleFunction(), "hi", "color:red"));
    assertEquals("<span style=\"color: red; font-family: &quot;Times&quot;\">hi</span>",
        format(new StyleFunction(), "hi", "color: red; font-family: \"Times\""));
  }
}
