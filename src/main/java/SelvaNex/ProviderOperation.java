/*
 * Concrete operation type that adds nothing to ProviderOperationBase.
 */
package SelvaNex;

public class ProviderOperation extends ProviderOperationBase {
}
