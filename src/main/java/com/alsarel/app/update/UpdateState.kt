package com.alsarel.app.update

import java.io.File

/**
 * UpToDate also covers failed fetches and postponed versions.
 */
sealed class UpdateState {
    data class Available(
        val manifest: UpdateManifest,
        val mandatory: Boolean,
        /** Previously downloaded APK for this version, if it is still present. */
        val preloadedApk: File?
    ) : UpdateState()

    object UpToDate : UpdateState()
}
