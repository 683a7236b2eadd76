package SelvaNex;

import java.io.File;

/**
 * global system constants
 *
 */
public class SystemConstants {
    public static final byte[] EMPTY_BYTES = {}; // indicates empty byte array
    public static final char[] EMPTY_CHARS = {}; // indicates empty char array

    // Commonly-used reserved byte strings.
    public static final byte[] CR          = { 0x0D };
    public static final byte[] LF          = { 0x0A };
    public static final byte[] SPACE       = { 0x20 };
    public static final byte[] TAB         = { 0x09 };
    public static final byte[] CRLF        = { 0x0D, 0x0A };
    public static final byte[] DOUBLE_CRLF = { 0x0D, 0x0A, 0x0D, 0x0A };

    // File system related constants.
    public static final String FILE_SEPARATOR = File.separator; // "/", "\\" or ":"
    /**
     * These two fields are set in this order because the byte form is derived from the separator
     * string.
     */
    public static final String LINE_SEPARATOR = lineSeparator();
    public static final byte[] LINE_SEPARATOR_BYTES = PasswordVerifier.toBytes(LINE_SEPARATOR);

    // Java version related constants.
    public static final String JAVA_VERSION_TAG = javaVersionTag();

    // These methods initialize above constants, note that the initialization order
    // matters.

    public static String lineSeparator() {
        // Falls back to CRLF when the property is not set.
        return System.getProperty( "line.separator", "\r\n" );
    }

    public static String javaVersionTag() {
        // "JDK" followed by the java.version property after its first dot,
        // e.g. "1.2.2" gives "JDK2.2".

        String value = System.getProperty( "java.version", "1.1" ); // e.g. "1.2.2"
        // With no dot in the value indexOf returns -1, so the whole value follows "JDK".
        return "JDK" + value.substring( value.indexOf( "." ) + 1 );
    }

    /**
     * Returns platform name, which is always "Java".
     */
    public static String platformName() {
        return "Java";
    }
}
