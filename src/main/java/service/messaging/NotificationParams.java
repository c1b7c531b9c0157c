/*
 * Provides one tagged wrapper that the program reuses for several unrelated jobs: reading
 * push-notification fields from a Bundle, holding per-type consent sources, tracking analytics
 * sessions, loading key-value configuration from a ContentProvider, encoding payloads as JSON,
 * routing log lines and forwarding field writes to an output object. Each constructor sets the
 * type tag and the data object. Every other method casts data to the one type it needs, so a
 * method may only be called on an instance built with matching data; otherwise a
 * ClassCastException is thrown. The notification getters all go through getRawString, which also
 * accepts the long key form, and then parse and validate the string.
 */
package service.messaging;

import android.app.ActivityManager;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.measurement.a7;
import com.google.android.gms.internal.measurement.h6;
import com.google.android.gms.internal.measurement.j7;
import com.google.android.gms.internal.measurement.m5_2;
import com.google.android.gms.internal.measurement.v4_2;
import com.google.android.gms.internal.measurement.v5;
import com.google.android.gms.internal.measurement.x5;

import analytics.ClientConfig;
import analytics.ConsentType;
import analytics.EventCallback;
import analytics.EventLogger;
import analytics.ConsentSource;
import analytics.AppHost;
import analytics.EnumSwitchMap;
import analytics.Logger;
import analytics.ScreenTracker;
import analytics.ServiceRequest;
import analytics.SessionState;
import analytics.TaskType;
import analytics.TaskTypes;

import encoding.EncoderConfig;
import encoding.JsonEncoderContext;
import model.Payload;
import util.Checks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingFormatArgumentException;

import org.json.JSONArray;
import org.json.JSONException;

public final class NotificationParams
        implements BaseGmsClient.BaseOnConnectionFailedListener, analytics.EventCallback {
    /**
     * Tag chosen by the constructor. It tells toString and getType how to treat data, for example
     * 5 for the consent map and 2 for the output wrapper.
     */
    public final int type;
    /**
     * The wrapped object. Its real type depends on which constructor ran and is not checked before
     * the casts below.
     */
    public final Object data;

    public NotificationParams(int type) {
        this.type = type;
        // Every tag except 17 starts with an empty ConsentType map; 17 keeps data null.
        if (type != 17) {
            data = new EnumMap(ConsentType.class);
        } else {
            data = null;
        }
    }

    public static NotificationParams fromCharacter(String str) {
        TaskType value;
        // Only a one-character string is looked up. Null, empty or longer input, such as "ab",
        // falls back to UNINITIALIZED.
        if (!TextUtils.isEmpty(str) && str.length() <= 1) {
            value = TaskTypes.fromChar(str.charAt(0));
        } else {
            value = TaskType.UNINITIALIZED;
        }
        return new NotificationParams(6, value);
    }

    public static boolean hasNotificationFlag(Bundle bundle) {
        // Only the exact string "1" counts. The short key is checked first, then the same key with
        // gcm.n. replaced by gcm.notification.
        if ("1".equals(bundle.getString("gcm.n.e"))) {
            return true;
        }
        return "1".equals(bundle.getString("gcm.n.e".replace("gcm.n.", "gcm.notification.")));
    }

    public static String stripNotificationPrefix(String key) {
        // Drops the six-character short prefix, so "gcm.n.title" becomes "title"; keys in the long
        // form are returned unchanged.
        if (key.startsWith("gcm.n.")) {
            return key.substring(6);
        }
        return key;
    }

    public final void writeBoolean(int i, boolean value) {
        // Passes the field number and 0 to v, then the value as a single byte: 1 for true, 0 for
        // false.
        x5 output = (x5) this.data;
        output.v(i, 0);
        output.b((byte) (value ? 1 : 0));
    }

    public final void putPriority(ConsentType consentType, int i) {
        final ConsentSource priority;
        // Unknown values map to UNSET. Both -20 and 0 give API, so a stored source cannot be
        // mapped back to one number.
        switch (i) {
            case -30:
                priority = ConsentSource.TCF;
                break;
            case -20:
                priority = ConsentSource.API;
                break;
            case -10:
                priority = ConsentSource.MANIFEST;
                break;
            case 0:
                priority = ConsentSource.API;
                break;
            case 30:
                priority = ConsentSource.INITIALIZATION;
                break;
            default:
                priority = ConsentSource.UNSET;
                break;
        }

        ((EnumMap) this.data).put(consentType, priority);
    }

    public final void putValue(ConsentType consentType, ConsentSource source) {
        ((EnumMap) this.data).put(consentType, source);
    }

    public final void updateSession(boolean z, long timeMillis) {
        ((AppHost) this.data).checkOnHostThread();
        ((AppHost) this.data).ensureReady();
        // An expired session marks a new start as pending and resets activity tracking. The
        // last-active time is recorded either way, so the next expiry check measures from now.
        if (((AppHost) this.data).storage().isSessionExpired(timeMillis)) {
            ((AppHost) this.data).storage().startPending.set(true);
            ((AppHost) this.data).appContext.activityTracker().resetActivity();
        }
        ((AppHost) this.data).storage().lastActiveTime.set(timeMillis);
        // A pending start may also come from an earlier checkForeground that found the app in the
        // background; startSession clears it once the session begins.
        if (((AppHost) this.data).storage().startPending.get()) {
            startSession(timeMillis);
        }
    }

    public final Object loadConfigFromProvider() {
        v4_2 source = (v4_2) this.data;
        // An unstable client is used so a crash of the provider process does not take this process
        // down. The finally block releases it on every exit path.
        ContentProviderClient client = source.a.acquireUnstableContentProviderClient(source.b);
        if (client == null) {
            Log.w("ConfigurationContentLdr", "Unable to acquire ContentProviderClient, using default values");
            return Collections.emptyMap();
        }
        try {
            Cursor query = client.query(source.b, v4_2.i, null, null, null);
            if (query == null) {
                Log.w("ConfigurationContentLdr", "ContentProvider query returned null cursor, using default values");
                return Collections.emptyMap();
            }
            try {
                int count = query.getCount();
                // A provider with no rows gives an empty map, the same result as the logged
                // failure paths, so callers fall back to defaults.
                if (count == 0) {
                    Map emptyMap = Collections.emptyMap();
                    query.close();
                    return emptyMap;
                }
                Map map;
                // Up to 256 rows use the compact ArrayMap. Larger results use a HashMap whose load
                // factor of 1.0 lets all count entries fit without a resize; for example, 300 rows
                // get capacity 512.
                if (count <= 256) {
                    map = new ArrayMap(count);
                }
                else {
                    map = new HashMap(count, 1.0f);
                }
                while (query.moveToNext()) {
                    // Column 0 is taken as the key and column 1 as the value, and a repeated key
                    // keeps the last row's value.
                    map.put(query.getString(0), query.getString(1));
                }
                // If moveToNext stopped before the end, the read is treated as incomplete and the
                // partial map is swapped for an empty one.
                if (!query.isAfterLast()) {
                    Log.w("ConfigurationContentLdr", "Cursor read incomplete (ContentProvider dead?), using default values");
                    map = Collections.emptyMap();
                    query.close();
                    return map;
                }
                query.close();
                return map;
            } catch (Throwable th) {
                // Closing here keeps the cursor from leaking when reading throws. A failure while
                // closing is attached as suppressed, so the first error is the one rethrown.
                if (query != null) {
                    try {
                        query.close();
                    } catch (Throwable closeError) {
                        th.addSuppressed(closeError);
                    }
                }
                throw th;
            }
        } catch (RemoteException e) {
            Log.w("ConfigurationContentLdr", "ContentProvider query failed, using default values", e);
            return Collections.emptyMap();
        } finally {
            client.release();
        }
    }

    public final void checkForeground() {
        ((AppHost) this.data).checkOnHostThread();
        SessionState sessionState = ((AppHost) this.data).storage();
        ((AppHost) this.data).appContext.clock.getClass();
        // Wall-clock time is used for the expiry check. A session starts right away only when the
        // process reports foreground importance; otherwise the pending flag waits for
        // updateSession.
        if (sessionState.isSessionExpired(System.currentTimeMillis())) {
            ((AppHost) this.data).storage().startPending.set(true);
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                ((AppHost) this.data).logger().debug.log("Detected application was in foreground");
                ((AppHost) this.data).appContext.clock.getClass();
                startSession(System.currentTimeMillis());
            }
        }
    }

    public final void writeInt32(int i, int i2) {
        ((x5) this.data).d(i, i2);
    }

    public final void writeInt64(int i, long j) {
        ((x5) this.data).q(i, j);
    }

    /**
     * Passes the field number and 2 to v, then the result of a(schema) to u. It then lets schema.f
     * write the message through output.d, which the x5 constructor set to this instance.
     */
    public final void writeMessage(int i, j7 schema, Object obj) {
        x5 output = (x5) this.data;
        output.v(i, 2);
        a7 message = (a7) obj;
        output.u(((m5_2) message).a(schema));
        schema.f(message, output.d);
    }

    /**
     * Does nothing unless the app context reports active. Otherwise it refreshes the last-active
     * time, stores the new id, clears the pending flag and logs the _s event, plus _ssr when a
     * referrer is stored.
     */
    public final void startSession(long timeMillis) {
        ((AppHost) this.data).checkOnHostThread();
        if (((AppHost) this.data).appContext.isActive()) {
            ((AppHost) this.data).storage().lastActiveTime.set(timeMillis);
            ((AppHost) this.data).appContext.clock.getClass();
            // Elapsed realtime is used only for the debug log line; the session id comes from
            // timeMillis.
            long elapsedRealtime = SystemClock.elapsedRealtime();
            EventLogger logger = ((AppHost) this.data).logger();
            logger.debug.logValue(elapsedRealtime, "Session started, time");
            // The session id is the start time in whole seconds; for example, timeMillis = 12,345
            // ms gives 12.
            Long sessionId = timeMillis / 1000;
            ((AppHost) this.data).events().setUserProperty("auto", "_sid", sessionId, timeMillis);
            ((AppHost) this.data).storage().sessionId.set(sessionId);
            ((AppHost) this.data).storage().startPending.set(false);
            Bundle bundle = new Bundle();
            bundle.putLong("_sid", sessionId);
            ((AppHost) this.data).events().logEvent(timeMillis, bundle, "auto", "_s");
            // The _ssr event carries the stored referrer under _ffr and is skipped when none is
            // stored or it is empty.
            String referrer = ((AppHost) this.data).storage().referrer.get();
            if (!TextUtils.isEmpty(referrer)) {
                Bundle referrerBundle = new Bundle();
                referrerBundle.putString("_ffr", referrer);
                ((AppHost) this.data).events().logEvent(timeMillis, referrerBundle, "auto", "_ssr");
            }
        }
    }

    public final void writeSInt32(int i, int i2) {
        ((x5) this.data).p(i, i2);
    }

    public final void writeFixed64(int i, long j) {
        ((x5) this.data).e(i, j);
    }

    public final void writeFixed32(int i, int i2) {
        ((x5) this.data).d(i, i2);
    }

    /**
     * Zigzag-maps the signed value so small magnitudes stay small before it is passed to q: 0
     * becomes 0, -1 becomes 1, 1 becomes 2 and -2 becomes 3.
     */
    public final void writeSInt64(int i, long j) {
        ((x5) this.data).q(i, j >> 63 ^ j << 1);
    }

    /**
     * Same zigzag mapping on 32 bits. i2 >> 31 is all ones for negatives, so -3 becomes -1 ^ -6 =
     * 5, and 3 becomes 6, before the result goes to y.
     */
    public final void writeSInt32Zigzag(int i, int i2) {
        ((x5) this.data).y(i, i2 >> 31 ^ i2 << 1);
    }

    public final void writeInt64Value(int i, long j) {
        ((x5) this.data).q(i, j);
    }

    public final void writeInt32Value(int i, int i2) {
        ((x5) this.data).y(i, i2);
    }

    /**
     * commit() writes synchronously. Shares the instance lock with isEmpty.
     */
    public final synchronized void clear() {
        ((SharedPreferences) this.data).edit().clear().commit();
    }

    public final void writeTo(Payload payload, BufferedWriter bufferedWriter) throws IOException {
        EncoderConfig config = (EncoderConfig) this.data;
        // A new encoder context is built on each call from the config's encoders and null
        // handling, so no encoder state carries over between payloads.
        JsonEncoderContext encoderContext = new JsonEncoderContext(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
        encoderContext.add(payload);
        encoderContext.close();
        // The flush after close pushes any buffered JSON text on to the writer's target.
        encoderContext.jsonWriter.flush();
    }

    @Override
    public final void onEvent(String origin, String name, Bundle bundle) {
        // Only events with a null or empty origin are accepted. They are logged under origin
        // "auto" at the current wall-clock time, with both flags passed to logEventInternal set to
        // true.
        if (!TextUtils.isEmpty(origin)) {
            ((ScreenTracker) this.data).appContext.getClass();
            throw new IllegalStateException("Unexpected call on client side");
        } else {
            ScreenTracker screenTracker = (ScreenTracker) this.data;
            screenTracker.appContext.clock.getClass();
            screenTracker.logEventInternal("auto", name, bundle, true, true, System.currentTimeMillis());
        }
    }

    public final boolean getBoolean(String str) {
        str = getRawString(str);
        // True for "1" or any case of "true", such as "TRUE"; null, "0" or "yes" give false.
        if (!"1".equals(str)) {
            if (!Boolean.parseBoolean(str)) {
                return false;
            }
        }
        return true;
    }

    public final Integer getInteger(String key) {
        String value = getRawString(key);
        // Null or empty yields null without logging. Text such as "12a" is logged with the short
        // key and also yields null.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException unused) {
                Log.w("NotificationParams", "Couldn't parse value of " + stripNotificationPrefix(key) + "(" + value + ") into an int");
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult outcome) {
        ((OnConnectionFailedListener) this.data).onConnectionFailed(outcome);
    }

    public final JSONArray getJsonArray(String key) {
        String value = getRawString(key);
        // Null or empty yields null quietly; unparseable text is logged with the short key and
        // yields null.
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONArray(value);
            } catch (JSONException unused) {
                Log.w("NotificationParams", "Malformed JSON for key " + stripNotificationPrefix(key) + ": " + value + ", falling back to default");
                return null;
            }
        } else {
            return null;
        }
    }

    public final int[] getLightSettings() {
        JSONArray jsonArray = getJsonArray("gcm.n.light_settings");
        if (jsonArray == null) {
            return null;
        }
        // Needs exactly three entries: a color string parsed by Color.parseColor, then two ints
        // read with optInt, which gives 0 for non-numeric entries. For example, ["#FF0000", 100,
        // 200] gives {0xFFFF0000, 100, 200}.
        int[] settings = new int[3];
        try {
            if (jsonArray.length() == 3) {
                int color = Color.parseColor(jsonArray.optString(0));
                // A color equal to Color.BLACK is rejected. An unparseable color string also lands
                // in the IllegalArgumentException branch and yields null.
                if (color != Color.BLACK) {
                    settings[0] = color;
                    settings[1] = jsonArray.optInt(1);
                    settings[2] = jsonArray.optInt(2);
                    return settings;
                }
                throw new IllegalArgumentException("Transparent color is invalid");
            }
            // A wrong entry count is raised as a JSONException so it shares the logging path and
            // returns null.
            throw new JSONException("lightSettings don't have all three fields");
        } catch (JSONException e) {
            Log.w("NotificationParams", "LightSettings is invalid: " + jsonArray + ". Skipping setting LightSettings");
            return null;
        } catch (IllegalArgumentException e) {
            Log.w("NotificationParams", "LightSettings is invalid: " + jsonArray + ". " + e.getMessage() + ". Skipping setting LightSettings");
            return null;
        }
    }

    public final Object[] getLocalizationArgs(String key) {
        // Reads the array under the key plus "_loc_args". optString turns each entry into text, so
        // [1, "a"] becomes {"1", "a"}.
        JSONArray jsonArray = getJsonArray(key.concat("_loc_args"));
        if (jsonArray == null) {
            return null;
        }
        int length = jsonArray.length();
        String[] args = new String[length];
        for (int i = 0; i < length; i++) {
            args[i] = jsonArray.optString(i);
        }
        return args;
    }

    public final String getLocalizationKey(String key) {
        return getRawString(key.concat("_loc_key"));
    }

    public final Long getEventTime() {
        // Same rules as getInteger but parsed as a long: null for missing, empty or non-numeric
        // input.
        String rawString = getRawString("gcm.n.event_time");
        if (!TextUtils.isEmpty(rawString)) {
            try {
                return Long.parseLong(rawString);
            } catch (NumberFormatException unused) {
                Log.w("NotificationParams", "Couldn't parse value of " + stripNotificationPrefix("gcm.n.event_time") + "(" + rawString + ") into a long");
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Lookup order: the literal value under key, then the string resource named by the "_loc_key"
     * value in packageName. Null when there is no key, the resource is missing or the arguments
     * don't fill the format.
     */
    public final String getLocalizedString(Resources resources, String packageName, String key) {
        // A literal value wins, even when a _loc_key is also present.
        String value = getRawString(key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        String locKey = getLocalizationKey(key);
        if (TextUtils.isEmpty(locKey)) {
            return null;
        }
        int identifier = resources.getIdentifier(locKey, "string", packageName);
        // getIdentifier returns 0 when no string resource has that name in packageName.
        if (identifier == 0) {
            Log.w("NotificationParams", stripNotificationPrefix(key.concat("_loc_key")) + " resource not found: " + key + " Default value will be used.");
            return null;
        }
        Object[] localizationArgs = getLocalizationArgs(key);
        // Without _loc_args the resource string is returned without formatting.
        if (localizationArgs == null) {
            return resources.getString(identifier);
        }
        try {
            // Fewer arguments than the format's placeholders throw MissingFormatArgumentException,
            // which is caught below; extra arguments are ignored by the formatter.
            return resources.getString(identifier, localizationArgs);
        } catch (MissingFormatArgumentException e) {
            Log.w("NotificationParams", "Missing format argument for " + stripNotificationPrefix(key) + ": " + Arrays.toString(localizationArgs) + " Default value will be used.", e);
            return null;
        }
    }

    public final String getRawString(String key) {
        // Falls back to the long form only when the short key is absent. For example, a missing
        // "gcm.n.title" is read as "gcm.notification.title" if that exists; if neither exists,
        // getString returns null.
        if (!((Bundle) this.data).containsKey(key) && key.startsWith("gcm.n.")) {
            String longKey = !key.startsWith("gcm.n.") ? key : key.replace("gcm.n.", "gcm.notification.");
            if (((Bundle) this.data).containsKey(longKey)) {
                key = longKey;
            }
        }
        return ((Bundle) this.data).getString(key);
    }

    public final long[] getVibrateTimings() {
        JSONArray jsonArray = getJsonArray("gcm.n.vibrate_timings");
        if (jsonArray == null) {
            return null;
        }
        try {
            // At least two timings are required, so a single entry or an empty array is rejected
            // through the JSONException path. Non-numeric entries read as 0 through optLong.
            if (jsonArray.length() > 1) {
                int length = jsonArray.length();
                long[] timings = new long[length];
                for (int i = 0; i < length; i++) {
                    timings[i] = jsonArray.optLong(i);
                }
                return timings;
            }
            throw new JSONException("vibrateTimings have invalid length");
        } catch (JSONException e) {
            Log.w("NotificationParams", "User defined vibrateTimings is invalid: " + jsonArray + ". Skipping setting vibrateTimings.");
            return null;
        } catch (NumberFormatException e) {
            Log.w("NotificationParams", "User defined vibrateTimings is invalid: " + jsonArray + ". Skipping setting vibrateTimings.");
            return null;
        }
    }

    /**
     * Shares the instance lock with clear.
     */
    public final synchronized boolean isEmpty() {
        return ((SharedPreferences) this.data).getAll().isEmpty();
    }

    public final Bundle copyFilteredBundle() {
        // Copies first, then removes from the copy while iterating the original's keys, so the
        // loop never changes the set it walks. Only "from" and keys starting with google.c.a.
        // remain.
        Bundle bundle = new Bundle((Bundle) this.data);
        for (String key : ((Bundle) this.data).keySet()) {
            if (!key.startsWith("google.c.a.") && !key.equals("from")) {
                bundle.remove(key);
            }
        }
        return bundle;
    }

    public final int getType() {
        // Tag 2 reports 1; any other tag treats data as a v5 and returns its i() result.
        switch (this.type) {
            case 2:
                return 1;
            default:
                return ((v5) this.data).i();
        }
    }

    public final void writeDouble(int i, double d) {
        x5 output = (x5) this.data;
        output.getClass();
        // Raw bits keep NaN payloads unchanged, and getClass() fails fast with a
        // NullPointerException when data is null.
        output.e(i, Double.doubleToRawLongBits(d));
    }

    @Override
    public final String toString() {
        // For tag 5 the text is "1" followed by the code of each ConsentType in declaration order,
        // with UNSET standing in for types missing from the map. Other tags use Object.toString.
        switch (this.type) {
            case 5:
                StringBuilder stringBuilder = new StringBuilder("1");
                for (ConsentType consentType : ConsentType.values()) {
                    ConsentSource source = (ConsentSource) ((EnumMap) this.data).get(consentType);
                    if (source == null) {
                        source = ConsentSource.UNSET;
                    }
                    stringBuilder.append(source.code);
                }
                return stringBuilder.toString();
            default:
                return super.toString();
        }
    }

    public final void writeFloat(int i, float f) {
        x5 output = (x5) this.data;
        output.getClass();
        // Raw float bits are passed unchanged, so NaN payloads survive.
        output.d(i, Float.floatToRawIntBits(f));
    }

    public final void writeUInt32(int i, int i2) {
        ((x5) this.data).p(i, i2);
    }

    public final void writeUInt64(int i, long j) {
        ((x5) this.data).e(i, j);
    }

    public final void writeBytes(int i, v5 bytes) {
        x5 output = (x5) this.data;
        output.v(i, 2);
        output.g(bytes);
    }

    /**
     * Brackets the body between a v call with 3 and a v call with 4 under the same field number.
     * Unlike writeMessage, nothing is passed to u first.
     */
    public final void writeGroup(int i, j7 schema, Object obj) {
        x5 output = (x5) this.data;
        output.v(i, 3);
        a7 message = (a7) obj;
        schema.f(message, output.d);
        output.v(i, 4);
    }

    public final void logWithArgs(int i, String str, List list, boolean z, boolean z2) {
        // i is a one-based index into STATE_LABELS; 0 throws a NullPointerException through throw
        // null.
        int[] levelOrder = EnumSwitchMap.STATE_LABELS;
        if (i == 0) {
            throw null;
        }
        Logger logger;
        // 1 selects verbose, 4 selects debug and anything else selects info. For 2 and 3, z picks
        // the marked error or warning logger; otherwise z2 picks the plain one, and the unmarked
        // one is the last choice.
        switch (levelOrder[i - 1]) {
            case 1:
                logger = ((ClientConfig) this.data).log().verbose;
                break;
            case 2:
                EventLogger eventLogger = ((ClientConfig) this.data).log();
                if (!z) {
                    if (z2) {
                        logger = eventLogger.error;
                        break;
                    } else {
                        logger = eventLogger.errorUnmarked;
                        break;
                    }
                } else {
                    logger = eventLogger.errorMarked;
                    break;
                }
            case 3:
                EventLogger eventLogger2 = ((ClientConfig) this.data).log();
                if (!z) {
                    if (z2) {
                        logger = eventLogger2.warning;
                        break;
                    } else {
                        logger = eventLogger2.warningUnmarked;
                        break;
                    }
                } else {
                    logger = eventLogger2.warningMarked;
                    break;
                }
            case 4:
                logger = ((ClientConfig) this.data).log().debug;
                break;
            default:
                logger = ((ClientConfig) this.data).log().infoLogger;
                break;
        }
        // Up to three list items are passed as arguments. An empty list, or one with more than
        // three items, logs only str and drops the items.
        int size = list.size();
        if (size != 0) {
            if (size != 1) {
                if (size != 2) {
                    if (size != 3) {
                        logger.log(str);
                    } else {
                        logger.logMessage(str, list.get(0), list.get(1), list.get(2));
                    }
                } else {
                    logger.logValues(list.get(0), list.get(1), str);
                }
            } else {
                logger.logValue(list.get(0), str);
            }
        } else {
            logger.log(str);
        }
    }

    public NotificationParams(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public NotificationParams(Context context) {
        type = 16;
        // The preferences are private to the app. The marker below lives in the no-backup
        // directory, which backups do not include.
        data = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        File noBackupDir = ContextCompat.getNoBackupFilesDir(context);
        File markerFile = new File(noBackupDir, "com.google.android.gms.appid-no-backup");
        // When the marker is missing but the preferences already hold data, they came from a
        // restore onto this install, so they are wiped. A fresh install creates the marker and
        // finds the preferences empty.
        if (!markerFile.exists()) {
            try {
                if (markerFile.createNewFile() && !isEmpty()) {
                    Log.i("FirebaseMessaging", "App restored, clearing state");
                    clear();
                }
            } catch (IOException e) {
                // Failing to create the marker is only logged at debug level, and the check runs
                // again on the next construction.
                if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
                }
            }
        }
    }

    public NotificationParams(Bundle bundle) {
        type = 15;
        if (bundle == null) {
            throw new NullPointerException("data");
        }
        // Keeps its own copy, so later puts or removes on the caller's Bundle are not seen here.
        data = new Bundle(bundle);
    }

    public NotificationParams(x5 output) {
        type = 2;
        Charset charset = h6.a;
        if (output == null) {
            throw new NullPointerException("output");
        }
        data = output;
        // Stores a back-reference so writeMessage and writeGroup can hand output.d, this instance,
        // to the schema for nested fields.
        output.d = this;
    }

    public NotificationParams(ServiceRequest connectionInfoAccessor) {
        type = 7;
        Checks.requireNonNull(connectionInfoAccessor);
        data = connectionInfoAccessor;
    }

    public NotificationParams(EnumMap enumMap) {
        type = 5;
        // Copies into a fresh map keyed by ConsentType, so later changes to the passed map are not
        // seen here.
        data = new EnumMap(ConsentType.class);
        ((EnumMap) this.data).putAll(enumMap);
    }
}
