package SelvaNex;

/**
 * The command DynamoDbCommandFactory makes.
 */
class DynamoDbCommand extends Command
{
}
