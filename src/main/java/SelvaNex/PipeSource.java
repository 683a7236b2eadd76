package SelvaNex;

/**
 * Upstream of a pipe, asked for more data when the pipe runs empty.
 */
interface PipeSource {
	/**
	 * Writes more data into the pipe, and closes it when there is no more.
	 */
	public void supply(PipeBuffer pipe);
}
