/*
 * Declares the error and failure logging calls an implementation must supply: write overloads that
 * take a message with some mix of level, object name, numeric code, detail text, raw bytes or flag
 * arrays, plus error, fail, warn, notice and log variants.
 */
package SelvaNex;

/**
 * This interface provides Error and Failure Logging API.
 */
public interface ErrorSink {

	public void write( int level, String message );

	public void write( String objectName, int level, String message );

	public void error( int level, String message );

	public void fail( int level, String message );

	public void write( int level, String objectName, int code, String message, String detail, byte[] data );

	public void write( int level, String objectName, int code, String message );

	public void log( int level, String objectName, int code, String message );

	public void write( int level, String objectName, int code, String message, boolean[] flags );

	public void warn( int level, String message );

	public void notice( int level, String message );

	public void write( byte[] data, String objectName, String method, String message, boolean[] flags );

	public void write( String message );

	}
