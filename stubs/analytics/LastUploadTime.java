// Stand-in for the engine's stored last-upload time.
package analytics;

public class LastUploadTime {
    private long value;

    public long get() {
        return this.value;
    }

    public void set(long value) {
        this.value = value;
    }
}
