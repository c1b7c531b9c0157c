/*
 * Robolectric tests of the in-app update flow: an update.json manifest and an APK served by
 * TestBackend, the offer dialog in MainActivity, postponing, resumable downloads through
 * ApkDownloader, the checks in ApkVerifier, the unknown-sources permission round trip,
 * PackageInstaller status handling in InstallResultReceiver, push-triggered checks through
 * WorkManager, and cleanup after the package is replaced. Background work is awaited by polling
 * while the main looper is idled. Steps that have no UI are observed through ShadowLog lines.
 */
package com.alsarel.app.update

import android.app.*
import android.content.Intent
import android.content.pm.*
import android.content.pm.PackageInstaller.*
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.work.*
import androidx.work.impl.WorkManagerImpl
import com.alsarel.app.MainActivity
import com.alsarel.app.R
import com.alsarel.app.TestBackend
import com.alsarel.app.fcm.FCMService
import com.google.firebase.messaging.RemoteMessage
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.*

@RunWith(RobolectricTestRunner::class)
class UpdateFlowTest {
    private val app = RuntimeEnvironment.getApplication()
    private val pm get() = shadowOf(app.packageManager)
    // 300,000 bytes cycling through 0..250, so a lost or misplaced byte range changes the content
    // and its hash.
    private val apk = ByteArray(300_000) { (it % 251).toByte() }
    private val size = apk.size.toLong()
    // Lowercase hex SHA-256 of the APK, the form published in the manifest.
    private val sha = MessageDigest.getInstance("SHA-256").digest(apk).joinToString("") { "%02x".format(it) }
    private val buildKey = Signature(byteArrayOf(0x30, 0x01, 0x02))
    // The manifest that publish() serves by default: version 2, the full size and the real hash.
    private val manifest = UpdateManifest(2, "2.0", "${TestBackend.url}/app.apk", sha, size, "")

    @Before
    fun setUp() {
        TestBackend.reset()
        // Gives WorkManager.getInstance a fresh instance with the default configuration for this
        // test.
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build()))
        // The installed package is signed with the build key, and so is the test APK unless told otherwise.
        pm.getInternalMutablePackageInfo(app.packageName).signingInfo = signedBy(buildKey)
        // Clears earlier log lines, so logged() can only match lines written by this test.
        ShadowLog.clear()
    }

    private fun signedBy(key: Signature) =
        Shadow.newInstanceOf(SigningInfo::class.java).also { shadowOf(it).setSignatures(arrayOf(key)) }

    /** What PackageManager reads from the APK archive at [path]. */
    private fun archive(path: String, code: Int = 2, pkg: String = app.packageName, key: Signature? = buildKey) =
        pm.setPackageArchiveInfo(path, PackageInfo().apply {
            packageName = pkg
            longVersionCode = code.toLong()
            signingInfo = key?.let(::signedBy)
        })

    private fun publish(hash: String = sha) {
        TestBackend.put("app.apk", apk)
        TestBackend.put("update.json", """{"versionCode":2,"versionName":"2.0","apkUrl":"${manifest.apkUrl}",
            "sha256":"$hash","sizeBytes":$size,"releaseNotes":"Исправления"}""")
        // The archive info is registered at updates/2.apk in the cache, the path where the
        // downloaded APK for version 2 ends up.
        archive(File(app.cacheDir, "updates/2.apk").path)
    }

    private fun waitFor(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // Polls for up to 20 s, idling the main looper each round so results posted from
        // background threads run; check throws "timed out" once the deadline passes.
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun logged(tag: String, re: String): MatchResult {
        var m: MatchResult? = null
        // Matches the regex against each message under the tag and keeps the first match, waiting
        // until one exists.
        waitFor { m = ShadowLog.getLogsForTag(tag).firstNotNullOfOrNull { Regex(re).find(it.msg) }; m != null }
        return m!!
    }

    private fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private fun offer(): Dialog {
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        return ShadowDialog.getLatestDialog()
    }
    private fun Dialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun Dialog.click(id: Int) = findViewById<View>(id)!!.performClick()

    @Test
    fun offerShowsBuildAndLaterPostponesIt() {
        publish()
        launch()
        val d = offer()
        assertEquals("Доступно обновление", d.text(R.id.updateTitle))
        // 300,000 bytes are shown as 0,3 or 0.3 МБ, depending on the locale's decimal separator,
        // after the version name.
        assertTrue(Regex("Версия 2\\.0 · 0[.,]3 МБ").matches(d.text(R.id.updateSubtitle)))
        d.click(R.id.updateLater)
        assertFalse(d.isShowing)
        launch()
        // The second launch logs the postponement instead of offering again, so after idling the
        // latest dialog is still the dismissed one.
        logged("UpdateRepository", "postponed by user")
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(d, ShadowDialog.getLatestDialog())
    }

    @Test
    fun updateResumesDownloadVerifiesAndHandsToInstaller() {
        publish()
        pm.setCanRequestPackageInstalls(true)
        // A download that was cut off earlier.
        File(app.cacheDir, "updates/2.apk.part").apply { parentFile!!.mkdirs() }.writeBytes(apk.copyOf(100_000))
        launch()
        offer().click(R.id.updateAction)
        logged("ApkInstaller", "committed for v2")
        assertArrayEquals(apk, File(app.cacheDir, "updates/2.apk").readBytes())
    }

    @Test
    fun unknownSourcesThenSessionThenConfirm() {
        // The package manager's grant outlives a test, so one granted earlier is taken back.
        pm.setCanRequestPackageInstalls(false)
        publish()
        val activity = launch()
        offer().click(R.id.updateAction)
        // Without the install permission, the action opens the unknown-sources settings for this
        // package and waits for a result.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        pm.setCanRequestPackageInstalls(true)
        // After the grant and RESULT_OK the flow goes on to a PackageInstaller session; earlier
        // started activities are cleared so that the next peek sees only the confirm intent.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null)
        shadowOf(app).clearNextStartedActivities()
        val session = logged("ApkInstaller", "session (\\d+) committed").groupValues[1].toInt()
        // The system answers on the session's status sender: the user must confirm.
        val confirm = Intent("android.content.pm.action.CONFIRM_INSTALL")
        // FLAG_NO_CREATE returns the status PendingIntent that the installer already made with the
        // session id as request code. Sending it pending-user-action with the confirm intent makes
        // the app start that intent and retitle the dialog.
        PendingIntent.getBroadcast(app, session, Intent(app, InstallResultReceiver::class.java),
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_MUTABLE)
            .send(app, 0, Intent().putExtra(EXTRA_STATUS, STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm))
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(confirm.action, shadowOf(app).nextStartedActivity.action)
        assertEquals("Подтвердите установку", offer().text(R.id.updateTitle))
    }

    @Test
    fun updatePushRunsWorkerAndOpenActivityOffers() {
        launch()
        // A data push of type update enqueues the unique work update_check_push once, and the open
        // activity then offers version 3.0 from the push.
        Robolectric.setupService(FCMService::class.java).onMessageReceived(RemoteMessage.Builder("app@fcm")
            .setData(mapOf("type" to "update", "versionCode" to "3", "versionName" to "3.0",
                "apkUrl" to "https://127.0.0.1:1/app.apk")).build())
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("update_check_push").get().size)
        assertEquals("Версия 3.0", offer().text(R.id.updateSubtitle))
    }

    @Test
    fun mandatoryIgnoresPostponeWhichHoldsOneVersionFor24h() {
        UpdateRepository.postpone(app, 2)
        val until = app.getSharedPreferences("joyapp_prefs", 0).getLong("update_postponed_until", 0)
        // Postponing stores now plus 24 h; the assertion allows 86,340,000 to 86,400,000 ms from
        // the moment it is read.
        assertTrue(until - System.currentTimeMillis() in 24 * 3600_000L - 60_000..24 * 3600_000L)
        fun offered(m: UpdateManifest, respect: Boolean = true) =
            (UpdateRepository.evaluate(app, m, respect) as? UpdateState.Available)?.mandatory
        // The postponed version 2 is not offered; with respect = false it is offered as optional,
        // version 3 is offered despite the postponement of 2, and minSupportedCode = 2 makes it
        // mandatory even while postponed.
        assertNull(offered(manifest))
        assertEquals(false, offered(manifest, respect = false))
        assertEquals(false, offered(manifest.copy(versionCode = 3)))
        assertEquals(true, offered(manifest.copy(minSupportedCode = 2)))
    }

    @Test
    fun downloadResumesFromPartIgnoredRangeRestartsVerifiedFileIsReused() {
        publish()
        val part = File(app.cacheDir, "updates/2.apk.part").apply { parentFile!!.mkdirs() }
        // Downloads m, records each progress pair (done, total) and asserts that the result is
        // exactly the APK.
        fun get(m: UpdateManifest) = mutableListOf<Pair<Long, Long>>().also { seen ->
            val r = runBlocking { ApkDownloader.download(app, m) { a, b -> seen += a to b } }
            assertArrayEquals(apk, (r as ApkDownloader.Result.Success).apk.readBytes())
        }
        part.writeBytes(apk.copyOf(100_000))
        get(manifest).let { assertEquals(listOf(100_000L to size, size to size), listOf(it.first(), it.last())) }
        // A server that ignores Range answers 200 with the whole file, so the part is dropped.
        UpdateRepository.clearPreloaded(app)
        // A zero-filled part: had it been kept, the result would not match the APK.
        part.writeBytes(ByteArray(100_000))
        val plain = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // This server answers every request with 200 and the whole body, so the first progress
            // starts at 0.
            createContext("/") { it.sendResponseHeaders(200, size); it.responseBody.use { o -> o.write(apk) } }
            start()
        }
        assertEquals(0L to size, get(manifest.copy(apkUrl = "http://127.0.0.1:${plain.address.port}/a")).first())
        plain.stop(0)
        // The verified file is reused without the network.
        TestBackend.reset()
        // With the backend reset, a single progress of size over size shows that nothing was
        // fetched.
        assertEquals(listOf(size to size), get(manifest))
    }

    @Test
    fun eachVerificationFailureIsReported() {
        // A hash of 64 zeros does not match the APK, so the offer's notes show the checksum
        // failure.
        publish(hash = "0".repeat(64))
        pm.setCanRequestPackageInstalls(true)
        launch()
        offer().click(R.id.updateAction)
        waitFor { "контрольная сумма не совпала" in offer().text(R.id.updateNotes) }

        val f = File(app.cacheDir, "t.apk").apply { writeBytes(apk) }
        // Returns the failure reason, or ok when the verifier reports no failure; expect is the
        // version the manifest promised.
        fun verdict(expect: Int = 2, hash: String? = null, file: File = f) =
            (ApkVerifier.verify(app, file, expect, hash) as? ApkVerifier.Result.Failed)?.reason ?: "ok"
        assertEquals("файл не скачан", verdict(file = File(app.cacheDir, "none.apk")))
        // No archive info is registered for t.apk yet, and a null hash passes the checksum step,
        // so reading the archive is what fails.
        assertEquals("не удалось прочитать APK", verdict())
        // The reversed hash fails while the archive is still unreadable, so the checksum is
        // compared before the archive is read.
        assertEquals("контрольная сумма не совпала", verdict(hash = sha.reversed()))
        archive(f.path, pkg = "com.other")
        assertEquals("чужое приложение в пакете", verdict())
        archive(f.path, code = 3)
        // The next checks are the package name, then the version being equal to expect, then being
        // newer than the installed one, then the signature.
        assertEquals("версия в APK не та, что обещал манифест", verdict())
        archive(f.path, code = 1)
        // expect = 1 matches the archive's version 1, which is not newer than the installed app.
        assertEquals("версия не новее установленной", verdict(expect = 1))
        archive(f.path, key = Signature(byteArrayOf(9)))
        assertEquals("подпись APK не совпадает", verdict())
        archive(f.path, key = null)
        // An archive without signing info fails the same way as one signed with a foreign key.
        assertEquals("подпись APK не совпадает", verdict())
        archive(f.path)
        // The uppercase hash is accepted, so the hex comparison ignores case.
        assertEquals("ok", verdict(hash = sha.uppercase()))
    }

    @Test
    fun installStatusesGiveTheirTexts() {
        val events = mutableListOf<UpdateEvents.Event>()
        UpdateEvents.setListener { events += it }
        // Feeds one status to the receiver, idles so the event is delivered, and returns the last
        // event, or null when none came.
        fun status(code: Int, msg: String? = null): Any? {
            InstallResultReceiver().onReceive(app, Intent().putExtra(EXTRA_STATUS, code).putExtra(EXTRA_STATUS_MESSAGE, msg))
            shadowOf(Looper.getMainLooper()).idle()
            return events.removeLastOrNull()
        }
        mapOf(
            STATUS_FAILURE_ABORTED to "установка отменена",
            STATUS_FAILURE_BLOCKED to "установку заблокировала система",
            STATUS_FAILURE_CONFLICT to "конфликт с установленной версией",
            STATUS_FAILURE_INVALID to "повреждённый файл обновления",
            STATUS_FAILURE_INCOMPATIBLE to "сборка несовместима с устройством",
            STATUS_FAILURE_STORAGE to "не хватает места на устройстве",
            STATUS_FAILURE to "ошибка установки",
            STATUS_PENDING_USER_ACTION to "система не дала подтвердить установку",
        ).forEach { (code, text) -> assertEquals(UpdateEvents.Event.Failed(text), status(code)) }
        // A status message, when present, replaces the generic failure text.
        assertEquals(UpdateEvents.Event.Failed("сбой"), status(STATUS_FAILURE, "сбой"))
        UpdateRepository.rememberPreloaded(app, 2, File(app.cacheDir, "2.apk").apply { writeBytes(apk) })
        // Success emits no failure event and forgets the preloaded APK for version 2.
        assertNull(status(STATUS_SUCCESS))
        assertNull(UpdateRepository.preloadedApk(app, 2))
    }

    @Test
    fun replacedPackageCleansUpAndNotifiesInstalled() {
        val staged = File(app.cacheDir, "2.apk").apply { writeBytes(apk) }
        UpdateRepository.rememberPreloaded(app, 2, staged)
        UpdateRepository.postpone(app, 2)
        val prefs = app.getSharedPreferences("joyapp_prefs", 0)
        prefs.edit().putInt("installed_from_code", 1).commit()
        UpdateNotifications.showConfirmRequired(app, "2.0", Intent("confirm"))
        // The package now reports version 2.0, as it would after the update is installed.
        pm.getInternalMutablePackageInfo(app.packageName).apply { longVersionCode = 2; versionName = "2.0" }
        // MY_PACKAGE_REPLACED deletes the staged APK, removes every key from joyapp_prefs, and
        // leaves one notification announcing the installed version in place of the confirm one.
        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(staged.exists())
        assertEquals(emptySet<String>(), prefs.all.keys)
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Установлена версия 2.0", shown.extras.getString("android.text"))
    }
}
