package SelvaNex;

/**
 * Receives the rows an invoked operation pushes.
 */
public interface ResultCallback {

  public void onResult(DataRow row) throws ProcessingException;
}
