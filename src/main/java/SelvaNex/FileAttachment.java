package SelvaNex;

import java.io.InputStream;

/**
 * A file or stream attached with a disposition of "attachment".
 */
public class FileAttachment extends MimePart
{

    /**
     * Default constructor that takes no parameter.
     */
    public FileAttachment()
    {
        // Every constructor funnels into the four-argument one, where an empty string means not
        // set; null strings are not accepted there because their length() is taken.
        this("", "", null, "");
    }

    /**
     * Constructor that takes the description parameter.
     * @param description
     */
    public FileAttachment(String description)
    {        
        this(description, "", null, "");
    }

    /**
     * Constructor that takes the file name and description parameters.
     * @param name
     * @param description
     */
    public FileAttachment(String name, String description)
    {        
        // Description comes first in the four-argument form, so the arguments swap places here.
        this(description, name, null, "");
    }
    
    /**
     * Constructor that takes the file name and stream parameters.
     * @param name
     * @param stream 
     */
    public FileAttachment(String name, InputStream stream)
    {
        this("", name, stream, "");
    }
    
    /**
     * Constructor that takes the file name, stream and type parameters.
     * @param name
     * @param stream 
     * @param type
     */
    public FileAttachment(String name, InputStream stream, String type)
    {
        this("", name, stream, type);
    }

    /**
     * Constructor that takes all parameters.
     * @param description
     * @param name
     * @param stream
     * @param type
     */
    public FileAttachment(String description, String name, InputStream stream, String type)
    {
        // Name is set before the stream, so setFileName finds no stream yet and setStream then
        // names it. Disposition is always forced to attachment last.
        super();

        //Do we have a type?
        if (type.length() > 0)
            this.setContentType(type);

        //Do we have a description?
        if (description.length() > 0)
            this.setDescription(description);

        //Do we have a name?
        if (name.length() > 0)
            this.setFileName(name);
        
        //Is there a stream?
        if (stream != null)
            this.setStream(stream);        
        
        //Set the disposition
        this.setDisposition("attachment");        
    }

    /**
     * Returns the filename for this file attachment.
     * @return String.
     */
    public String getFileName()
    {
        return this.getStoredFileName();
    }

    /**
     * Returns the InputStream for this file attachment.
     * @return InputStream.
     */
    public InputStream getStream()
    {
        return this.getInputStream();
    }

    /**
     * Sets the File name for this file attachment.
     * @param fileName
     */
    @Override
    public void setFileName(String fileName)
    {
        super.setFileName(fileName);

        // Keeps the stream name in step with the file name once a stream is attached.
        if (this.getStream() != null)
            this.setStreamName(fileName);
    }
    
    /**
     * Sets the description for this file attachment.
     * @param description
     */
    public void setDescription(String description)
    {
        this.setContentDescription(description);

    }

    /**
     * Sets the Stream for this file attachment.
     * @param stream
     */
    public void setStream(InputStream stream)
    {
        // The stream name is taken from getName() before the stream is stored; a null stream skips
        // naming but is still passed to setInputStream.
        if (stream != null)
            this.setStreamName(this.getName());
        
        this.setInputStream(stream);
    }

	/**
	 * Clones this file attachment instance.
	 * 
	 * @return Object
	 */
	@Override
	public Object clone()
		throws CloneNotSupportedException
	{
	    return super.clone();
	}
}
