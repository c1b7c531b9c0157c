// Stand-in for the measurement job service that is told a job finished.
package app.measurement;

import android.app.job.JobParameters;

public interface JobHost {
    void onJobFinished(JobParameters params);
}
