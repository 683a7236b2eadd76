/*
 * Callback interface through which results are handed over piece by piece: coded entries and
 * labels, named texts and values, comments, binary blocks with position and size, sections opened
 * and closed by id, and several shapes of listing record.
 */
package SelvaNex;

public interface DynamoResultSink {
    void addEntry(int code, String text);

    void addLabel(int code, String text);

    void addText(String name, String value);

    void addBinaryBlock(int kind, long position, int size, byte[] data);

    void openSection(int id);

    void closeSection(int id);

    void addNamedValue(String name, int code, String value);

    void addComment(String text);

    /**
     * The one-element boolean array is an output the implementer can set to report a match.
     */
    void tryMatchRecord(byte[] data, String alias, String issuer, String subject, boolean[] matched);

    void addRecordDetails(int kind, String name, long size, String timestamp, boolean directory, String owner, String group, String permissions, String link, String created, String accessed, int linkCount, String type, String attributes, long blocks);

    void addRangeEntry(String name, String path, String type, long start, long end, String owner, String note);

    void addSizedEntry(String name, String path, String type, String owner, int count, long size);

    void addIndexedEntry(String name, String path, String type, String owner, int index);
}
