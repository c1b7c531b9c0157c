/*
 * Holds a work item's id paired with an integer state code, giving value equality over both fields
 * and a readable form that prints the state through WorkStateNames.stateName.
 */
package work.store;

import helpers.WorkStateNames;

import androidx.fragment.app.x0_2;

import kotlin.jvm.internal.Intrinsics;

public final class IdAndState {
    public String workId;
    public int state;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdAndState)) {
            return false;
        }
        IdAndState idAndState = (IdAndState) obj;
        // Intrinsics.areEqual treats two null ids as equal, so instances match only when both the
        // ids and the state codes agree.
        if (!Intrinsics.areEqual(this.workId, idAndState.workId)) {
            return false;
        }
        return this.state == idAndState.state;
    }

    @Override
    public final int hashCode() {
        return x0_2.b(this.state) + (this.workId.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "IdAndState(id=" + this.workId + ", state=" + WorkStateNames.stateName(this.state) + ')';
    }
}
