/*
 * Receives errors, warnings and info messages, each with a result code.
 */
package SelvaNex;

public interface ErrorListener 
{
	void onError(String className, int resultCode, String message);
	
	void onWarning(int resultCode, String message);
	
	void onInfo(int resultCode, String message);
}
