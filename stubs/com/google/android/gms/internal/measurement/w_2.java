// Stand-in for the edit engine that may edit an event and create others.
package com.google.android.gms.internal.measurement;

import work.store.ListNode;

public class w_2 {
    public ListNode c = new ListNode();

    public boolean b(c_2 event) throws k0_2 {
        return false;
    }
}
