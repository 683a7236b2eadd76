package SelvaNex;

/**
 * Writes the items a script produces to the session's output: init before the first item,
 * writeEntry for each item, writeError for an error, close at the end.
 */
public interface ResultWriter
{
  void init(EventSession session) throws ProcessingException;

  void writeEntry(EventSession session, EventData item) throws ProcessingException;

  void writeError(EventSession session, ProcessingException e) throws ProcessingException;

  void close(EventSession session) throws ProcessingException;
}
