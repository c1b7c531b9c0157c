/*
 * Static helpers over platform APIs. One builds a DeletionRequest.Builder and drops it, two do
 * nothing, and requestUpdateOwnership marks install session params to request update ownership.
 */
package com.alsarel.app.update;

import android.adservices.measurement.DeletionRequest;
import android.content.pm.PackageInstaller;

public abstract class InstallSessionHelper {

    public static void newDeletionRequestBuilder() {
        new DeletionRequest.Builder();
    }

    public static void placeholderOne() {
        // No-op.
    }

    public static void placeholderTwo() {
        // No-op.
    }

    public static void requestUpdateOwnership(PackageInstaller.SessionParams params) {
        params.setRequestUpdateOwnership(true);
    }
}
