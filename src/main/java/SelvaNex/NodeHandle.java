package SelvaNex;

/**
 * Refers to one node of a LinkTable by its index.
 */
class NodeHandle
{
  private LinkTable table;
  private int index;

  NodeHandle(LinkTable table, int index)
  {
    this.table = table;
    this.index = index;
  }
}
