package work.store;

public final class ListNode {
    public ListNode next;
    public Object value;
}
