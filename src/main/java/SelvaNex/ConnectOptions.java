package SelvaNex;

/**
 * Options of a connect call; a new instance means the defaults.
 */
public class ConnectOptions {
}
