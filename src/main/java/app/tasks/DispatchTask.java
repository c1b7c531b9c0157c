/*
 * Packs one deferred operation into a Runnable: run() switches on opcode and casts the first,
 * second and third slots to the types that operation expects, so whoever builds the task must
 * store matching objects or run() fails with a ClassCastException. The operations include
 * delivering a font or a callback result, replaying lifecycle callbacks onto a LifecycleCallback,
 * acknowledging a received message, and measurement-service work such as filtering and
 * transforming events, setting or removing properties, fetching the app instance id and pushing
 * default event parameters. Case 2 chains into case 1 by posting a new DispatchTask to a Handler.
 * Any opcode without its own case runs the job-finished branch.
 */
package app.tasks;

import android.app.job.JobParameters;
import android.content.Context;
import android.graphics.Typeface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.fragment.app.h_2;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.w0_2;

import com.google.android.gms.tasks.Task;
import app.callbacks.ResultCallback;
import util.Checks;
import app.events.NameMapper;
import app.fonts.TypefaceHolder;
import app.jobs.JobTaskHolder;
import app.lifecycle.CallbackHostFragment;
import app.lifecycle.SupportCallbackHostFragment;
import app.messaging.CloudMessenger;
import app.messaging.CompletionListener;
import app.messaging.DirectExecutor;
import app.messaging.IntentWrapper;
import com.google.android.gms.tasks.Tasks;
import work.store.ListNode;
import kotlin.jvm.functions.Function1;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.b1_2;
import com.google.android.gms.internal.measurement.c_2;
import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.j0_2;
import com.google.android.gms.internal.measurement.k0_2;
import com.google.android.gms.internal.measurement.l0_2;
import com.google.android.gms.internal.measurement.u2_2;
import com.google.android.gms.internal.measurement.w_2;

import analytics.ConsentSignal;
import analytics.MeasurementManager;
import app.measurement.ServiceEvents;
import analytics.MeasurementService;
import app.measurement.EesSettings;
import analytics.AppMetadata;
import analytics.ClientConfig;
import analytics.MeasurementClient;
import analytics.NetworkQueue;
import app.measurement.EventWrapper;
import app.measurement.EventMapper;
import analytics.AppRuntime;
import analytics.EventLogger;
import app.measurement.JobHost;
import app.measurement.ServiceHolder;
import analytics.EventParams;
import analytics.EventParcel;
import app.measurement.ConditionalUserProperty;
import app.measurement.ReferrerRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import app.work.EventProcessor;
import app.work.EventRequest;

/**
 * Runnable whose work is selected by {@code opcode}; the three object slots hold
 * the arguments of that operation.
 */
public final class DispatchTask implements Runnable {


    /**
     * Selects the branch in run(). Values 0 through 16 each have their own case, and any other
     * value, negative ones included, goes to the default job-finished branch.
     */
    public final int opcode;
    /**
     * Argument slot whose type depends on opcode: a Handler in case 2, a host fragment in cases 7
     * and 8, a ReferrerRequest in case 9, a ServiceHolder in cases 10 to 13, a MeasurementService
     * in cases 14 to 16 and JobParameters in the default branch.
     */
    public final Object first;
    /**
     * Usually holds the object that does the work, such as a callback, Callable, processor or
     * LifecycleCallback. Case 14 keeps an AtomicReference here, and cases 15 and 16 keep
     * AppMetadata here.
     */
    public final Object second;
    /**
     * Usually holds the value or metadata the operation passes on, such as a Typeface, a result, a
     * saved-state key or AppMetadata.
     */
    public final Object third;
    /**
     * Takes the slots in the order first, second, third, with the opcode last. Case 2 builds its
     * follow-up case 1 task through this constructor.
     */
    public DispatchTask(Object first, Object second, Object third, int opcode) {
        this.opcode = opcode; this.first = first; this.second = second; this.third = third;
    }
    // The last argument only selects this overload.
    public DispatchTask(Object second, Object third, Object first, int opcode, int overloadMarker) {
        // Receives the same slots in the order second, third, first. A caller of this overload
        // therefore passes the value meant for first as its third argument.
        this.opcode = opcode; this.second = second; this.third = third; this.first = first;
    }
    /**
     * Fixes opcode 5 and rejects a null processor at construction, so case 5 never calls process()
     * on a null receiver. The event and the result node are stored without a check, and the result
     * node goes into first.
     */
    public DispatchTask(EventProcessor eventProcessor, EventRequest event, ListNode result) {
        this.opcode = 5;
        this.second = Objects.requireNonNull(eventProcessor, "processor");
        this.third = event; this.first= result;
    }
    @Override
    public final void run() {
        // Each case ends by returning or throwing, so control never falls through into the next
        // case.
        switch (this.opcode) {
            // Hands the loaded Typeface to the holder's callback. When the callback field is null,
            // the typeface is dropped without error.
            case 0: {
                TypefaceHolder fontRequestFutureHolder = (TypefaceHolder) this.second;
                Typeface typeface = (Typeface) this.third;
                Function1 callback = fontRequestFutureHolder.callback;
                if (callback != null) {
                    callback.invoke(typeface);
                }
                return;
            }
            // Delivers the third slot as the result. When the task was posted by case 2 after its
            // Callable threw, that result is null.
            case 1: {
                ResultCallback resultCallback = (ResultCallback) this.second;
                resultCallback.onResult(this.third);
                return;
            }
            case 2: {
                // The result starts as null, so an Exception from call() still leads to a
                // callback, just with a null result.
                Object result = null;
                try {
                    result = ((Callable) this.second).call();
                } catch (Exception unused) {
                }
                // The result is posted through the Handler in the first slot as a new case 1 task,
                // with the callback in second and the result in third. The callback therefore runs
                // on that Handler's thread, not on the thread that ran call().
                ResultCallback resultCallback = (ResultCallback) this.third;
                ((Handler) this.first).post(new DispatchTask(this, resultCallback, result, 1));
                return;
            }
            // Returns early when the controller is no longer in the list. A controller that an
            // earlier run already removed is not handled a second time.
            case 3: {
                if (!((List) this.second).contains((w0_2) this.third)) {
                    return;
                }
                ((List) this.second).remove((w0_2) this.third);

                FragmentManager fragmentManager = (FragmentManager) this.first;
                w0_2 finalController = (w0_2) this.third;
                fragmentManager.getClass();

                finalController.getClass();
                throw null;
            }

            case 4: {
                h_2 fragmentHostCallback = (h_2) this.second;
                fragmentHostCallback.b();
                throw null;
            }
            // Forwards the stored request and result node to the processor, matching the slot
            // layout set by the three-argument constructor.
            case 5: {
                EventProcessor eventProcessor = (EventProcessor) this.second;
                eventProcessor.process((EventRequest) this.third, (ListNode) this.first);
                return;
            }
            // The message id is read from google.message_id, with message_id as the fallback. With
            // no id, a Task that has already completed with null stands in for the send, so the
            // completion listener is attached in both branches.
            case 6: {
                IntentWrapper intentWrapper = (IntentWrapper) this.third;
                String messageId = intentWrapper.intent.getStringExtra("google.message_id");
                if (messageId == null) {
                    messageId = intentWrapper.intent.getStringExtra("message_id");
                }
                Task messageTask;
                // TextUtils.isEmpty treats a missing id and an empty id the same way.
                if (TextUtils.isEmpty(messageId)) {
                    messageTask = Tasks.forResult(null);
                } else {
                    Bundle bundle = new Bundle();
                    // Repeats the same lookup and fallback as above, so sentMessageId always
                    // equals the non-empty messageId here.
                    String sentMessageId = intentWrapper.intent.getStringExtra("google.message_id");
                    if (sentMessageId == null) {
                        sentMessageId = intentWrapper.intent.getStringExtra("message_id");
                    }
                    bundle.putString("google.message_id", sentMessageId);
                    // The product id is copied only when the intent carries that extra.
                    if (intentWrapper.intent.hasExtra("google.product_id")) {
                        bundle.putInt("google.product_id", intentWrapper.intent.getIntExtra("google.product_id", 0));
                    }
                    Context context = (Context) this.second;
                    bundle.putBoolean("supports_message_handled", true);
                    messageTask = CloudMessenger.getInstance(context).send(2, bundle);
                }
                // The listener is built with the CountDownLatch from the first slot. It is
                // registered whether or not a message was actually sent.
                messageTask.addOnCompleteListener(DirectExecutor.INSTANCE, new CompletionListener((CountDownLatch) this.first));
                return;
            }
            case 7: {
                CallbackHostFragment hostFragment = (CallbackHostFragment) this.first;
                // Replays callbacks in the order onCreate, onStart, onResume, onStop, each only
                // once the host state has reached its threshold (above 0, then 2, 3, 4). The state
                // is read again before each step. onCreate receives the saved sub-bundle under the
                // key in the third slot, or null when nothing was saved.
                if (hostFragment.lifecycleState > 0) {
                    LifecycleCallback lifecycleCallback = (LifecycleCallback) this.second;
                    Bundle savedState = hostFragment.savedState;
                    lifecycleCallback.onCreate(savedState != null ? savedState.getBundle((String) this.third) : null);
                }
                if (((CallbackHostFragment) this.first).lifecycleState >= 2) {
                    ((LifecycleCallback) this.second).onStart();
                }
                if (((CallbackHostFragment) this.first).lifecycleState >= 3) {
                    ((LifecycleCallback) this.second).onResume();
                }
                if (((CallbackHostFragment) this.first).lifecycleState >= 4) {
                    ((LifecycleCallback) this.second).onStop();
                }
                // At state 5 or higher no callback beyond onStop is invoked. getClass() only
                // dereferences the callback, and both branches return the same way.
                if (((CallbackHostFragment) this.first).lifecycleState >= 5) {
                    ((LifecycleCallback) this.second).getClass();
                    return;
                }
                return;
            }
            // Performs the same replay as case 7 for the support host type. For example, with
            // lifecycleState 3 the code runs onCreate, onStart and onResume but not onStop, and
            // with 0 it runs nothing.
            case 8: {
                SupportCallbackHostFragment supportFragment = (SupportCallbackHostFragment) this.first;
                if (supportFragment.lifecycleState > 0) {
                    LifecycleCallback lifecycleCallback = (LifecycleCallback) this.second;
                    Bundle savedState = supportFragment.savedState;
                    lifecycleCallback.onCreate(savedState != null ? savedState.getBundle((String) this.third) : null);
                }
                if (((SupportCallbackHostFragment) this.first).lifecycleState >= 2) {
                    ((LifecycleCallback) this.second).onStart();
                }
                if (((SupportCallbackHostFragment) this.first).lifecycleState >= 3) {
                    ((LifecycleCallback) this.second).onResume();
                }
                if (((SupportCallbackHostFragment) this.first).lifecycleState >= 4) {
                    ((LifecycleCallback) this.second).onStop();
                }
                if (((SupportCallbackHostFragment) this.first).lifecycleState >= 5) {
                    ((LifecycleCallback) this.second).getClass();
                    return;
                }
                return;
            }
            // Asserts that it is running on the queue's worker thread before touching the referrer
            // service. A null service only logs a warning and moves on to the end of the branch.
            case 9: {
                ReferrerRequest referrerRequest = (ReferrerRequest) this.first;
                ServiceEvents serviceEvents = referrerRequest.events;
                String packageName = referrerRequest.packageName;
                j0_2 referrerService = (j0_2) this.second;
                AppRuntime runtime = serviceEvents.runtime;
                NetworkQueue queue = runtime.queue;
                AppRuntime.ensureInitialized(queue);
                queue.assertOnWorker();
                EventLogger logger = runtime.logger;
                if (referrerService == null) {
                    AppRuntime.ensureInitialized(logger);
                    logger.warning.log("Attempting to use Install Referrer Service while it is not initialized");
                } else {
                    // The request bundle carries only the package name taken from the
                    // ReferrerRequest.
                    Bundle params = new Bundle();
                    params.putString("package_name", packageName);
                    try {
                        l0_2 referrerProxy = (l0_2) referrerService;
                        Parcel request = referrerProxy.b();
                        g0_2.c(request, params);
                        Parcel reply = referrerProxy.C(request, 1);
                        Bundle response = (Bundle) g0_2.a(reply, Bundle.CREATOR);
                        // The reply Parcel is recycled once the Bundle has been read from it. A
                        // null Bundle is logged as an error, and any exception is logged with its
                        // message instead of being propagated.
                        reply.recycle();
                        if (response == null) {
                            AppRuntime.ensureInitialized(logger);
                            logger.error.log("Install Referrer Service returned a null response");
                        }
                    } catch (Exception e) {
                        AppRuntime.ensureInitialized(logger);
                        logger.error.logValue(e.getMessage(), "Exception occurred while retrieving the Install Referrer");
                    }
                }
                // Whatever the referrer outcome, the branch asserts the worker thread again and
                // throws IllegalStateException. As a result, case 9 never returns normally to its
                // caller.
                NetworkQueue clientQueue = serviceEvents.runtime.queue;
                AppRuntime.ensureInitialized(clientQueue);
                clientQueue.assertOnWorker();
                throw new IllegalStateException("Unexpected call on client side");
            }
            // Calls ensureReady before the write. A conditional property whose inner value is null
            // is treated as a removal, and any other value as an add, with the same metadata
            // passed either way.
            case 10: {
                ((ServiceHolder) this.first).manager.ensureReady();
                if (((ConditionalUserProperty) this.second).property.getValue() == null) {
                    ((ServiceHolder) this.first).manager.removeItem((ConditionalUserProperty) this.second, (AppMetadata) this.third);
                } else {
                    ((ServiceHolder) this.first).manager.addItem((ConditionalUserProperty) this.second, (AppMetadata) this.third);
                }
                return;
            }
            // Filtering step: a _cmp event with a non-empty parameter bundle whose _cis value is
            // referrer broadcast or referrer API is rebuilt as _cmpx. The rebuilt event keeps the
            // same params, origin and timestamp.
            case 11: {
                ServiceHolder serviceHolder = (ServiceHolder) this.first;
                EventParcel event = (EventParcel) this.second;
                serviceHolder.getClass();
                if ("_cmp".equals(event.name)) {
                    EventParams eventParams = event.params;
                    if (eventParams != null) {
                        BaseBundle paramBundle = eventParams.bundle;
                        // Null params or an empty bundle skip the _cis lookup, and the event keeps
                        // its name.
                        if (paramBundle.size() != 0) {
                            String campaignSource = paramBundle.getString("_cis");
                            if ("referrer broadcast".equals(campaignSource) || "referrer API".equals(campaignSource)) {
                                serviceHolder.manager.logger().debug.logValue(event.toString(), "Event has been filtered ");
                                // A new EventParcel replaces the local reference, so this code
                                // does not modify the event object it was handed.
                                event = new EventParcel("_cmpx", event.params, event.origin, event.timestamp);
                            }
                        }
                    }
                }
                ServiceHolder holder = (ServiceHolder) this.first;
                EventParcel finalEvent = event;
                AppMetadata metadata = (AppMetadata) this.third;
                MeasurementManager manager = holder.manager;
                ClientConfig config = manager.clientConfig;
                EventMapper mapper = manager.mapper;
                AppRuntime.ensureInitialized(config);
                String configKey = metadata.packageName;
                // A per-package config is looked up by package name. An empty name or a missing
                // entry gives null, and either null or a config whose p() returns 0 sends the
                // event straight to handleEvent.
                u2_2 eesConfig = TextUtils.isEmpty(configKey) ? null : (u2_2) config.eesConfigs.getOrDefault(configKey, null);
                if (eesConfig == null || eesConfig.p() == 0) {
                    holder.handleEvent(finalEvent, metadata);
                    return;
                }
                manager.logger().verbose.logValue(metadata.packageName, "EES config found for");
                ClientConfig engineConfig = manager.clientConfig;
                AppRuntime.ensureInitialized(engineConfig);
                String engineKey = metadata.packageName;
                // A second lookup with the same package name fetches the engine. Without an
                // engine, the event is handled unchanged after a verbose log.
                w_2 engine = TextUtils.isEmpty(engineKey) ? null : (w_2) engineConfig.eesEngines.lookup(engineKey);
                if (engine == null) {
                    manager.logger().verbose.logValue(engineKey, "EES not loaded for");
                    holder.handleEvent(finalEvent, metadata);
                    return;
                }
                try {
                    AppRuntime.ensureInitialized(mapper);
                    // The params are copied before being converted into a map. The name is
                    // translated through EesSettings' source and target names, and the original
                    // name is kept when mapName returns null.
                    HashMap paramMap = EventMapper.toParamMap(finalEvent.params.copy(), true);
                    String mappedName = NameMapper.mapName(finalEvent.name, EesSettings.sourceNames, EesSettings.targetNames);
                    if (mappedName == null) {
                        mappedName = finalEvent.name;
                    }
                    // When engine.b(...) returns true, the engine's state node decides what gets
                    // handled. If its current event differs from its original, the current event
                    // is converted back and handled in place of finalEvent; otherwise finalEvent
                    // is handled unchanged.
                    if (engine.b(new c_2(mappedName, finalEvent.timestamp, paramMap))) {
                        ListNode eesState = engine.c;
                        if (!((c_2) eesState.current).equals((c_2) eesState.original)) {
                            manager.logger().verbose.logValue(finalEvent.name, "EES edited event");
                            AppRuntime.ensureInitialized(mapper);
                            holder.handleEvent(EventMapper.toEvent((c_2) engine.c.current), metadata);
                        } else {
                            holder.handleEvent(finalEvent, metadata);
                        }
                        // Each event in the created list is then handled after the main event, in
                        // list order and with the same metadata.
                        if (!((List) engine.c.created).isEmpty()) {
                            for (c_2 createdEvent : (List<c_2>) engine.c.created) {
                                EventLogger logger = manager.logger();
                                String createdName = createdEvent.a;
                                logger.verbose.logValue(createdName, "EES logging created event");
                                AppRuntime.ensureInitialized(mapper);
                                holder.handleEvent(EventMapper.toEvent(createdEvent), metadata);
                            }
                            return;
                        }
                        return;
                    }
                } catch (k0_2 unused) {
                    // A k0_2 thrown during mapping or by the engine is logged with the app id and
                    // event name, then control falls through to the unchanged path below.
                    manager.logger().error.logValues(metadata.appId, finalEvent.name, "EES error. appId, eventName");
                }
                // Reached when engine.b(...) returns false or k0_2 was caught. The original, or
                // filtered, event is handled exactly once.
                manager.logger().verbose.logValue(finalEvent.name, "EES was not applied to event");
                holder.handleEvent(finalEvent, metadata);
                return;
            }

            // Calls ensureReady, then logs the event together with the string from the third slot.
            case 12: {
                ((ServiceHolder) this.first).manager.ensureReady();
                ((ServiceHolder) this.first).manager.logEvent((EventParcel) this.second, (String) this.third);
                return;
            }
            // Applies the same null-value rule as case 10 to plain properties: a null value
            // removes the property by name, and any other value sets it.
            case 13: {
                ((ServiceHolder) this.first).manager.ensureReady();
                if (((EventWrapper) this.second).getValue() == null) {
                    ((ServiceHolder) this.first).manager.removeProperty(((EventWrapper) this.second).name, (AppMetadata) this.third);
                } else {
                    ((ServiceHolder) this.first).manager.setProperty((EventWrapper) this.second, (AppMetadata) this.third);
                }
                return;
            }
            // Blocking variant: the AtomicReference in the second slot is both the result holder
            // and the monitor. The synchronized block is what allows notify(), and every exit path
            // calls notify, including a Throwable, which is rethrown afterwards.
            case 14: {
                synchronized ((AtomicReference) this.second) {
                    try {
                        try {
                            if (!((MeasurementService) this.first).preferences().consent().isGranted(ConsentSignal.ANALYTICS_STORAGE)) {
                                ((MeasurementService) this.first).logger().infoLogger.log("Analytics storage consent denied; will not get app instance id");
                                ((MeasurementService) this.first).identity().setInstanceId(null);
                                ((MeasurementService) this.first).preferences().cachedInstanceId.set(null);
                                ((AtomicReference) this.second).set(null);
                                ((AtomicReference) this.second).notify();
                                return;
                            }
                            MeasurementClient client = ((MeasurementService) this.first).client;
                            // With no client, the reference keeps whatever it held before. Only
                            // the consent-denied path explicitly clears it to null.
                            if (client == null) {
                                ((MeasurementService) this.first).logger().error.log("Failed to get app instance id");
                                ((AtomicReference) this.second).notify();
                                return;
                            }
                            // The fetched id is stored in the reference and then read back, so a
                            // null id is still published to the waiter. A null id is not saved to
                            // identity or preferences, and refreshConnection runs only after the
                            // call succeeds.
                            Checks.requireNonNull((AppMetadata) this.third);
                            ((AtomicReference) this.second).set(client.getAppInstanceId((AppMetadata) this.third));
                            String instanceId = (String) ((AtomicReference) this.second).get();
                            if (instanceId != null) {
                                ((MeasurementService) this.first).identity().setInstanceId(instanceId);
                                ((MeasurementService) this.first).preferences().cachedInstanceId.set(instanceId);
                            }
                            ((MeasurementService) this.first).refreshConnection();
                            ((AtomicReference) this.second).notify();
                        } catch (RemoteException e) {
                            ((MeasurementService) this.first).logger().error.logValue(e, "Failed to get app instance id");
                            ((AtomicReference) this.second).notify();
                        }
                    } catch (Throwable th) {
                        ((AtomicReference) this.second).notify();
                        throw th;
                    }
                }
                return;
            }
            // Non-blocking variant of case 14: AppMetadata is in the second slot, and the result
            // goes to resultSender with the receiver from the third slot. The finally block sends
            // the result on every path, as null when consent is denied, the client is missing or
            // the call throws.
            case 15: {
                String instanceId = null;
                try {
                    if (!((MeasurementService) this.first).preferences().consent().isGranted(ConsentSignal.ANALYTICS_STORAGE)) {
                        ((MeasurementService) this.first).logger().infoLogger.log("Analytics storage consent denied; will not get app instance id");
                        ((MeasurementService) this.first).identity().setInstanceId(null);
                        ((MeasurementService) this.first).preferences().cachedInstanceId.set(null);
                    } else {
                        MeasurementClient client = ((MeasurementService) this.first).client;
                        if (client == null) {
                            ((MeasurementService) this.first).logger().error.log("Failed to get app instance id");
                        } else {
                            Checks.requireNonNull((AppMetadata) this.second);
                            instanceId = client.getAppInstanceId((AppMetadata) this.second);
                            if (instanceId != null) {
                                ((MeasurementService) this.first).identity().setInstanceId(instanceId);
                                ((MeasurementService) this.first).preferences().cachedInstanceId.set(instanceId);
                            }
                            ((MeasurementService) this.first).refreshConnection();
                        }
                    }
                } catch (RemoteException e) {
                    ((MeasurementService) this.first).logger().error.logValue(e, "Failed to get app instance id");
                } finally {
                    ((MeasurementService) this.first).resultSender().sendResult((b1_2) this.third, instanceId);
                }
                return;
            }
            // Sends the Bundle in the third slot to the client as default event parameters for the
            // app described in the second slot. A missing client or a RemoteException is logged
            // and not rethrown.
            case 16: {
                MeasurementService service = (MeasurementService) this.first;
                MeasurementClient client = service.client;
                if (client == null) {
                    service.logger().error.log("Failed to send default event parameters to service");
                } else {
                    try {
                        Checks.requireNonNull((AppMetadata) this.second);
                        client.setDefaultEventParameters((Bundle) this.third, (AppMetadata) this.second);
                    } catch (RemoteException e) {
                        ((MeasurementService) this.first).logger().error.logValue(e, "Failed to send default event parameters to service");
                    }
                }
                return;
            }
            // Reached for any opcode outside 0 to 16. It logs the processed-upload message and
            // reports the job with these parameters as finished to the holder's JobHost.
            default: {
                JobTaskHolder jobTaskHolder = (JobTaskHolder) this.second;
                EventLogger logger = (EventLogger) this.third;
                JobParameters jobParameters = (JobParameters) this.first;
                jobTaskHolder.getClass();
                logger.verbose.log("AppMeasurementJobService processed last upload request.");
                ((JobHost) jobTaskHolder.host).onJobFinished(jobParameters);
                return;
            }
        }
    }
}
