package SelvaNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilityClassesTest {

  @Test
  void listParserReplacesAndJoinsEntries() {
    Vector names = new Vector();
    ListParser.replaceEntries(names, "keep@x", 1);
    ListParser.replaceEntries(names, "old@x", 2);
    // a separator inside quotes belongs to the label
    ListParser.replaceEntries(names, "\"Smith; Bob\" <b@x>, c@y;d@z", 2);
    assertEquals("\"Smith; Bob\" <b@x>, c@y, d@z", ListParser.joinNames(names, 2));
    assertEquals("keep@x", ListParser.joinNames(names, 1));
    // An index with no entries joins to "".
    assertEquals("", ListParser.joinNames(names, 3));
  }

  @Test
  void settingsTableReadsSettings() {
    SettingsTable t = new SettingsTable();
    t.addSetting("CanProcessQuery=true");
    t.addSetting("MaxRows=25");
    t.addSetting("TableNameDelimiter=.");
    assertTrue(t.getBoolean(SettingsTable.CAN_PROCESS_QUERY_KEY));
    // Setting names match regardless of case.
    assertEquals(25, t.getInt("maxrows"));
    assertEquals(".", t.getString(SettingsTable.TABLE_NAME_DELIMITER_KEY));
    // Missing settings read as false, -1 and "".
    assertFalse(t.getBoolean(SettingsTable.FLEXIBLE_SCHEMA_KEY));
    assertEquals(-1, t.getInt("missing"));
    assertEquals("", t.getString("missing"));
    // A value that is not a number throws instead of giving -1.
    assertThrows(NumberFormatException.class, () -> t.getInt("TableNameDelimiter"));
  }

  @Test
  void linkCursorWalksTableAndMemoryLists() {
    LinkTable table = new LinkTable();
    LinkCursor a = new LinkCursor(table, 1);
    a.setNext(new LinkCursor(table, 40));
    assertEquals(40, a.getNext().index);
    assertNull(a.getNext().getNext());
    a.setNext(null);
    assertNull(a.getNext());

    LinkCursor m = new LinkCursor();
    LinkCursor n = new LinkCursor();
    m.setNext(n);
    assertSame(n, m.getNext());
  }

  @Test
  void cursorsAndStack() {
    IteratorCursor c = new IteratorCursor(Arrays.asList("a", "b").iterator());
    // current is null until next has been called.
    assertNull(c.current());
    assertTrue(c.next());
    assertTrue(c.next());
    assertEquals("b", c.current());
    assertFalse(c.next());

    IntStack s = new IntStack();
    s.push(3);
    s.push(7);
    assertEquals(7, s.pop());
    assertEquals(3, s.peek());
    s.clear();
    // Popping an empty stack throws NoSuchElementException.
    assertThrows(NoSuchElementException.class, s::pop);
  }

  @Test
  void cacheEntryEncodesAndExpires() {
    CacheEntry e = new CacheEntry(new byte[] { 1, 2, 3 }, new byte[0]);
    // "AQID" is the base64 of the bytes 1, 2, 3.
    assertEquals("AQID", e.toEncodedString());
    assertTrue(e.isValid());
    assertTrue(e.keyEquals(new byte[] { 1, 2, 3 }));
    assertFalse(new CacheEntry(new byte[0], null).isValid());
  }

  @Test
  void fileFilterAndListingEntry(@TempDir Path dir) throws Exception {
    new File(dir.toFile(), "a.txt").createNewFile();
    new File(dir.toFile(), "b.csv").createNewFile();
    new File(dir.toFile(), "sub.txt").mkdir();
    // The pattern matches regardless of case, and the directory sub.txt is not listed.
    assertArrayEquals(new String[] { "a.txt" }, dir.toFile().list(new WildcardFileFilter("*.TXT")));

    // filetime appears twice because the date and the time are separate fields, which come back
    // joined by a space.
    FileListingEntry f = new FileListingEntry("filename filesize filetime filetime");
    f.parseValues("report.csv 1234 2024-01-02 10:11");
    assertEquals("report.csv", f.getName());
    assertEquals(1234, f.getSize());
    assertEquals("2024-01-02 10:11", f.getTime());
    FileListingEntry bad = new FileListingEntry("filename;filesize");
    // The layout is split on ';', and "big" in the filesize field is not a number.
    assertThrows(NumberFormatException.class, () -> bad.parseValues("x;big"));
  }
}
