package work.store;

public final class ListNode {
    public ListNode next;
    public Object value;
    // The edit engine's state of one event: as handed in, as edited, and the events it created.
    public Object original;
    public Object current;
    public Object created;
}
