/*
 * Declares the event logging calls an implementation must supply: log, logDetail and record
 * overloads taking a message with some mix of level, object name, method, text labels, boolean
 * label arrays, raw bytes or a numeric code, plus setLevel and setDetailLevel to set the levels
 * used.
 */
package SelvaNex;

/**
 * This interface provides event logging API.
 */
public interface ReportSink {

	public void log( int level, String message );

	public void log( String objectName, int level, String message );

	public void log( String objectName, String method, String message, String label, String label1, String label2 );

	public void logDetail( int level, String message );

	public void setLevel( int level );

	public void record( int level, String message );

	public void log( String objectName, String message );

	public void log( String message, boolean[] booleanLabels );

	public void logDetail( String objectName, String message );

	public void log( String objectName, String method, String message, String label, String label1, boolean booleanLabel );

	public void log( byte[] data, String objectName, String method, String message, boolean[] booleanLabels );

	public void log( String message );

	public void setDetailLevel( int level );

	public void logDetail( String objectName, int level, String message );

	public void log( int level, long code, int extra, byte[] bytes );
	}
