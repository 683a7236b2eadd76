package SelvaNex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * The SQL scalar functions, called by name as the engine computes a ComputedColumn.
 */
public class SqlFunctionTest {

  private static String call(String name, String... args) throws ProcessingException {
    return FunctionRegistry.evaluate(name, args);
  }

  private static ProcessingException error(String name, String... args) {
    return assertThrows(ProcessingException.class, () -> FunctionRegistry.evaluate(name, args));
  }

  @Test
  public void computesEachFunction() throws Exception {
    assertEquals("R163", call("soundex", "Robert"));
    assertEquals("0000", call("SOUNDEX", (String) null));
    assertEquals("2024-02-02 00:00:00", call("DATEADD", "day", "3", "2024-01-30"));
    assertEquals("2024-02-29", call("DATEADD", "mm", "1", "2024-01-31 10:00:00", "yyyy-MM-dd"));
    assertEquals("2024-01-30 09:59:59.500", call("DATEADD", "ms", "-500", "2024-01-30T10:00:00"));
    assertEquals("2024-01-31", call("EOMONTH", "2024-01-15"));
    assertEquals("2024-02-29", call("EOMONTH", "2024-01-31", "1"));
    assertEquals("4.0", call("SQRT", "16"));
    assertEquals("abc", call("LEFT", "abcdef", "3"));
    assertEquals("abc", call("LEFT", "abc", "5"));
    assertEquals("ef", call("RIGHT", "abcdef", "2"));
    assertEquals("4", call("LEN", "abcd"));
  }

  @Test
  public void rejectsWrongArgumentCounts() {
    assertEquals("You must set one parameter.", error("SOUNDEX", "a", "b").getMessage());
    assertEquals("You must set one parameter.", error("DATEADD", "day", "1").getMessage());
    assertEquals("You must set two parameters.", error("EOMONTH", "2024-01-01", "1", "2").getMessage());
    assertEquals("You must set one parameter.", error("SQRT").getMessage());
    assertEquals("Two parameters are required.", error("LEFT", "abc").getMessage());
    assertEquals("You must set two parameters.", error("RIGHT", "abc").getMessage());
    ProcessingException len = error("LEN");
    assertEquals("len", len.getCode());
    assertEquals("You must set one parameter.", len.getMessage());
    assertEquals("Unknown function NOSUCH.", error("NOSUCH", "a").getMessage());
  }

  @Test
  public void rejectsBadValues() {
    ProcessingException sqrt = error("SQRT", "abc");
    assertEquals("SQRT", sqrt.getCode());
    assertEquals("The value is not a valid number. Provided [abc].", sqrt.getMessage());
    assertEquals("The count value requires a positive number.", error("LEFT", "abc", "-1").getMessage());
    assertEquals("You must provide a positive number for the characters to count.", error("RIGHT", "abc", "x").getMessage());
    ProcessingException part = error("DATEADD", "fortnight", "1", "2024-01-01");
    assertEquals("dateadd", part.getCode());
    assertEquals("Invalid date part string [fortnight].", part.getMessage());
    assertEquals("Microsecond is not yet supported.", error("DATEADD", "mcs", "1", "2024-01-01").getMessage());
    assertEquals("You must provide an integer. Provided [x].", error("DATEADD", "day", "x", "2024-01-01").getMessage());
    assertEquals("The value is not a valid datetime. Provided [soon].", error("DATEADD", "day", "1", "soon").getMessage());
    assertEquals("The value for start_date is not a valid date.", error("EOMONTH", "2024-13-01").getMessage());
    assertEquals("The value for month_to_add must be an integer.", error("EOMONTH", "2024-01-01", "x").getMessage());
  }
}
