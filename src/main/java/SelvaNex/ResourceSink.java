package SelvaNex;

/**
 * This interface combines the file source and event log interfaces.
 */
public interface ResourceSink extends FileStore, ReportSink {
	}
