package analytics;

public final class TaskTypes {
    private TaskTypes() {
    }

    /** The kind whose code is c, or UNINITIALIZED. */
    public static TaskType fromChar(char c) {
        for (TaskType type : TaskType.values()) {
            if (type.code == c) {
                return type;
            }
        }
        return TaskType.UNINITIALIZED;
    }
}
