package SelvaNex;

/**
 * Receives the events of a CoreSettings object.
 */
public interface CoreCallback {
    public void notifyStatus(String source, int code, String text);

    public void notifyCode(int code);

    public void notifyResult(int code, String text);

    public void notifyText(String source, String text);

    /**
     * Raised once per change of state, with the new state's name and the state it left.
     */
    public void notifyEvent(int state, String stateName, int previousState);

    public void notifyValue(int level, String timestamp);

    public void notifyCount(int rowIndex);

    /**
     * CoreSettings passes the running total of bytes written as id.
     */
    public void notifyData(int type, long id, int length, byte[] data, boolean encode);
}
