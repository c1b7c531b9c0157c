/*
 * The Application class stores itself as the shared instance, starts Firebase, and counts started
 * activities to tell whether any screen of the app is visible; it also supplies WorkManager's
 * configuration.
 */
package com.alsarel.app

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.work.Configuration
import com.google.firebase.FirebaseApp

class App : Application(), Configuration.Provider {

    companion object {
        /**
         * Assigned in onCreate; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set

        /**
         * Counts started minus stopped activities. When A opens B, B starts before A stops, so the
         * count goes 1, 2, 1 and never drops to 0 between screens.
         */
        @Volatile
        private var started = 0

        /** True while at least one activity of the app is started. */
        fun isForeground(): Boolean = started > 0
    }

    // Lets WorkManager start on first use where the start-up provider has not run.
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Set before Firebase starts, so code that runs from here on, such as AppConfig's partner
        // getters, can reach it.
        instance = this
        FirebaseApp.initializeApp(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { started++ }
            override fun onActivityStopped(activity: Activity) { started-- }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
