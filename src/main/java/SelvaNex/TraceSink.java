package SelvaNex;

/**
 * This interface provides diagnostic tracing functionality similar to event logging.
 */
public interface TraceSink {

	/**
	 * Sink for trace output, filtered by the trace level and verbosity.
	 */
	public void trace( String objectName, int level, String message );

	public void traceInfo( int level, String message );

	public void traceDetail( int level, String message );

	public void setTraceLevel( int level );

	public void trace( int level, long code, int count );

	public void setVerbosity( int level );

	}
