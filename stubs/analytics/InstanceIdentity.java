// Stand-in for the measurement engine's holder of the current app instance id.
package analytics;

public class InstanceIdentity {
    public String instanceId;

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}
