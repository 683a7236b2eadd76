/*
 * Settings type that inherits everything from ProviderSettings and adds nothing.
 */
package SelvaNex;

public class BaseSettings extends ProviderSettings
{
}
