package com.alsarel.app.update

import android.os.Handler
import android.os.Looper

/**
 * Event bus for update events; delivers each event to the registered listener
 * on the main thread.
 */
object UpdateEvents {

    sealed class Event {
        data class Ready(val manifest: UpdateManifest, val mandatory: Boolean) : Event()
        object AwaitingUserConfirm : Event()
        data class Failed(val reason: String) : Event()
    }

    /**
     * Volatile because it is set and read from different threads.
     */
    @Volatile private var listener: ((Event) -> Unit)? = null

    fun setListener(listener: ((Event) -> Unit)?) {
        this.listener = listener
    }

    fun emit(event: Event) {
        // The listener is captured now, so an event already posted still reaches it after
        // setListener(null).
        val l = listener ?: return
        Handler(Looper.getMainLooper()).post { l(event) }
    }
}
