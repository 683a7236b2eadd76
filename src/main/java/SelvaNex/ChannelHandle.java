/*
 * Joins the object-handle and event-receiver contracts into one type, with no members of its own.
 */
package SelvaNex;

public interface ChannelHandle extends ObjectHandle, EventReceiver
{
}
