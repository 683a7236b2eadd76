/*
 * Callback contract for response codes, failures and messages indexed by id.
 */
package SelvaNex;

/**
 * Response listener.
 */
public interface ResponseListener
{
	public void onCode(int code, String message);
	
	public void onFailure(int code, String message);
	
	public void onMessage(String id, int index, String message);
}
