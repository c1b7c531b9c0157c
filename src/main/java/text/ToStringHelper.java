/*
 * Renders a class name, then braces holding the values of nodes linked after an unused head node,
 * joined by comma and space. The tail field is public so nodes can be chained on, and with no
 * nodes the result is "Name{}".
 */
package text;

import work.store.ListNode;

/**
 * Builds "Name{value, value}" from a chain of nodes that starts at an empty head.
 */
public final class ToStringHelper {
    private final String className;
    private final ListNode head = new ListNode();
    public ListNode tail = this.head;

    public ToStringHelper(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(32).append(this.className).append('{');
        // The separator is empty before the first value, so no leading comma appears.
        String separator = "";
        for (ListNode node = this.head.next; node != null; node = node.next) {
            builder.append(separator).append(node.value);
            separator = ", ";
        }
        return builder.append('}').toString();
    }
}
