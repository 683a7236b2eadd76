/*
 * Factory whose createCommand returns a new DynamoDbCommand on each call.
 */
package SelvaNex;

class DynamoDbCommandFactory extends CommandFactoryBase
{
	@Override
	public Command createCommand()
	{
		return new DynamoDbCommand();
	}			
}
