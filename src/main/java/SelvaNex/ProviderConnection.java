/*
 * Concrete connection type that adds nothing to ProviderConnectionBase.
 */
package SelvaNex;

public class ProviderConnection extends ProviderConnectionBase {

}
