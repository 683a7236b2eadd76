/*
 * Receives errors, warnings, notes, flags and fields, along with return codes, data blocks and
 * elapsed time; errors and warnings come in overloads keyed by an area number, by a location, or
 * by a location plus a line number.
 */
package SelvaNex;

public interface ErrorWriter
{

	void writeError(int area, String message);

	void writeError(String location, int lineNum, String message);

	void writeWarning(int area, String message);

	void writeError(String location, String message);

	void writeFlags(String name, boolean flags[]);

	void writeField(
			String value,
			String name,
			String description,
			String enumValues,
			String enumDescriptions,
			boolean read64);

	void writeWarning(String location, int lineNum, String message);

	void writeField(
			String value,
			String name,
			String description,
			String enumValues,
			String enumDescriptions,
			String type);

	void writeWarning(String location, String message);

	void writeCode(int returnCode);

	void writeBlock(int blockNumber, long blockOffset, int blockLength, byte block[]);

	void writeDone(int elapsedSecs);

	void writeNote(int index, String note);

}
