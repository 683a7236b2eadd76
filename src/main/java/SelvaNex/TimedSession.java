/*
 * Adds timeout waiting, thread tracking and traffic recording to a session. A static block maps
 * the java.version property to a level from 1 to 7 and picks a platform handler from it. Waiting
 * goes through waitFor on the inherited lock in slices of at most 20 ms. sleepUntilTimeout derives
 * the time left from lastActivityTime, timeoutFactor and timeoutMillis; touchActivity restarts
 * that clock, and interrupt or setTimeoutFactor wake threads waiting on the lock. Settings are
 * read and written by name through config. Recording starts with openRecording, using the path set
 * by RecordToFile, and recordData writes to it.
 */
package SelvaNex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Session with timeouts, master thread tracking and optional recording
 * of sent and received data to a file.
 */
public class TimedSession extends SessionBase
{
	/**
	 * Set by the static block according to whether java.awt.EventQueue can be loaded, then copied
	 * into guiFlag by each new session.
	 */
	private static boolean guiAvailable = true;
	
	static final String[] LOG_LEVEL_NAMES = {"CLIENT", "SERVER", "INFO"};
	
	/**
	 * Stays null if checkJavaVersion rejects the level.
	 */
	protected static PlatformOperations platformHandler = null;
	protected static int javaVersionLevel = 1;
	
	protected SessionWorker worker = null;
	
	/**
	 * Number of timeoutMillis units allowed without activity; 0 disables the timeout.
	 */
	protected int timeoutFactor = 0;
	/**
	 * 0 means the timeout clock is not running.
	 */
	protected long lastActivityTime = 0L;
	protected boolean absoluteTimeout = false;
	/**
	 * 1000 counts timeoutFactor in seconds; the TimeoutInMilliseconds setting changes it to 1,
	 * which counts in milliseconds.
	 */
	protected int timeoutMillis = 1000;
	protected Thread currentThread = null;
	/**
	 * Holds the threads that were current before each pushThread, most recent last.
	 */
	private Vector threadStack = new Vector();
	protected boolean synchronizeEvents = false;
	private boolean useMasterThread = true;
	private boolean guiFlag = false;
	private boolean useCustomEventQueue = true;
	private String recordPath = "";
	private FileOutputStream recordStream = null;
	private String threadCulture = "";
	private String threadUiCulture = "";
	
	static int getJavaVersionLevel() { return javaVersionLevel; }
	
	static
	{		
		try
		{
			guiAvailable = (Class.forName("java.awt.EventQueue") != null);
		}
		catch(ClassNotFoundException ex)
		{
			guiAvailable = false;
		}
		
		// Versions are compared as strings. For example, 1.6.0 is below 1.7 and gives 6, while
		// 1.8.0 and 11.0.2 both fall through to 7. Dalvik reports 0 and is mapped to 5.
		String versionString = System.getProperty("java.version", "1.1");
		if (versionString.equals("0") && System.getProperty("java.vm.name").equals("Dalvik"))
			javaVersionLevel = 5;
		else if (versionString.compareTo("1.2") < 0)
			javaVersionLevel = 1;
		else if (versionString.compareTo("1.3") < 0)
			javaVersionLevel = 2;
		else if (versionString.compareTo("1.4") < 0)
			javaVersionLevel = 3;
		else if (versionString.compareTo("1.5") < 0)
			javaVersionLevel = 4;
		else if (versionString.compareTo("1.6") < 0)
			javaVersionLevel = 5;
		else if (versionString.compareTo("1.7") < 0)
			javaVersionLevel = 6;
		else if (versionString.compareTo("1.8") < 0)
			javaVersionLevel = 7;
		else
			javaVersionLevel = 7;
		
		// Choose the platformHandler.
		selectPlatformHandler(javaVersionLevel);
	}

	// Returns true if the simulated Java version is supported. Print a message if not.
	private static boolean checkJavaVersion(int simulatedJavaVersion)
	{
		// The static block passes javaVersionLevel itself, so the check passes there.
		boolean versionOk = simulatedJavaVersion <= javaVersionLevel;
		if (!versionOk)
			System.err.println("Cannot simulate JDK " + simulatedJavaVersion + ". Current JDK is " + 
			  System.getProperty("java.version", "unknown") + ".");
		return versionOk;
	}
	
	private static void selectPlatformHandler(int simulatedJavaVersion)
	{	
		// Only set platformHandler if we are allowing the simulated JDK.
		if (checkJavaVersion(simulatedJavaVersion)) {
			// Level 1 gets LegacyPlatformHandler, levels 2 and 3 get Jdk12PlatformHandler, and
			// levels 4 and up get NetUtil.
			if (simulatedJavaVersion < 2) {
				platformHandler = new LegacyPlatformHandler();
			}
			else if (simulatedJavaVersion < 4)
				platformHandler = new Jdk12PlatformHandler();
			else
				platformHandler = new NetUtil();
		}
	}

	TimedSession(Object parent)
	{
		super(parent);
		// A CryptoException from setGuiAvailable is swallowed, so construction does not fail on
		// it.
		try	{
			setGuiAvailable(guiAvailable);
			// The custom EventQueue is not used from JDK level 7 on.
			if (getJavaVersionLevel() >= 7)
				useCustomEventQueue = false;
		}
		catch(CryptoException ex) { }
	}
	
	
	protected void setUseMasterThread(boolean b) { useMasterThread = b; }
	protected boolean isUseMasterThread() { return useMasterThread; }

	protected void setSynchronizeEvents(boolean b) { synchronizeEvents = b; }
	protected boolean isSynchronizeEvents() { return synchronizeEvents; }

	/**
	 * When the master thread is used, makes the calling thread the current one.
	 */
	void notifyIfMaster() 
	{ 
		if(useMasterThread)
			pushThread(ThreadHelper.currentThread()); 
	}

	void pushThread(Thread thread)
	{
		// The same thread is not pushed twice, so repeated notifyIfMaster calls from one thread do
		// not grow the stack; the previous current thread, even null, is saved.
		if(currentThread == thread)
			return;
			
		threadStack.addElement(currentThread);
		currentThread = thread;
	}
	
	/**
	 * Restores the previously current thread.
	 */
	void popThread()
	{
		// With an empty stack, no thread is current.
		if(threadStack.size() > 0)
		{
			currentThread = (Thread)threadStack.elementAt(threadStack.size() - 1);
			threadStack.removeElementAt(threadStack.size() - 1);
		}
		else
			currentThread = null;
	}

	public String getThreadCulture() 
	{
	  return threadCulture;
	}
	public void setThreadCulture(String value) { threadCulture = value; }

	public String getThreadUiCulture()
	{
	  return threadUiCulture;
	}
	public void setThreadUiCulture(String value) { threadUiCulture = value; }

	@Override
	protected String config(ParserEvent parser) throws CryptoException
	{
		// In each branch a query returns the current value as text, while a set falls through and
		// returns an empty string; unknown names go to the base class.
		if(parser.matches("AbsoluteTimeout"))
		{
			if(parser.isQuery())
				return "" + isAbsoluteTimeout();
			
			this.setAbsoluteTimeout(parser.getBoolean());		
		}
		else if(parser.matches("UseMasterThread"))
		{
			if(parser.isQuery())
				return "" + isUseMasterThread();
			
			setUseMasterThread(parser.getBoolean());		
		}
		else if(parser.matches("SynchronizeEvents"))
		{
			if(parser.isQuery())
				return "" + isSynchronizeEvents();
			
			setSynchronizeEvents(parser.getBoolean());		
		}
		else if(parser.matches("TimeoutInMilliseconds"))
		{
			// Reports true only when the unit is milliseconds.
			if(parser.isQuery())
				return "" + (timeoutMillis == 1);
						
			if (parser.getBoolean())
				timeoutMillis = 1;
			else
				timeoutMillis = 1000;
		}
		else if(parser.matches("GuiAvailable"))
		{
			if(parser.isQuery())
				return "" + isGuiAvailable();
			
			setGuiAvailable(parser.getBoolean());		
		}
		else if(parser.matches("RecordToFile"))
		{
			if(parser.isQuery())
				return getRecordPath();

			setRecordPath(parser.getString());
		}
		else if(parser.matches("UseCustomAWTEventQueue"))
		{
			if(parser.isQuery())
				return isUseCustomEventQueue() + "";

			setUseCustomEventQueue(parser.getBoolean());
		}
		else if(parser.matches("ThreadCulture"))
		{
			if(parser.isQuery())
				return getThreadCulture();
				
			setThreadCulture(parser.getString());
		}
		else if(parser.matches("ThreadUICulture"))
		{
			if(parser.isQuery())
				return getThreadUiCulture();
				
			setThreadUiCulture(parser.getString());
		}
		else
			return super.config(parser);

		return "";
	}

	/**
	 * When true, activity does not reset the timeout clock.
	 */
	public void setAbsoluteTimeout(boolean b)
	{
		absoluteTimeout = b;
	}
	public boolean isAbsoluteTimeout()
	{
		return absoluteTimeout;
	}

	public void setRecordPath(String s) { recordPath = s; }
	public String getRecordPath() { return recordPath; }

	/**
	 * Sets the timeout; 0 disables it.
	 * @param timeout Factor of connection timeout.
	 */
	public void setTimeoutFactor(int timeout)
	{
		// Waiters are woken so a wait in progress is not held to the old factor.
		synchronized(lock)
		{
			timeoutFactor = timeout;
			ThreadHelper.notifyAllOn(lock);
		}
	}

	public int getTimeoutFactor()
	{
		return timeoutFactor;
	}

    public boolean isUseCustomEventQueue() { return useCustomEventQueue; }
    public void setUseCustomEventQueue(boolean value) { this.useCustomEventQueue = value; }

	void reset()
	{
		synchronized(lock)
		{
			// With synchronizeEvents on, the resetting thread becomes the current one before the
			// clock restarts.
			if(synchronizeEvents)
				notifyIfMaster();
			
			touchActivity();
			pendingRequest = null;
		}
	}

	/**
	 * Resets the activity clock used for timeouts.
	 */
	void touchActivity()
	{
		// A factor of 0 stops the clock, which makes sleepUntilTimeout wait without ever timing
		// out.
		lastActivityTime = (timeoutFactor == 0) ? 0L : System.currentTimeMillis();
	}

	public void interruptProcess() throws CryptoException
	{
		this.interrupt(); 
	}

	void interrupt()
	{
		synchronized(lock)
		{
			// Error 301 is stored and waiters are woken so they can see it.
			setError(new CryptoException(301, "Interrupted."));
			ThreadHelper.notifyAllOn(lock);
		}
	}
	
	/**
	 * Setting this value to true interrupts the current processing.
	 */
	@Override
	public void setInterrupted(boolean value)
	{
		// false is ignored, and a closed session is not interrupted.
		if(value)
		{
			if(!closed)
				interrupt();
		}
	}
	
	/**
	 * Sets whether or not the GUI is available.
	 */
	@Override
	public void setGuiAvailable(boolean value) throws CryptoException
	{
		synchronized(lock)
		{
			guiFlag = value;
		}
	}
	
	public boolean isGuiAvailable()
	{
		return guiFlag;
	}
	
	public void onTimeoutFactorChanged(int newValue)
	{
		// Restarts the clock only when timeouts are relative and the clock is already running.
		if(!absoluteTimeout && lastActivityTime != 0L)
			touchActivity();
	}

	public void sleepShort() throws CryptoException
	{
		waitFor(50);
	}

	/**
	 * Waits until the timeout has expired, has been interrupted, or an error has occurred.
	 */
	void sleepUntilTimeout() throws CryptoException
	{
		int timeout;

		// For example, with factor 30, unit 1000 and the last activity 29,990 ms ago, 10 ms
		// remain; at 31,000 ms ago the result is -1000 and waitFor throws Timeout. With the clock
		// stopped, a fixed 100 ms is used instead.
		if(lastActivityTime == 0)
			timeout = 100;
		else
			timeout = (int)((lastActivityTime + (timeoutFactor * timeoutMillis) -
				System.currentTimeMillis()));

		waitFor(timeout);
	}

	/**
	 * Waits at most 20 ms; a negative time means the timeout has expired.
	 */
	void waitFor(int mSecs) throws CryptoException
	{
		synchronized(lock)
		{	
			// A negative time is raised as Timeout (201) before any pending error is checked.
			if(mSecs < 0)
				throw new CryptoException(201, "Timeout.");

			throwPendingError();
			
			// GUI events are pumped while waiting, so a waiting GUI thread keeps processing them.
			if(guiFlag)
				GuiEventPump.pumpEvents(this);

			if(mSecs > 0)
				ThreadHelper.waitOn(lock, ((mSecs > 20) ? 20 : mSecs));
				
			// Checked again after the wait, so an error set meanwhile, as by interrupt, is seen in
			// the same call.
			throwPendingError();
		}
	}
	
	void openRecording()
	{
		// Any earlier recording is closed first. An empty path leaves recording off, and append
		// mode keeps what the file already holds.
		closeRecording();

		String path = recordPath;

		if (path.length() > 0)
		{
			try
			{				
				recordStream = new FileOutputStream(path, true);
			}
			catch (IOException ex)
			{
				throw new CryptoException( 303, "Error opening file to record." );
			}
		}
	}

	void closeRecording()
	{
		if (recordStream != null)
		{			
			// Close errors are ignored; the field is nulled in any case, so later recordData calls
			// return at once.
			try { recordStream.close(); } catch( IOException ex ) { } finally { recordStream = null; } 
		}
	}

	void recordData(int direction, byte[] data, int off, int count)
	{
		recordData(direction, data, off, count, "");
	}

	// direction 0 is received data, 1 is sent data; other values are ignored.
	void recordData(int direction, byte[] data, int off, int count, String field)
	{
		if (recordStream == null)
			return;

		// Nothing is written when there is neither data nor a field.
		if (count <= 0 && field.length() == 0)
			return;

		try
		{

			switch(direction)
			{
				case 0:
				
					// Received data is written as an expect -exact line and sent data as a send
					// -nonewline line, each quoted and escaped.
					recordStream.write(StringUtil.getBytes("\r\nexpect -exact \""));
					
					writeEscaped(StringUtil.copyRange(data, off, count));
					
					writeEscaped(StringUtil.getEncodedBytes(field));
					
					recordStream.write(StringUtil.getBytes("\"\r\n"));
					
					break;
				
				case 1:
					
					recordStream.write(StringUtil.getBytes("\r\nsend -nonewline \""));
					
					writeEscaped(StringUtil.copyRange(data, off, count));
					
					writeEscaped(StringUtil.getEncodedBytes(field));
					
					recordStream.write(StringUtil.getBytes("\"\r\n"));
					
					break;
			}
		}
		catch(IOException ex) { throw new CryptoException(304, "Error writing recorded data to file."); }
	}

	void writeEscaped(byte[] data) 
	{
		try
		{
			for (int i = 0; i < data.length; i++) 
			{
				char dataByte = (char)data[i];
				
				// Control and high bytes other than CR and LF become three-digit octal escapes.
				// For example, a tab becomes \011, and byte 0xFF, which casts to a char above z,
				// becomes \377.
				if (dataByte != '\n' && dataByte != '\r' && ((dataByte < ' ') || (dataByte > 'z')))
				{
					int dataOct = data[i] & 0xff;

					String encoded = "\\" + ((dataOct >> 6) & 0x07) + ((dataOct >> 3) & 0x07) + (dataOct & 0x07);
					
					recordStream.write(StringUtil.getBytes(encoded));
				}
				else
				{
					// Characters with special meaning inside an Expect double-quoted string get a
					// backslash prefix.
					if (dataByte == '\\' || dataByte == '$' || dataByte == '"' || dataByte == '{' || dataByte == '}' || dataByte == '[' || dataByte == ']') 
						recordStream.write(StringUtil.getBytes("\\"));
					
					// write(int) stores only the low byte of the char.
					recordStream.write(dataByte);
				}
			}
		}
		catch(IOException ex) { throw new CryptoException(304, "Error writing recorded data to file."); }
	}
}
