/*
 * Points at one node of a singly linked list. With a LinkTable, links are stored in the table by
 * index; without one, they are kept in the in-memory next field.
 */
package SelvaNex;

class LinkCursor {
    private LinkTable table;
    public int index;
    private LinkCursor next;

    public LinkCursor(LinkTable table, int index) {
        this.table = table;
        this.index = index;
    }

    public LinkCursor() {
        this.index = -1;
    }

    public LinkCursor getNext() {
        if (this.table == null) {
            return next;
        }
        long n = table.getLink(index);
        // A stored link of 0 means there is no successor, which is also what setNext writes for
        // null.
        if (n == 0L) {
            return null;
        }
        else {
            return new LinkCursor(table, (int)n);
        }
    }

    public void setNext(LinkCursor value) {
        if (this.table == null) {
            this.next = value;
        }
        else {
            table.setLink(index, value == null ? 0L : value.index);
        }
    }

    public static NodeHandle toHandle(LinkCursor node)
    {
       return new NodeHandle(node.table, node.index);
    }
}
