/*
 * Subclass adding no members; exposes RegexSearchFormatter behaviour under this name.
 */
package SelvaNex;

public class DynamoDbFunctionAlias extends RegexSearchFormatter {

}
