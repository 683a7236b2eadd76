package SelvaNex;

/**
 * Listener for the events a ConnectionProxy forwards from its engine.
 */
public interface ConnectionListener extends ConnectionEventSink {
}
