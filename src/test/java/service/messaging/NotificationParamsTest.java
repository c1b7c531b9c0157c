/*
 * Checks, under Robolectric, what NotificationParams is expected to do when built from each kind
 * of input the tests give it: a Bundle of notification keys, an app Context, an int, a protobuf
 * output stream, an int with an encoder config, and an int with a content loader. Each test builds
 * its own inputs and shares no state with the others. Robolectric supplies the application, its
 * resources, shared preferences and content resolver. The expected values pin down key aliasing,
 * parsing fallbacks, the restore check on stored preferences, the consent string layout, protobuf
 * wire bytes, JSON output and provider config loading.
 */
package service.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.m5_2;
import com.google.android.gms.internal.measurement.v4_2;
import com.google.android.gms.internal.measurement.v5;
import com.google.android.gms.internal.measurement.x5;
import com.google.firebase.encoders.ObjectEncoder;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import analytics.ConsentType;
import analytics.ConsentSource;
import encoding.EncoderConfig;
import model.Payload;

/**
 * Robolectric runs Android framework classes such as Bundle, Color, SharedPreferences and
 * ContentResolver on the JVM, and supplies the string resources that the localization checks read.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationParamsTest {

    @Test
    public void readsNotificationBundle() {
        // The bundle mixes gcm.n. keys, one gcm.notification. key and two keys with neither
        // prefix, so a single bundle exercises both lookup aliasing and filtering.
        Bundle bundle = new Bundle();
        bundle.putString("gcm.n.title", "Hi");
        // Stored under the long prefix but read back below as gcm.n.body, so lookups are expected
        // to accept either prefix for the same name.
        bundle.putString("gcm.notification.body", "Body");
        // Both "TRUE" and "1" are expected to read as true, while an absent key reads as false.
        bundle.putString("gcm.n.sticky", "TRUE");
        bundle.putString("gcm.n.local_only", "1");
        bundle.putString("gcm.n.notification_count", "7");
        // Not a whole number, so getInteger is expected to give null rather than throw.
        bundle.putString("gcm.n.bad_count", "12a");
        bundle.putString("gcm.n.event_time", "1234");
        bundle.putString("gcm.n.arr", "[1,2]");
        // Unterminated JSON, so getJsonArray is expected to give null for it, while the
        // well-formed array above yields two elements.
        bundle.putString("gcm.n.broken", "[1,");
        // The colour string has no alpha digits, but the expected Color.RED is opaque red,
        // 0xFFFF0000, so parsing is expected to fill in full alpha; the two numbers pass through
        // unchanged.
        bundle.putString("gcm.n.light_settings", "[\"#FF0000\", 100, 200]");
        bundle.putString("gcm.n.vibrate_timings", "[100, 200, 300]");
        // The key names a Google Play services string resource with one format argument, which the
        // JSON array of args fills with "Demo".
        bundle.putString("gcm.n.text_loc_key", "common_google_play_services_enable_text");
        bundle.putString("gcm.n.text_loc_args", "[\"Demo\"]");
        bundle.putString("google.c.a.e", "1");
        bundle.putString("from", "sender");
        NotificationParams params = new NotificationParams(bundle);
        // Added after construction and expected to read as null, so the params must keep the
        // contents they saw when built rather than a live view of the bundle.
        bundle.putString("gcm.n.late", "x");

        assertEquals("Hi", params.getRawString("gcm.n.title"));
        assertEquals("Body", params.getRawString("gcm.n.body"));
        assertNull(params.getRawString("gcm.n.late"));
        assertTrue(params.getBoolean("gcm.n.sticky"));
        assertTrue(params.getBoolean("gcm.n.local_only"));
        assertFalse(params.getBoolean("gcm.n.missing"));
        assertEquals(Integer.valueOf(7), params.getInteger("gcm.n.notification_count"));
        assertNull(params.getInteger("gcm.n.bad_count"));
        assertEquals(Long.valueOf(1234L), params.getEventTime());
        assertEquals(2, params.getJsonArray("gcm.n.arr").length());
        assertNull(params.getJsonArray("gcm.n.broken"));
        assertArrayEquals(new int[] {Color.RED, 100, 200}, params.getLightSettings());
        assertArrayEquals(new long[] {100L, 200L, 300L}, params.getVibrateTimings());

        Context context = RuntimeEnvironment.getApplication();
        // The base name gcm.n.text is expected to find the values stored under its _loc_key and
        // _loc_args suffixes.
        assertEquals("common_google_play_services_enable_text", params.getLocalizationKey("gcm.n.text"));
        assertArrayEquals(new Object[] {"Demo"}, params.getLocalizationArgs("gcm.n.text"));
        assertEquals("Demo won't work unless you enable Google Play services.",
                params.getLocalizedString(context.getResources(), context.getPackageName(), "gcm.n.text"));
        // The title has no _loc_key entry, so the localized lookup is expected to fall back to the
        // raw string.
        assertEquals("Hi", params.getLocalizedString(context.getResources(), context.getPackageName(), "gcm.n.title"));

        // Every gcm.n. and gcm.notification. key is expected to be dropped, leaving only
        // google.c.a.e and from.
        Bundle copy = params.copyFilteredBundle();
        assertEquals(new HashSet<>(Arrays.asList("google.c.a.e", "from")), copy.keySet());
    }

    @Test
    public void notificationFlagAndPrefix() {
        Bundle shortKey = new Bundle();
        shortKey.putString("gcm.n.e", "1");
        Bundle longKey = new Bundle();
        longKey.putString("gcm.notification.e", "1");
        Bundle off = new Bundle();
        off.putString("gcm.n.e", "0");
        // The flag counts under either prefix when its value is "1"; a value of "0" leaves it off.
        assertTrue(NotificationParams.hasNotificationFlag(shortKey));
        assertTrue(NotificationParams.hasNotificationFlag(longKey));
        assertFalse(NotificationParams.hasNotificationFlag(off));
        // Only the short gcm.n. prefix is removed; a name with the long prefix comes back whole.
        assertEquals("title", NotificationParams.stripNotificationPrefix("gcm.n.title"));
        assertEquals("gcm.notification.title", NotificationParams.stripNotificationPrefix("gcm.notification.title"));
    }

    @Test
    public void storeIsClearedOnlyAfterRestore() {
        Context context = RuntimeEnvironment.getApplication();
        // Android backup does not restore files in the no-backup directory, so a token in these
        // preferences with no marker file is the state a restored install presents.
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.appid", 0);
        File marker = new File(context.getNoBackupFilesDir(), "com.google.android.gms.appid-no-backup");
        // commit writes synchronously, so the token is stored before the constructor reads the
        // preferences.
        prefs.edit().putString("token", "restored").commit();
        assertFalse(marker.exists());

        // Finding stored data but no marker, construction is expected to create the marker and
        // clear the store.
        NotificationParams store = new NotificationParams(context);
        assertTrue(marker.exists());
        assertTrue(store.isEmpty());

        // With the marker now present, a second construction is expected to leave the newly
        // written token alone.
        prefs.edit().putString("token", "fresh").commit();
        new NotificationParams(context);
        assertEquals("fresh", prefs.getString("token", null));
    }

    @Test
    public void consentPrioritiesAndString() {
        // The string is "1" followed by one character per ConsentType, with '-' for a type that
        // has no entry; the expected strings put STORAGE first and DMA second.
        NotificationParams consent = new NotificationParams(5);
        assertEquals("1--", consent.toString());
        // Each priority is paired by index with the source it is expected to map to. For example,
        // k = 4 sets DMA's priority to 30 and expects "1-" plus INITIALIZATION's code. Each step
        // overwrites DMA's entry, so only the latest priority shows.
        int[] priorities = {-30, -20, -10, 0, 30, 10};
        ConsentSource[] expected = {ConsentSource.TCF, ConsentSource.API, ConsentSource.MANIFEST,
                ConsentSource.API, ConsentSource.INITIALIZATION, ConsentSource.UNSET};
        for (int k = 0; k < priorities.length; k++) {
            consent.putPriority(ConsentType.DMA, priorities[k]);
            assertEquals("1-" + expected[k].code, consent.toString());
        }
        // DMA was last set to priority 10, which is expected to give UNSET, and the expected "1T-"
        // shows it as '-' beside STORAGE's 'T' for TCF.
        consent.putValue(ConsentType.STORAGE, ConsentSource.TCF);
        assertEquals("1T-", consent.toString());
        assertEquals(1 + ConsentType.values().length, consent.toString().length());
    }

    @Test
    public void writesProtobufFields() {
        x5 output = new x5(new ByteArrayOutputStream());
        // Constructing the writer is expected to attach it to the stream as output.d, and getType
        // to report 1.
        NotificationParams writer = new NotificationParams(output);
        assertSame(writer, output.d);
        assertEquals(1, writer.getType());
        // Each field starts with a tag: the field number shifted left three bits plus the wire
        // type. Field 1 as a varint is 0x08, followed by 1 for true.
        writer.writeBoolean(1, true);
        // The expected bytes show no zigzag here: -1 is sign-extended to 64 bits and takes nine
        // 0xFF bytes and a final 0x01.
        writer.writeSInt32(2, -1);
        // Tag 0x1D is field 3 with wire type 5, so this writes a four-byte little-endian fixed32:
        // 1, 0, 0, 0.
        writer.writeInt32(3, 1);
        // Zigzag maps -3 to 5, since (-3 << 1) ^ (-3 >> 31) = -6 ^ -1 = 5, so the field is tag
        // 0x20 then 5.
        writer.writeSInt32Zigzag(4, -3);
        // Also zigzag: -1 maps to 1, under tag 0x28.
        writer.writeSInt64(5, -1L);
        // 1.0 is 0x3FF0000000000000, written little-endian after fixed64 tag 0x31 as six zero
        // bytes, then 0xF0 and 0x3F.
        writer.writeDouble(6, 1.0);
        // Length-delimited tag 0x3A, then the length 2, then the two bytes.
        writer.writeBytes(7, new v5(new byte[] {1, 2}));
        // The message reports a size of 3 from a, which matches the three body bytes 0x08, 0x96,
        // 0x01, and the expected length prefix is that 3.
        m5_2 message = new m5_2() {
            @Override
            public int a(com.google.android.gms.internal.measurement.j7 schema) {
                return 3;
            }
        };
        // Nested field 1 holds 150, whose varint is 0x96 0x01: the low seven bits (22) with the
        // continuation bit set, then 1.
        writer.writeMessage(8, (msg, w) -> w.writeInt32Value(1, 150), message);
        // A group has no length prefix; it is framed by start tag 0x4B (wire type 3) and end tag
        // 0x4C (wire type 4). Its body is field 1 set to false: 0x08, 0.
        writer.writeGroup(9, (msg, w) -> w.writeBoolean(1, false), message);
        byte[] expected = {
            0x08, 1,
            0x10, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1,
            0x1D, 1, 0, 0, 0,
            0x20, 5,
            0x28, 1,
            0x31, 0, 0, 0, 0, 0, 0, (byte) 0xF0, 0x3F,
            0x3A, 2, 1, 2,
            0x42, 3, 0x08, (byte) 0x96, 1,
            0x4B, 0x08, 0, 0x4C};
        assertArrayEquals(expected, output.out.toByteArray());
    }

    @Test
    public void writesPayloadAsJson() throws Exception {
        EncoderConfig config = new EncoderConfig();
        // The encoder adds a null icon, which ignoreNullValues is expected to drop from the
        // output.
        config.objectEncoders = Map.of(Message.class, (ObjectEncoder<Message>) (message, context) ->
                context.add("title", message.title).add("count", 2).add("icon", null));
        config.valueEncoders = Map.of();
        config.ignoreNullValues = true;
        StringWriter out = new StringWriter();
        // Nothing in the test flushes the BufferedWriter, so the expected text can only reach the
        // StringWriter if writeTo flushes or closes it.
        new NotificationParams(0, config).writeTo(new Message("Hi"), new BufferedWriter(out));
        assertEquals("{\"title\":\"Hi\",\"count\":2}", out.toString());
    }

    /**
     * Minimal Payload whose only field is the title that the registered encoder reads.
     */
    static class Message implements Payload {
        final String title;

        Message(String title) {
            this.title = title;
        }
    }

    @Test
    public void loadsConfigFromProvider() {
        Robolectric.buildContentProvider(ConfigProvider.class).create("config.test");
        Uri uri = Uri.parse("content://config.test/flags");
        Context context = RuntimeEnvironment.getApplication();
        Map config = (Map) new NotificationParams(0, new v4_2(context.getContentResolver(), uri)).loadConfigFromProvider();
        // Each cursor row becomes one map entry from key to value, and the value stays the string
        // "3".
        assertEquals(2, config.size());
        assertEquals("on", config.get("flag.a"));
        assertEquals("3", config.get("limit"));

        // No provider is registered for absent.test, and the loader is expected to give an empty
        // map rather than fail.
        Uri missing = Uri.parse("content://absent.test/flags");
        assertTrue(((Map) new NotificationParams(0, new v4_2(context.getContentResolver(), missing)).loadConfigFromProvider()).isEmpty());
    }

    /**
     * Answers every query with the same two key/value rows, ignoring the URI, selection and sort
     * order; its columns are whatever projection the caller passes. The write methods do nothing
     * because the tests only read.
     */
    public static class ConfigProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[] {"flag.a", "on"});
            cursor.addRow(new Object[] {"limit", "3"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
