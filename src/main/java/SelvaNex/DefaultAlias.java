/*
 * Concrete alias adding nothing to AliasBase; its constructor only calls super.
 */
package SelvaNex;

public class DefaultAlias extends AliasBase {
	public DefaultAlias() {
		super();
	}

}
