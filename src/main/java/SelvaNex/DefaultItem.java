/*
 * Concrete item type with no members beyond those inherited from ItemBase.
 */
package SelvaNex;

public class DefaultItem extends ItemBase
{
	public DefaultItem()
	{
	}
}
