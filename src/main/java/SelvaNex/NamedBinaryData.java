package SelvaNex;

/**
 * Binary data with a name and a sensitivity flag.
 */
public class NamedBinaryData extends DataItem
{
    private String name = "";
    private byte[] data = new byte[0];
    /**
     * Fixed at construction; there is no setter.
     */
    private boolean sensitive = false;

    //--------------------------------------------------------------------------

    /**
     * Constructor that takes the name, data and sensitivity flag.
     */
    public NamedBinaryData(String name, byte[] data, boolean sensitive)
    {
        // The constructor stores the name and array as given, including null; only setData goes
        // through StringUtil.copyBytes.
        this.name = name;
        this.data = data;
        this.sensitive = sensitive;
    }

    //--------------------------------------------------------------------------

    /**
     * Returns the name of this named binary data.
     * @return String.
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the data for this named binary data.
     * @return byte[].
     */
    public byte[] getData()
    {
        // Returns the stored reference itself.
        return data;
    }

    /**
     * Indicates whether this named binary data is sensitive.
     * @return boolean.
     */
    public boolean isSensitive()
    {
        return sensitive;
    }

    /**
     * Sets the data for this named binary data.
     */
    public void setData(byte[] data)
    {
        this.data = StringUtil.copyBytes(data);
    }

	/**
	 * Clones this named binary data instance.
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
