package SelvaNex;

/**
 * A command made by a CommandFactoryBase.
 */
class Command
{
}
