package SelvaNex;

/**
 * The links of a linked list kept by index: entry i holds the index of the node after node i, or 0
 * at the end of the list.
 */
class LinkTable
{
  private long[] links = new long[16];

  public long getLink(int index)
  {
    // Reading past the table gives 0, the end of the list, so links that were never set take no
    // storage.
    return index < this.links.length ? this.links[index] : 0L;
  }

  public void setLink(int index, long link)
  {
    if (index >= this.links.length) {
      // The table at least doubles, keeping sequential sets cheap. A far index grows it straight
      // to index + 1.
      long[] grown = new long[Math.max(index + 1, this.links.length * 2)];
      System.arraycopy(this.links, 0, grown, 0, this.links.length);
      this.links = grown;
    }
    this.links[index] = link;
  }
}
