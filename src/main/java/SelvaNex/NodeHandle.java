package SelvaNex;

/**
 * Refers to one node of a LinkTable by its index.
 */
class NodeHandle
{
  final LinkTable table;
  final int index;

  /**
   * Holds no node itself; the node is reached through table at index.
   */
  NodeHandle(LinkTable table, int index)
  {
    this.table = table;
    this.index = index;
  }
}
