package SelvaNex;

/**
 * Stores type information along with a named value.
 */
class TypedValue
{
	public static final int TYPE_NONE = 0;

	public static final int TYPE_SCALAR = 1;

	public static final int TYPE_LIST = 2;


	/**
	 * The name of the value.
	 */
	public String name;

	/**
	 * The value itself.
	 */
	public Object value;

	/**
	 * The type code.
	 */
	public int typeCode;

	/**
	 * The type name.
	 */
	public String typeName;


	/**
	 * Constructs a new typed value object.
	 */
	public TypedValue(String name, Object value)
	{
		this.name = name;
		this.value = value;
		// typeName always starts as String whatever the value, and typeCode stays 0, which is
		// TYPE_NONE.
		this.typeName = "String";
	}
}
