package SelvaNex;

/**
 * Size of a transfer in one direction, to turn a count of bytes into a percentage.
 */
class TransferCounter
{
  long total = 0;

  int percentOf(long done)
  {
    return total <= 0 ? 100 : (int)(done * 100 / total);
  }
}
