/*
 * Checks a downloaded update APK in a fixed order and returns the first problem as Result.Failed
 * with a short display message, or Result.Ok once every check passes. verify runs the cheap file
 * checks first. It then parses the archive through PackageManager, with signing flags chosen by
 * API level, and compares the package name, version and signer digests against the running app.
 * The helpers signatureHashes and sha256 turn certificates and file bytes into lowercase hex
 * SHA-256 strings, so the comparisons work on plain strings and sets.
 */
package com.alsarel.app.update

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

/**
 * Multi-layer verification of the downloaded APK before it is handed to
 * PackageInstaller:
 *  1. SHA-256 of the file vs the expected value, when one is given;
 *  2. parseable APK with package == our own package name (not someone else's file);
 *  3. versionCode inside the APK matches the expected one and is > installed
 *     one (downgrade/replay protection);
 *  4. signing-certificate SHA-256 set matches the installed build.
 */
object ApkVerifier {
    private const val TAG = "ApkVerifier"

    /**
     * Failed carries only the short message for display; the detailed cause is written to the log
     * alone.
     */
    sealed class Result {
        object Ok : Result()
        data class Failed(val reason: String) : Result()
    }

    @Suppress("DEPRECATION")
    fun verify(
        context: Context,
        apk: File,
        expectedVersionCode: Int,
        expectedSha256: String?
    ): Result {
        // A missing or zero-length file is rejected before any hashing or parsing is attempted.
        if (!apk.exists() || apk.length() == 0L) {
            return Result.Failed("файл не скачан")
        }

        // A null expected hash skips this step. The comparison ignores case because sha256
        // produces lowercase hex, while the expected value may be uppercase.
        if (expectedSha256 != null) {
            val actual = sha256(apk)
            if (!actual.equals(expectedSha256, ignoreCase = true)) {
                Log.e(TAG, "SHA-256 mismatch: expected=$expectedSha256 actual=$actual")
                return Result.Failed("контрольная сумма не совпала")
            }
        }

        val pm = context.packageManager
        // The same flags are reused for the installed package below, so both sides expose their
        // certificates through the same fields.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageManager.GET_SIGNING_CERTIFICATES
        } else {
            PackageManager.GET_SIGNATURES
        }
        val apkInfo = pm.getPackageArchiveInfo(apk.absolutePath, flags)
            ?: return Result.Failed("не удалось прочитать APK")

        if (apkInfo.packageName != context.packageName) {
            Log.e(TAG, "Package mismatch: ${apkInfo.packageName}")
            return Result.Failed("чужое приложение в пакете")
        }

        // longVersionCode holds versionCodeMajor in its upper 32 bits; toInt keeps only the lower
        // 32, which is the plain versionCode.
        val apkVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            apkInfo.longVersionCode.toInt()
        } else {
            @Suppress("DEPRECATION")
            apkInfo.versionCode
        }
        if (apkVersion != expectedVersionCode) {
            Log.e(TAG, "Version mismatch: apk=$apkVersion expected=$expectedVersionCode")
            return Result.Failed("версия в APK не та, что обещал манифест")
        }
        // A version equal to the installed code also fails, so reinstalling the same build is
        // refused.
        if (apkVersion <= UpdateRepository.currentVersionCode(context)) {
            return Result.Failed("версия не новее установленной")
        }

        val installed = pm.getPackageInfo(context.packageName, flags)
        val newSigs = signatureHashes(apkInfo)
        val oldSigs = signatureHashes(installed)
        // The isEmpty test is needed because two empty sets compare equal, which would let an
        // unsigned result pass. Set equality ignores order but requires exactly the same digests.
        if (newSigs.isEmpty() || newSigs != oldSigs) {
            Log.e(TAG, "Signature mismatch")
            return Result.Failed("подпись APK не совпадает")
        }
        return Result.Ok
    }

    @Suppress("DEPRECATION")
    private fun signatureHashes(info: PackageInfo): Set<String> {
        val sigs: Array<Signature>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val si = info.signingInfo
            when {
                si == null -> null
                // With several signers there is no rotation history, so the current signer set is
                // compared; otherwise the whole certificate lineage must match.
                si.hasMultipleSigners() -> si.apkContentsSigners
                else -> si.signingCertificateHistory
            }
        } else {
            info.signatures
        }
        val digest = MessageDigest.getInstance("SHA-256")
        // One MessageDigest is reused, since digest() resets it after each certificate. Each byte
        // becomes two hex characters, for example 0x0a becomes "0a".
        return sigs.orEmpty().map { sig ->
            digest.digest(sig.toByteArray()).joinToString("") { "%02x".format(it) }
        }.toSet()
    }

    fun sha256(file: File): String {
        val digest = MessageDigest.getInstance("SHA-256")
        FileInputStream(file).use { input ->
            val buf = ByteArray(64 * 1024)
            while (true) {
                val n = input.read(buf)
                // read returns -1 at end of stream; a result of 0 also ends the loop.
                if (n <= 0) break
                digest.update(buf, 0, n)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
