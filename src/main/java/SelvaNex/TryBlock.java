/*
 * Runs a script try block: body children execute in order, errors go to the catch handlers in the
 * order they were added, and an optional finally runs last. addChild moves catch and finally
 * elements out of the element's child list, so execute runs only the body.
 */
package SelvaNex;

import java.util.Enumeration;
import java.util.Vector;

public class TryBlock implements Executable, ChildHolder
{
	private ScriptElement element;
	private FinallyBlock finallyScript = null;

	private Vector catchHandlers;

	public TryBlock(ScriptElement e) throws ScriptSyntaxException
	{
		element = e;
		catchHandlers = new Vector();

		// An attribute on the try element is a syntax error raised at construction.
		if (element.attributes != null && element.attributes.size() != 0)
		{
			throw new ScriptSyntaxException("rsb:try", "rsb:try should not have any attributes.", element);
		}		
	}

	public void execute(EventSession es) throws ProcessingException
	{
		es.beginBlock();
		es.setLocation(element.location);

		try
		{
			Enumeration e = element.getChildren().elements();
			while (e.hasMoreElements())
			{
				Executable ex = (Executable)((ScriptElement)e.nextElement()).handler;

				if (ex != null)
					ex.execute(es);
			}
		}
		catch (ProcessingException pe)
		{
			handleException(pe, es);
		}
		catch (Exception e)
		{
			// Other exceptions are wrapped under the system category so catch handlers see one
			// exception type.
			handleException(new ProcessingException("system", CodecException.messageOf(e)), es);
		}
		finally
		{
			// Runs after a handled error and also when handleException rethrows.
			if (finallyScript != null)
				finallyScript.execute(es);
		}
	}

	private void handleException(ProcessingException pe, EventSession es) throws ProcessingException
	{
		boolean handled = false;
		// The first catch that reports the error handled stops the loop; with no catches, or none
		// handling it, the exception is rethrown.
		for (int idx = 0; idx < catchHandlers.size(); idx++)
		{
			CatchBlock currentCatch = ((CatchBlock)catchHandlers.elementAt(idx));
			currentCatch.setException(pe);

			currentCatch.execute(es);

			handled = currentCatch.isHandled();

			if(handled)
				break; // catch was handled
		}

		if(!handled)
			throw pe; // no catch handled the exception
	}

	public void addChild(ScriptElement e) throws ScriptSyntaxException
	{
		if (e.handler instanceof CatchBlock)
		{
			element.removeChild(e);
			catchHandlers.addElement(e.handler);
		}
		else if (e.handler instanceof FinallyBlock)
		{
			// Only one finally is allowed; a second raises a syntax error.
			if(finallyScript != null)
			{
				throw new ScriptSyntaxException("rsb:script", "rsb:finally can not be repeated within a rsb:script section.", element);
			}
			else
			{
				finallyScript = (FinallyBlock)e.handler;
				element.removeChild(e);
			}
		}
	}
}
