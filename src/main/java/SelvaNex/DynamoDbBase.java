/*
 * Adds nothing to its base; the constructor only calls the base constructor.
 */
package SelvaNex;

class DynamoDbBase extends DataProviderBase
{

  DynamoDbBase() {
      super();
  }
}
