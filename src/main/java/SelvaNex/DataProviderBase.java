package SelvaNex;

/**
 * Base of the data providers (DynamoDbBase); it adds nothing of its own.
 */
class DataProviderBase
{
}
