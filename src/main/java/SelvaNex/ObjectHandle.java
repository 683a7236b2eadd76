package SelvaNex;

/**
 * A handle on an object; ChannelHandle combines it with EventReceiver.
 */
public interface ObjectHandle
{
}
