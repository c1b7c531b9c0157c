/*
 * A single-method interface that handles one EventRequest together with a ListNode passed in as
 * its result.
 */
package app.work;

import work.store.ListNode;

public interface EventProcessor {
    void process(EventRequest event, ListNode result);
}
