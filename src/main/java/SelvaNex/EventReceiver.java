package SelvaNex;

/**
 * Receives events; ChannelHandle combines it with ObjectHandle.
 */
public interface EventReceiver
{
}
