/*
 * Keeps a last-in, first-out stack of ints, boxed in a Vector whose end is the top.
 */
package SelvaNex;

import java.util.Vector;

class IntStack
{
	private Vector values = null;
	
	public IntStack()
	{
		values = new Vector();
	}
	
	public void clear()
	{
		values.clear();
	}
	
	public void push( int val )
	{
		values.add( new Integer( val ) );
	}
	
	public int pop()
	{
		// On an empty stack, peek throws before anything is removed.
		int val = peek();
		values.removeElementAt( values.size() - 1 );
		return val;
	}
	
	public int peek()
	{
		Integer i = (Integer)values.lastElement();
		return i.intValue();
	}
	
	public int size()
	{
		return values.size();
	}
}
