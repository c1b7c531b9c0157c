// Stand-in for a pending install referrer request.
package app.measurement;

public class ReferrerRequest {
    public ServiceEvents events;
    public String packageName;
}
