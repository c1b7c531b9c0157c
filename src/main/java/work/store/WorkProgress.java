package work.store;

import work.WorkProgressData;

import runtime.Intrinsics;

/**
 * Pairs a work spec id with its progress, and both are required to be non-null.
 */
public final class WorkProgress {
    public final WorkProgressData progress;
    public final String workSpecId;

    public WorkProgress(String workSpecId, WorkProgressData progress) {
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        Intrinsics.checkNotNullParameter(progress, "progress");
        this.workSpecId = workSpecId;
        this.progress = progress;
    }
}
