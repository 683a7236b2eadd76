package SelvaNex;

/**
 * A certificate store.
 */
public interface CertificateProvider
{
}
