package SelvaNex;

import java.util.Enumeration;

/**
 * Splits a string into tokens separated by delimiter characters.
 */
class TokenEnumerator implements Enumeration {
	
	
    /**
	 * Instance Attributes
	 */
	
	private int currentPos; 
	/**
	 * -1 means no position from hasMoreTokens is cached. A value of 0 or more is reused by the
	 * next scan.
	 */
	private int matchPos;
	private int maxPos;   
	private String source; 
	private String delimiters;  
	private boolean returnDelimiters; 
	private boolean delimiterPending;
	private boolean skipDelimiters=true;
	/**
	 * The largest delimiter character. Any character above it is known to be a non-delimiter
	 * without searching the delimiter string.
	 */
	private char maxDelimChar;
	public void setSkipDelimiters(boolean skipDelimiters){
		this.skipDelimiters=skipDelimiters;
	}
	TokenEnumerator(){
		reset();
	}
	public void reset(){
		source = "";
		currentPos  = 0;
		matchPos  = -1;
		delimiterPending = false;
		maxPos = 0;
		delimiters = " \t\n\r\f";
		returnDelimiters = false;
		skipDelimiters=true;
	}
	public void  setSource(String source,String delimiters){
		currentPos = 0;
		matchPos  = -1;
		delimiterPending = false;
		this.source = source;
		// Throws NullPointerException if source is null.
		maxPos = this.source.length();
		this.delimiters = delimiters;
		this.returnDelimiters = false;
		computeMaxDelimChar();
	}
	public String  nextToken()
	{
		return scanNextToken();
	}
	
	private void computeMaxDelimChar()
	{
		if (delimiters == null)
		{
			maxDelimChar = 0;
			return;
		}
		
		char m = 0;
		
		for (int i = 0; i < delimiters.length(); i++)
		{
			char c = delimiters.charAt(i);
			
			if (m < c)
				m = c;
		}
		
		maxDelimChar = m;
	}
	
	TokenEnumerator (String str, String delim, boolean returnDelims)
	{
		currentPos = 0;
		matchPos  = -1;
		delimiterPending = false;
		source = str;
		maxPos = source.length();
		delimiters = delim;
		returnDelimiters = returnDelims;
		computeMaxDelimChar();
		skipDelimiters=true;
	}
	
	/**
	 * Skip delimiters starting from the specified position. If pos ==
	 * 'maxPos', return 'maxPos'. Otherwise, return the position of a non-delimiter.
	 */
	private int skipDelimitersFrom (int pos)
	{
		if (delimiters == null)
			delimiters = "";
		// With skipping off, consecutive delimiters produce empty tokens.
		if (!skipDelimiters) return pos;
		while (!returnDelimiters && pos < maxPos)
		{
			char c = source.charAt (pos);
			
			if (c > maxDelimChar  ||  delimiters.indexOf(c) < 0)
				break;
			
			++pos;
		}
		return pos ;
	}
	
	/**
	 * Scan for the next token from the specified position. If 'pos' == 'maxPos',
	 * return 'maxPos'. Otherwise, return the position of the next delimiter -- or the end of the
	 * string, whichever comes first.
	 */
	private int scanTokenFrom(int pos)
	{
		while (pos < maxPos)
		{
			char c = source.charAt (pos);
			
			if (c <= maxDelimChar  &&  delimiters.indexOf(c) >= 0)
				break;
			++pos;
		}
		
		// In return-delimiter mode, a delimiter at the current position is returned as a
		// one-character token.
		if (returnDelimiters && currentPos == pos  &&  pos < maxPos)
		{
			char c = source.charAt (pos);
			
			if (c <= maxDelimChar  &&  delimiters.indexOf(c) >= 0)
				return pos+1;
		}
		
		return pos;
	}
	
	public boolean hasMoreTokens ()
	{
		matchPos = skipDelimitersFrom (currentPos);
		return matchPos < maxPos;
	}
	
	/** Returns the next token from this string tokenizer. **/
	public String scanNextToken ()
	{
		// Reuses the position computed by hasMoreTokens when there is one, so delimiters are not
		// skipped twice.
		currentPos = (matchPos >= 0 && (!delimiterPending)) ? matchPos : skipDelimitersFrom (currentPos);
		
		delimiterPending = false;
		matchPos = -1;
		
		// Returns "" at the end of input instead of throwing.
		if (currentPos >= maxPos)
			return "";

		int start = currentPos;
		currentPos = scanTokenFrom(currentPos);
		if (!skipDelimiters){
			// Steps past the single delimiter that ended the token, so the next scan starts after
			// it.
			currentPos++;
			return source.substring(start, currentPos -1);
		}
		return source.substring(start, currentPos);
	}
	
	public boolean hasMoreElements ()
	{
		return hasMoreTokens ();
	}
	public Object nextElement ()
	{
		return scanNextToken ();
	}
}
