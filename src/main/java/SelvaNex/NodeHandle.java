package SelvaNex;

/**
 * Refers to one node of a LinkTable by its index; nothing reads the node back through it.
 */
class NodeHandle
{
  NodeHandle(LinkTable table, int index)
  {
  }
}
