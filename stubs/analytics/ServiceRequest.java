// Stand-in for the measurement service's connection request that NotificationParams type 7 holds.
package analytics;

public interface ServiceRequest {
}
