package SelvaNex;

/**
 * Marks a listener of HttpRequest's transfer events.
 */
public interface LogListener2 {
}
