/*
 * Callback contract through which an operation reports text, log and error events and the progress
 * of transfers in a given direction.
 */
package SelvaNex;

public abstract interface LogListener
{
  public abstract void onMessage(String source, int code, String text);

  public abstract void onLog(int level, String message);

  public abstract void onError(int code, String message);

  public abstract void onProgress(int percent);

  public abstract void onTransfer(int direction, long bytesTransferred, int percent);

  public abstract void onEnd(int direction);
}
