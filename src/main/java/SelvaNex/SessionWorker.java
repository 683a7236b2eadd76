package SelvaNex;

/**
 * Worker thread of a session; sessions run their work on the calling thread when none is set.
 */
class SessionWorker
{
}
