package helpers;

public final class WorkStateNames {

    // WorkInfo.State held as an int: 1..6 in declaration order, anything else is no state.
    public static String stateName(int state) {
        switch (state) {
            case 1: return "ENQUEUED";
            case 2: return "RUNNING";
            case 3: return "SUCCEEDED";
            case 4: return "FAILED";
            case 5: return "BLOCKED";
            case 6: return "CANCELLED";
            default: return "null";
        }
    }
}
