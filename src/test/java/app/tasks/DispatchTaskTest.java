/*
 * Robolectric tests that build DispatchTask with different argument types and a different last
 * int, and check what each run delivers. Callbacks and stubs append to the shared got list, so
 * each test asserts an exact order, and a test with several phases clears the list between them.
 * Stubs stand in for the cloud messenger, the measurement service, its client, an ees engine and a
 * binder. The main looper is idled where a result is posted to a handler.
 */
package app.tasks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import analytics.*;
import app.callbacks.ResultCallback;
import app.fonts.TypefaceHolder;
import app.lifecycle.CallbackHostFragment;
import app.lifecycle.SupportCallbackHostFragment;
import app.measurement.ReferrerRequest;
import app.measurement.ServiceEvents;
import app.measurement.ServiceHolder;
import app.messaging.CloudMessenger;
import app.messaging.IntentWrapper;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.*;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.*;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    /**
     * Every callback and stub appends here, so assertions check values and their order; JUnit 4
     * makes a new test instance per method, so each test starts with an empty list.
     */
    final List<Object> got = new ArrayList<>();
    final EventLogger log = new EventLogger();
    /**
     * The referrer test swaps this instance's queue, and the service stubs are built on it.
     */
    final AppRuntime runtime = new AppRuntime(new ConfigManager(true), log);
    /**
     * Package "pkg" is the key that the ees config, the engine and the stored app instance id are
     * registered under, so those entries apply to tasks given this metadata.
     */
    private final AppMetadata metadata = new AppMetadata("pkg", null);

    @After
    public void tearDown() {
        // The ack helper installs a stub as the static instance; clearing it keeps the stub from
        // reaching later tests in the same JVM.
        CloudMessenger.instance = null;
    }

    @Test
    public void typefaceResultAndCallableToHandler() {
        TypefaceHolder holder = new TypefaceHolder();
        holder.callback = t -> got.add(t);
        // Codes 0 and 1 deliver their values to the callback, in call order.
        new DispatchTask(null, holder, Typeface.DEFAULT, 0).run();
        new DispatchTask(null, (ResultCallback) got::add, "result", 1).run();
        Handler handler = new Handler(Looper.getMainLooper());
        new DispatchTask(handler, (Callable) () -> "called", (ResultCallback) got::add, 2).run();
        // Code 2 runs the callable and posts its value to the handler; a callable that throws
        // still posts a result, null, which is why the expected list ends with null once the
        // looper has been idled.
        new DispatchTask(handler, (Callable) () -> { throw new Exception("no"); }, (ResultCallback) got::add, 2).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Typeface.DEFAULT, "result", "called", null), got);
    }

    /**
     * Records each lifecycle call it receives; onCreate also records the string under k from its
     * bundle, or null when it got no bundle.
     */
    private LifecycleCallback recorder() {
        return new LifecycleCallback(null) {
            @Override public void onCreate(Bundle b) { got.add("create:" + (b == null ? null : b.getString("k"))); }
            @Override public void onStart() { got.add("start"); }
            @Override public void onResume() { got.add("resume"); }
            @Override public void onStop() { got.add("stop"); }
        };
    }

    @Test
    public void lifecycleReplayByHostState() {
        CallbackHostFragment host = new CallbackHostFragment();
        host.savedState = new Bundle();
        Bundle own = new Bundle();
        own.putString("k", "v");
        host.savedState.putBundle("key", own);
        // With host state 3 the new callback is replayed through create, start and resume, and
        // onCreate gets the bundle stored under the task's key, "key".
        host.lifecycleState = 3;
        new DispatchTask(host, recorder(), "key", 7).run();
        assertEquals(Arrays.asList("create:v", "start", "resume"), got);
        got.clear();
        SupportCallbackHostFragment support = new SupportCallbackHostFragment();
        // State 5 replays one step further, adding stop; this host has no saved state, so onCreate
        // receives null.
        support.lifecycleState = 5;
        new DispatchTask(support, recorder(), "key", 8).run();
        assertEquals(Arrays.asList("create:null", "start", "resume", "stop"), got);
    }

    /**
     * Runs the code-6 task for one intent against a stub messenger and returns the bundle it sent,
     * or null when nothing was sent. The stub asserts message type 2, and the latch must reach
     * zero whether or not a message was sent.
     */
    private Bundle ack(Intent intent) {
        List<Bundle> sent = new ArrayList<>();
        CloudMessenger.instance = new CloudMessenger() {
            @Override public Task send(int what, Bundle data) {
                assertEquals(2, what);
                sent.add(data);
                return Tasks.forResult(null);
            }
        };
        CountDownLatch latch = new CountDownLatch(1);
        new DispatchTask(latch, RuntimeEnvironment.getApplication(), new IntentWrapper(intent), 6).run();
        assertEquals(0, latch.getCount());
        return sent.isEmpty() ? null : sent.get(0);
    }

    @Test
    public void messageHandledBundleWithAndWithoutId() {
        // An intent without google.message_id sends nothing.
        assertNull(ack(new Intent()));
        // With an id, the sent bundle copies the message id and the product id and adds
        // supports_message_handled = true.
        Bundle sent = ack(new Intent().putExtra("google.message_id", "m1").putExtra("google.product_id", 5));
        assertEquals("m1", sent.getString("google.message_id"));
        assertEquals(5, sent.getInt("google.product_id"));
        assertTrue(sent.getBoolean("supports_message_handled"));
    }

    /**
     * An event with _cis in its params, origin "app" and timestamp 5.
     */
    private EventParcel event(String name, String cis) {
        Bundle params = new Bundle();
        params.putString("_cis", cis);
        return new EventParcel(name, new EventParams(params), "app", 5L);
    }

    @Test
    public void cmpRenameAndEngineEvents() {
        ServiceHolder holder = new ServiceHolder() {
            @Override public void handleEvent(EventParcel event, AppMetadata md) { got.add(event.name + "@" + event.timestamp); }
        };
        holder.manager = new MeasurementManager() {
            @Override public EventLogger logger() { return log; }
        };
        holder.manager.clientConfig = new ClientConfig(log);
        // Code 11 with a _cmp event whose _cis is "referrer API" reaches handleEvent renamed to
        // _cmpx, still at timestamp 5.
        new DispatchTask(holder, event("_cmp", "referrer API"), metadata, 11).run();
        assertEquals(Arrays.asList("_cmpx@5"), got);
        got.clear();

        // Once pkg has a config whose p() returns 1 and an engine, the engine's output replaces
        // the event. The stub sets an edited copy as current, adds one created event at timestamp
        // 9 and returns true, so handleEvent sees edited@5 and then made@9, and never purchase.
        holder.manager.clientConfig.eesConfigs.put("pkg", new u2_2() { @Override public int p() { return 1; } });
        holder.manager.clientConfig.eesEngines.engines.put("pkg", new w_2() {
            @Override public boolean b(c_2 e) {
                c.original = e;
                c.current = new c_2("edited", e.b, e.c);
                c.created = Collections.singletonList(new c_2("made", 9L, new HashMap()));
                return true;
            }
        });
        new DispatchTask(holder, event("purchase", "x"), metadata, 11).run();
        assertEquals(Arrays.asList("edited@5", "made@9"), got);
    }

    /**
     * A MeasurementService whose result sender appends to got, whose connection refresh only
     * counts into refreshes[0], and whose client answers id-1 and two user properties. Its
     * preferences live in a Robolectric shared-preferences file named m.
     */
    private MeasurementService service(int[] refreshes) {
        ResultSender sender = new ResultSender() {
            @Override public void sendResult(b1_2 receiver, String result) { got.add(result); }
            @Override public void sendResult(b1_2 receiver, Bundle result) { got.add(result); }
        };
        MeasurementService service = new MeasurementService(runtime) {
            @Override public void refreshConnection() { refreshes[0]++; }
            @Override public ResultSender resultSender() { return sender; }
        };
        service.preferences = new SessionState(RuntimeEnvironment.getApplication().getSharedPreferences("m", 0));
        service.client = new MeasurementClient() {
            @Override public String getAppInstanceId(AppMetadata md) { return "id-1"; }
            @Override public void setDefaultEventParameters(Bundle params, AppMetadata md) { }
            @Override public List queryConditional(String a, String o, AppMetadata md) { return null; }
            @Override public List fetchUserProperties(String a, String o, boolean i, AppMetadata md) {
                return Arrays.asList(new UserAttribute("plan", "gold"), new UserAttribute("visits", 3L));
            }
        };
        return service;
    }

    @Test
    public void appInstanceIdByConsent() {
        int[] refreshes = {0};
        MeasurementService service = service(refreshes);
        b1_2 receiver = new b1_2() { };
        AtomicReference<String> ref = new AtomicReference<>("old");
        // Code 14 stores the id into the reference and code 15 sends it to the receiver. With the
        // default consent both give id-1, the id is cached under app_instance_id, and the two runs
        // refresh the connection twice in total.
        new DispatchTask(service, ref, metadata, 14).run();
        new DispatchTask(service, metadata, receiver, 15).run();
        assertEquals("id-1", ref.get());
        assertEquals("id-1", service.preferences.cachedInstanceId.prefs.getString("app_instance_id", null));
        assertEquals(2, refreshes[0]);

        // Under these consent settings the reference is set to null, the cached id is removed and
        // the receiver gets null, so got reads id-1 and then null.
        service.preferences.consentSettings = ConsentSettings.of(0, "10");
        new DispatchTask(service, ref, metadata, 14).run();
        new DispatchTask(service, metadata, receiver, 15).run();
        assertNull(ref.get());
        assertNull(service.preferences.cachedInstanceId.prefs.getString("app_instance_id", null));
        assertEquals(Arrays.asList("id-1", null), got);

        // AppInstanceIdTask reads the id stored for pkg in the manager's database helper. Once
        // consent settings for pkg are stored, it returns null and logs the denial message checked
        // below.
        MeasurementManager manager = new MeasurementManager(runtime);
        manager.databaseHelper.appInstanceIds.put("pkg", "id-2");
        assertEquals("id-2", new AppInstanceIdTask(manager, 2, metadata).call());
        manager.consentSettings.put("pkg", ConsentSettings.of(100, "10"));
        assertNull(new AppInstanceIdTask(manager, 2, metadata).call());
        assertTrue(ShadowLog.getLogsForTag("Logger").stream().anyMatch(
                entry -> entry.msg.equals("Analytics storage consent denied. Returning null app instance id")));
    }

    @Test
    public void userPropertiesReachTheReceiverAsBundle() {
        // The task turns the client's UserAttribute list into one bundle for the receiver: the
        // string stays a string, the Long reads back with getLong, and no other key is added.
        new GetUserPropertiesTask(service(new int[1]), "pkg", "app", metadata, false, new b1_2() { }).run();
        Bundle properties = (Bundle) got.get(0);
        assertEquals("gold", properties.getString("plan"));
        assertEquals(3L, properties.getLong("visits"));
        assertEquals(2, properties.size());
    }

    /**
     * Code 9 must end in IllegalStateException with this message whether the service is null or a
     * stub; fail() makes a run that returns normally fail the test.
     */
    private void runReferrer(ReferrerRequest request, j0_2 service) {
        try {
            new DispatchTask(request, service, null, 9).run();
            fail();
        } catch (IllegalStateException expected) {
            assertEquals("Unexpected call on client side", expected.getMessage());
        }
    }

    @Test
    public void installReferrerRequest() {
        // A no-op assertOnWorker lets the request run on the test thread.
        runtime.queue = new NetworkQueue() { @Override public void assertOnWorker() { } };
        ReferrerRequest request = new ReferrerRequest();
        request.events = new ServiceEvents();
        request.events.runtime = runtime;
        request.packageName = "pkg";
        runReferrer(request, null);
        // The stub binder reads the Bundle from the request parcel, records the call code with
        // package_name and replies with an int 0. Only the second run reaches it, once, with code
        // 1 and pkg.
        runReferrer(request, new l0_2() {
            @Override public Parcel C(Parcel data, int code) {
                data.setDataPosition(0);
                got.add(code + ":" + ((Bundle) g0_2.a(data, Bundle.CREATOR)).getString("package_name"));
                Parcel reply = Parcel.obtain();
                reply.writeInt(0);
                reply.setDataPosition(0);
                return reply;
            }
        });
        assertEquals(Collections.singletonList("1:pkg"), got);
    }
}
