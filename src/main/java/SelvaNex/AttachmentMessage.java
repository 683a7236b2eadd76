package SelvaNex;

import java.io.File;
import java.util.Vector;

/**
 * Builds a MIME message from a plain text body and a list of attachments.
 */
public class AttachmentMessage extends BaseMessage {

    // Instance Fields
    private LogListener listener;
	/**
	 * 0 means idle and 1 means sending; it is changed only under lock.
	 */
	private int actionState = 0;
	private MimeMessage mimeMessage;
	private String encodedBody = "";
	private boolean busy = false;
	private File tempFile = null;
	private Vector attachments = new Vector();
	private int textEncoding = 1;
	private boolean overrideFilename = false;

	// Constructors

	/**
	 * Creates a new <CODE>AttachmentMessage</CODE> with the handler
	 * specified.
	 * 
	 * @param handler
	 *            a handler which can be notified about progress in the action.
	 *            The supported types are: <CODE>LogListener</CODE>.
	 */
	public AttachmentMessage(Object handler,Object target){
		super(handler,target);

		if (handler instanceof LogListener)
			listener = (LogListener)handler;

		mimeMessage = new MimeMessage(null,target);
		// Part 0 is the plain text body; attachments are appended after it when sending.
		mimeMessage.setMaxLineLength(1000);
		try
		{
			mimeMessage.getParts().add(new MimePart());
		}
		catch (EncodingException e)
		{
			// If the body part cannot be added, construction still completes.
			;
		}
	}


	/**
	 * Closes the MIME message and then the base object.
	 * 
	 * @param deep
	 *            <CODE>true</CODE> if subobjects should be forced to close,
	 *            <CODE>false</CODE> otherwise
	 */
	@Override
	public void dispose(boolean deep) {
		if (mimeMessage != null)
			mimeMessage.close();
		super.dispose(deep);
	}


	@Override
	protected String handleOption(ParserEvent accessor)
	throws EncodingException
	{
		String result = "";

		if (accessor.matches("MessageTextEncoding"))
		{
			if (accessor.isQuery())
				result = textEncoding + "";
			else
				textEncoding = accessor.getInt();
		}
		else if (accessor.matches("OverrideFilename"))
		{
			if (accessor.isQuery())
				result = isOverrideFilename() + "";
			else
				setOverrideFilename(accessor.getBoolean());
		}
		else if (accessor.matches("AttachmentType"))
		{
			// The index selects an attachment in the list; an out-of-range index throws from
			// Vector.get.
			int attachment = accessor.getIndex();
			if (accessor.isQuery())
				result = ((AttachmentPart)attachments.get(attachment)).getType();
			else
				((AttachmentPart)attachments.get(attachment)).setType(accessor.getString());
		}
		else if (accessor.matches("AttachmentEncoding"))
		{
			int attachment = accessor.getIndex();
			if (accessor.isQuery())
				result = ((AttachmentPart)attachments.get(attachment)).getEncoding() + "";
			else
				((AttachmentPart)attachments.get(attachment)).setEncoding(accessor.getInt());
		}
		else
			result = super.handleOption(accessor);

		return result;
	}


	/**
	 * Adds the file at the given path as an attachment. Attachments cannot be
	 * added while an action is in progress.
	 * 
	 * @param filePath
	 *            the path to the file to be included
	 */
	public void addAttachment(String filePath)
	throws EncodingException
	{
		if (busy)
			throw new EncodingException(166, "Busy performing current action.");
		AttachmentPart part = new AttachmentPart(filePath, "", null, "");
		attach(part);
	}


	@Override
	public void send()
	throws EncodingException
	{
		runAction(1);
	}


	@Override
	public void cancel()
	throws EncodingException
	{
		runAction(0);
	}


	@Override
	public boolean isIdle()
	{
		return actionState == 0;
	}


	@Override
	protected void resetState()
	{
		if (attachments != null)
			attachments.clear();
		super.resetState();
	}


	/**
	 * Returns true for this implementation.
	 */
	protected boolean isMimeEncoded()
	{
		return true;
	}


	protected void performSend()
		throws EncodingException
	{
		if (!busy)
			sendMessage(isMimeEncoded());
	}


	/**
	 * Adds the attachments to the MIME message and sets the message body,
	 * either to a temporary file or to the decoded content. The MIME headers
	 * are stored into <CODE>encodedBody</CODE>.
	 */
	private void sendMessage(boolean mimeEncoded)
	throws EncodingException
	{
		if (busy)
			throw new EncodingException(166, "Busy performing current action.");

		MimeMessage current = mimeMessage;

		current.setDecodeMode(1);
		Vector v = current.getParts();
		// Only the body part stays from an earlier send; the attachments are added again below.
		v.setSize(1);

		for (int i=0; i < getAttachmentCount(); i++)
		{
			AttachmentPart part = (AttachmentPart)attachments.get(i);

			if (overrideFilename)
				part.setFileName(part.getFileName());
			v.add(part);
		}

		if (getAttachmentCount() > 0)
		{
			if (mimeEncoded)
			{
				// In MIME mode the encoded content goes to a temporary file that is used as the
				// body file; it is deleted after sending.
				tempFile = TempFiles.createTempFile();
				current.setOutput(MimeUtils.openOutput(tempFile.getAbsolutePath()));
				current.setEncodeMode(3);
				encodedBody = current.getHeaders();

				super.setBody("\r\nThis is a message encoded in MIME format.\r\n\r\n");
				setBodyFile(tempFile.getAbsolutePath());
			}
			else
			{
				current.encode();
				encodedBody = current.getHeaders();
				super.setBody("\r\nThis is a message encoded in MIME format.\r\n\r\n" +
					MimeUtils.decode(current.getContent(), MessageOptions.getCharset()));
			}
		}
		else
		{
			encodedBody = "";
			super.setBody(getText());
			super.setBodyFile("");
		}

		// Set after the body is prepared; further changes are rejected until runAction clears it.
		busy = true;
	}


	/**
	 * This method used to perform the action can be used for different actions.
	 * 
	 * @param pAction
	 *            the action to perform (0 cancels, 1 sends)
	 */
	private void runAction(int pAction)
		throws EncodingException
	{
		switch (pAction) {
		case 0:
			abortAction();
			break;

		case 1:
			// The check and the state change are done together under lock, so two sends cannot
			// start at once.
			synchronized (lock) {
				if (actionState != 0)
					throw new EncodingException(166, "Busy performing current action.");
				else
				{
					beginAction();
					actionState = pAction;
				}
			}
			try {
				performSend();
				super.process(3);
			}
			finally {
				busy = false;
				if (tempFile != null)
				{
					try
					{
						// erase the temporary file
						tempFile.delete();
					}
					catch (Exception ne)
					{
						reportError(new EncodingException(304, "Could not delete temporary file \"" + tempFile.getName() + "\"."));
					}
					tempFile = null;
				}
				synchronized (lock) {
					actionState = 0;
				}
			}
		}
	}


	/**
	 * Returns the source of the base message followed by the MIME headers.
	 */
	@Override
	public String getSource()
	{
		return super.getSource() + encodedBody;
	}


	/**
	 * Returns the vector containing all the attachments added.
	 */
	public Vector getAttachments()
	{
		return attachments;
	}


	/**
	 * Returns the number of attachments added so far.
	 */
	public int getAttachmentCount()
	{
		return attachments.size();
	}


	public boolean isOverrideFilename()
	{
		return overrideFilename;
	}


	public void setOverrideFilename(boolean overrideFilename)
	{
		this.overrideFilename = overrideFilename;
	}


	/** 
	 * Adds an attachment part to the list of attachments.
	 * 
	 * @param attachmentPart the part to add
	 */
	public void attach(AttachmentPart attachmentPart)
	{
		attachments.add(attachmentPart);
	}


	/**
	 * Returns the decoded content of the text part, or an empty string if it
	 * cannot be decoded.
	 */
	@Override
	public String getText()
	{
		try {
			return MimeUtils.decode(mimeMessage.getPartContent(0), MessageOptions.getCharset());
		} catch (EncodingException e) {
			return "";
		}
	}


	/**
	 * This method sets the body of the attachment. In addition to setting the
	 * body, the header of the message is also set so that the body set, is
	 * treated as simple plain text.
	 *
	 * @param body the string to set the body to
	 */
	@Override
	public void setBody(String body)
	throws EncodingException
	{
		if (busy)
			throw new EncodingException(166, "Busy performing current action.");

		// ISO-2022-JP sets part encoding 0 and ignores textEncoding.
		if ("ISO-2022-JP".equalsIgnoreCase(MessageOptions.getCharset()))
		{
			mimeMessage.setPartEncoding(0, 0);
			mimeMessage.setPartParameters(0, "charset=\"" + MessageOptions.getCharset() + "\"");
		}
		else
		{
			if (MessageOptions.getCharset().length() > 0)
				mimeMessage.setPartParameters(0, "charset=\"" + MessageOptions.getCharset() + "\"");
			mimeMessage.setPartEncoding(0, textEncoding);
		}
		mimeMessage.setPartContentType(0, "text/plain");
		// A null body falls back to defaultBody, which is not passed through encodeText.
		mimeMessage.setPartBody(0, body == null ? defaultBody : MessageOptions.encodeText(body));
	}


	@Override
	public void fireMessage(String source, int severity, String message, String filename)
	{
		if (listener != null)
			listener.onMessage(source, severity, message);
	}

	@Override
	public void fireError(int code, String message)
	{
		if (listener != null)
			listener.onError(code, message);
	}

	@Override
	public void fireProgress(int count)
	{
		if (listener != null)
			listener.onProgress(count);
	}

	@Override
	public void fireTransfer(int direction, long length, byte[] data)
	{
		if (listener != null)
			listener.onTransfer(direction, length, streams[direction].percentOf(length));
	}

	@Override
	public void fireEnd(int direction)
	{
		if (listener != null)
			listener.onEnd(direction);
	}

	@Override
	public void fireLog(int direction, String status)
	{
		if (listener != null)
			listener.onLog(direction, status);
	}

}
