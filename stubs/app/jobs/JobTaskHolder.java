// Stand-in for the measurement job service's task holder.
package app.jobs;

public class JobTaskHolder {
    public Object host;
}
