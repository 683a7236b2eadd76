/*
 * Declares logging calls for a message with a level and name, a numeric code, a label pair, and
 * plain info or debug text.
 */
package SelvaNex;

// Interface for logging data.
public abstract interface DynamoDbLogger
{

    public abstract void logMessage(String level, String name, String text);

    public abstract void logInfo(String message);

    public abstract void logCode(int code, String message);

    public abstract void logPair(String label, String message);

    public abstract void logDebug(String message);
}
