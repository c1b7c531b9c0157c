/*
 * Starts and stops a local proxy core as a foreground service driven by ACTION_START and
 * ACTION_STOP intents. The core handle and the status LiveData live in the companion, so they
 * outlive one service instance and are shared with observers elsewhere. Starting goes to the
 * foreground, reports Connecting, then starts the core on a single background thread and posts
 * Connected or Error. Stopping stops the core, reports Disconnected and ends the service.
 */
package com.alsarel.app.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alsarel.app.R
import proxycore.ProxyCore
import java.util.concurrent.Executors

/**
 * Runs the proxy core as a local SOCKS5 proxy on 127.0.0.1:10808 (no system VPN interface)
 * and publishes its state through [statusLiveData].
 */
class XrayVpnService : Service() {

    companion object {
        private const val TAG = "XrayVpnService"
        const val ACTION_START = "com.alsarel.app.vpn.START"
        const val ACTION_STOP = "com.alsarel.app.vpn.STOP"
        private const val CHANNEL_ID = "alsarel_vpn"
        private const val NOTIFICATION_ID = 7201

        /**
         * start and stop set value on the main thread, while the io thread must use postValue.
         */
        private val status = MutableLiveData<VpnStatus>()
        val statusLiveData: LiveData<VpnStatus> get() = status

        /**
         * Volatile because the io thread writes it and stop reads and clears it on the main
         * thread.
         */
        @Volatile
        private var core: ProxyCore? = null
    }

    /**
     * A single thread runs start requests one after another, so each null check sees the core
     * written by the one before.
     */
    private val io = Executors.newSingleThreadExecutor()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> start()
            ACTION_STOP -> stop()
        }
        // With START_NOT_STICKY, the system does not recreate the service after killing its
        // process.
        return START_NOT_STICKY
    }

    private fun start() {
        // Started with startForegroundService, so it must go to the foreground at once.
        startForeground(NOTIFICATION_ID, notification())
        status.value = VpnStatus.Connecting
        io.execute {
            try {
                // A second start while a core exists reuses that core and only reports Connected
                // again.
                if (core == null) core = ProxyCore.start("127.0.0.1", 10808)
                Log.i(TAG, "SOCKS5 core listening on 127.0.0.1:10808")
                status.postValue(VpnStatus.Connected)
            } catch (e: Exception) {
                Log.e(TAG, "core start failed", e)
                status.postValue(VpnStatus.Error(e.message ?: "не удалось запустить прокси"))
            }
        }
    }

    private fun stop() {
        // Also works with no core, since the safe call skips a null one.
        core?.stop()
        core = null
        status.value = VpnStatus.Disconnected
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    override fun onDestroy() {
        // shutdown lets an already queued start finish but accepts no new tasks.
        io.shutdown()
        super.onDestroy()
    }

    private fun notification(): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW)
            )
        }
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("VPN подключён")
            .setOngoing(true)
            .build()
    }
}
