package SelvaNex;

/**
 * Decides on the certificate candidates a store offers, and collects output lines.
 */
public interface ErrorListener2
{
}
