/*
 * Parses and formats CRLF-separated header text held as a Vector of HeaderEntry objects.
 * parseHeaders joins folded continuation lines, splits each logical header at its first unquoted
 * colon and fills the caller's vector. formatHeaders writes such a vector back as text, and
 * findHeader and containsHeader search it by name. headerName, headerValue and unfoldHeaders work
 * on raw strings without building entries.
 */
package SelvaNex;

import java.util.Vector;

class HeaderUtil {
    private String value;
    private Vector entries;

    HeaderUtil() {
        value = "";
        entries = new Vector();
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\t';
    }

    /**
     * Returns the text before the first colon, or the whole header when it has none, so "Host: x"
     * gives "Host".
     */
    static String headerName(String header) {
        if(header == null || header.length() == 0 || isWhitespace(header.charAt(0))) {
            return "";
        }

        int pos = header.indexOf(":");
        if(pos == -1) {
            pos = header.length();
        }

        return header.substring(0, pos);
    }

    static String headerValue(String header) {
        // Folded lines are returned whole, as continuation text; null gives "".
        if(header == null || header.length() == 0 || isWhitespace(header.charAt(0))) {
            return header == null ? "" : header;
        }

        // The first ": " is preferred over the first bare colon, so "A:b: c" gives "c" while "A:b"
        // gives "b".
        int colon = header.indexOf(": ");
        if(colon != -1) {
            return header.substring(colon + 2);
        }

        int pos = header.indexOf(":");
        if(pos == -1) {
            return "";
        }

        return header.substring(pos + 1);
    }

    public static void parseHeaders(Vector headers, String s) {
        headers.clear();
        if(s == null || s.length() == 0) {
            return;
        }

        int pos = 0;
        while(pos < s.length()) {
            String currentHeaderBuf = "";
            // Collects one logical header and keeps the CRLF between folded lines; text after the
            // last CRLF is taken whole.
            do {
                if(pos >= s.length()) {
                    break;
                }

                int lineEnd = s.indexOf("\r\n", pos);
                if(lineEnd == -1) {
                    currentHeaderBuf = currentHeaderBuf + s.substring(pos);
                    pos = s.length();
                    break;
                }

                currentHeaderBuf = currentHeaderBuf + s.substring(pos, lineEnd);
                pos = lineEnd + 2;
                // Only a line starting with whitespace continues the current header
                if(pos == s.length() || !isWhitespace(s.charAt(pos))) {
                    break;
                }
                currentHeaderBuf = currentHeaderBuf + "\r\n";
            } while(true);

            if(currentHeaderBuf.length() == 0) {
                continue;
            }

            // Finds the first colon outside double quotes, so a quoted colon does not split the
            // name; a header with no such colon is dropped.
            boolean quoted = false;
            int i;
            for(i = 0; i < currentHeaderBuf.length(); i++) {
                char c = currentHeaderBuf.charAt(i);
                if(c == '"') {
                    quoted = !quoted;
                }

                if(c == ':' && !quoted) {
                    break;
                }
            }

            if(i >= currentHeaderBuf.length()) {
                continue;
            }

            // The name is trimmed, then spaces and tabs after the colon are skipped and the value
            // is trimmed at both ends, so "X :  1 " gives name "X" and value "1".
            String name = currentHeaderBuf.substring(0, i++).trim();

            while(i < currentHeaderBuf.length()) {
                if(!isWhitespace(currentHeaderBuf.charAt(i))) {
                    break;
                }
                i++;
            }

            String value = currentHeaderBuf.substring(i).trim();
            // An empty name adds the value to the previous entry; with none, it makes an entry of its
            // own.
            if(name.length() == 0 && !headers.isEmpty()) {
                ((HeaderEntry) headers.lastElement()).appendValue(value);
            } else {
                headers.addElement(new HeaderEntry(name, value));
            }
        }

    }

    /**
     * Writes each entry as name, colon, space, value and CRLF. An entry with an empty name becomes
     * a space-led line, which parseHeaders folds into the header before it.
     */
    public static String formatHeaders(Vector headers) {
        String result = "";

        for(int i = 0; i < headers.size(); i++) {
            HeaderEntry entry = (HeaderEntry) headers.elementAt(i);

            if(entry.getName().length() > 0) {
                result = result + entry.getName() + ":";
            }
            result = result + " " + entry.getValue() + "\r\n";
        }

        return result;
    }

    public static boolean containsHeader(Vector headers, String name) {
        for(int i = 0; i < headers.size(); i++) {
            if(((HeaderEntry) headers.elementAt(i)).matchesName(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the first entry whose matchesName accepts name, or null when none does or headers is
     * null.
     */
    public static HeaderEntry findHeader(Vector headers, String name) {
        if(headers == null) {
            return null;
        }

        for(int i = 0; i < headers.size(); i++) {
            HeaderEntry entry = (HeaderEntry) headers.elementAt(i);
            if(entry.matchesName(name)) {
                return entry;
            }
        }

        return null;
    }

    /**
     * Drops each CRLF that is followed by a space or tab and keeps the whitespace, so a, CRLF,
     * space, b, CRLF, c becomes a, space, b, CRLF, c; a CRLF at the very end is kept.
     */
    public static String unfoldHeaders(String h) {
        String result = "";

        int pos = 0;
        while(pos < h.length()) {
            int crLfPos = h.indexOf("\r\n", pos);
            if(crLfPos < 0) {
                result = result + h.substring(pos);
                pos = h.length();
            } else {
                result = result + h.substring(pos, crLfPos);
                pos = crLfPos + 2;
                if(pos == h.length() || !isWhitespace(h.charAt(pos))) {
                    result = result + "\r\n";
                }
            }
        }

        return result;
    }
}
