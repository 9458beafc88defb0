/*
 * Bundles many unrelated callback behaviours into one class: each instance stores a target object
 * and an integer kind, and each interface method casts target to the type that behaviour needs
 * and, where several behaviours share a method, switches on kind. The behaviours clear
 * dropped-event rows and stamp the metrics upload time in one transaction, reschedule stored
 * events, POST gzip-compressed JSON and turn the reply into a response, hand input-method content
 * to a view, complete or cancel pending work, forward success values, and chain an auth-token
 * fetch before a functions call. The only state is the two final fields, set once in a
 * constructor. Callers must pair each kind with a target of the matching type, because every cast
 * is unchecked and a mismatch throws ClassCastException.
 */
package app.dispatch;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContentInfo;
import android.view.inputmethod.InputConnection;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.google.android.datatransport.cct.CctTransportBackend.HttpRequest;
import com.google.android.datatransport.cct.CctTransportBackend.HttpResponse;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.cytanor.findmyphonesms.FoundActivity;
import com.cytanor.findmyphonesms.OnboardingActivity;

import app.auth.AuthTokenProvider;
import app.backend.TransportBackend;
import app.checks.Checks;
import app.codec.EncodingException;
import app.compat.ContentBuilder;
import app.compat.LegacyContentBuilder;
import app.compat.ViewContent;
import app.components.CombinedTaskContinuation;
import app.components.ComponentContainer;
import app.content.PlatformContentBuilder;
import app.credentials.SuccessHandler;
import app.encoding.EncoderHolder;
import app.functions.ContextProvider;
import app.functions.FunctionsClient;
import app.functions.FunctionsConfig;
import app.inject.ProviderHandler;
import app.inject.ValueProvider;
import app.input.InputContentHolder;
import app.json.JsonEncoderConfig;
import app.json.JsonValueWriter;
import app.listeners.PendingFoundAction;
import app.listeners.ServiceCallback;
import app.logging.LogUtil;
import app.registry.ComponentFactory;
import app.request.BatchedLogRequest;
import app.request.LogResponse;
import app.scheduling.CleanupTask;
import app.scheduling.IntentCompleter;
import app.scheduling.PendingResult;
import app.storage.EventStore;
import app.sync.CriticalSection;
import app.transport.EventContext;
import app.widget.ContentEditText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class TaskSuccessListener
        implements CriticalSection,
        ProviderHandler,
        Continuation,
        OnSuccessListener,
        OnCompleteListener,
        ComponentFactory,
        ActivityResultCallback {
    // Selects which of the bundled callback behaviours this instance performs on target.
    public final int kind;
    /**
     * The object every callback acts on; its runtime type must match what kind selects, since
     * methods cast it without checking.
     */
    public final Object target;

    /**
     * Fixes kind to 3 and does not keep config; then() reads target as a FunctionsClient without
     * looking at kind.
     */
    public TaskSuccessListener(FunctionsClient client, FunctionsConfig config) {
        this.kind = 3;
        this.target = client;
    }

    /**
     * Stores the pair as given; no check ties kind to the type of target.
     */
    public TaskSuccessListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void handle(ValueProvider provider) {
        ContextProvider contextProvider = (ContextProvider) target;
        // getClass() on the argument serves as a null check, throwing NullPointerException when
        // provider is null.
        provider.getClass();
        if (provider.get() == null) {
            contextProvider.providerRef.set(null);
            throw null;
        }
        throw new ClassCastException();
    }

    @Override
    public void onActivityResult(Object result) {
        // Kind 15 handles a FoundActivity result; every other kind treats target as an
        // OnboardingActivity and result as a Map, then re-shows the current step.
        switch (kind) {
            case 15: {
                FoundActivity activity = (FoundActivity) target;
                ActivityResult activityResult = (ActivityResult) result;
                // Any other result leaves the activity as it is.
                if (activityResult.getResultCode() == Activity.RESULT_OK) {
                    activity.markFoundAndStop();
                }
                return;
            }
            default: {
                OnboardingActivity onboarding = (OnboardingActivity) target;
                Map granted = (Map) result;
                onboarding.showCurrentStep();
                return;
            }
        }
    }

    @Override
    public Object execute() {
        // Kind 0 records a metrics upload on the event store; any other kind reschedules stored
        // events through the cleanup task.
        switch (kind) {
            case 0: {
                UploadWorker metricsWorker = (UploadWorker) target;
                EventStore eventStore = metricsWorker.eventStore;
                SQLiteDatabase database = eventStore.getDatabase();
                // Both statements share one transaction, so the delete and the timestamp update
                // land together; if either throws, setTransactionSuccessful is skipped and
                // endTransaction in the finally block rolls both back.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock reading is concatenated straight into the SQL, so a reading of
                    // 5000 gives "...SET last_metrics_upload_ms=5000".
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                CleanupTask cleanupTask = (CleanupTask) target;
                // Each event context the store's select returns is scheduled again, passing 1 and
                // false to the scheduler.
                for (EventContext eventContext : (Iterable<EventContext>) ((EventStore) cleanupTask.store).select(new androidx.fragment.app.m_2(22))) {
                    ((WorkScheduler) cleanupTask.scheduler).schedule(eventContext, 1, false);
                }
                return null;
            }
        }
    }

    /**
     * Sends one batched log request as a POST and returns an HttpResponse holding the status code,
     * a redirect URL for 301, 302 and 307, and the next-request delay parsed from a 200 body.
     */
    public HttpResponse sendRequest(HttpRequest request) throws IOException {
        TransportBackend backend = (TransportBackend) target;
        URL url = request.url;
        String tag = LogUtil.tag("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is a fixed 30000 ms, while the read timeout comes from the backend
        // instance.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed automatically, so 301, 302 and 307 reach the code below,
        // which hands the Location back to the caller.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.apiKey;
        // The API key header is sent only when the request carries a non-null key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // The body is written as gzip-compressed JSON; connection failures map to 500, encoding failures to 400.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             OutputStream gzipStream = new GZIPOutputStream(outputStream)) {
            EncoderHolder encoderHolder = backend.dataEncoder;
            BatchedLogRequest body = request.requestBody;
            // Characters flow from the JSON writer through the buffered and character writers into
            // the gzip stream and then the connection.
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipStream));
            JsonEncoderConfig encoderConfig = (JsonEncoderConfig) encoderHolder.config;
            JsonValueWriter valueWriter = new JsonValueWriter(bufferedWriter, encoderConfig.objectEncoders,
                    encoderConfig.valueEncoders, encoderConfig.fallbackEncoder, encoderConfig.ignoreNullValues);
            valueWriter.add(body);
            valueWriter.finish();
            // Flushing pushes buffered JSON into the gzip stream before try-with-resources closes
            // it; closing the gzip stream writes its trailer.
            valueWriter.jsonWriter.flush();
        } catch (ConnectException | UnknownHostException e) {
            LogUtil.error(e, "CctTransportBackend", "Couldn't open connection, returning with 500");
            return new HttpResponse(500, null, 0L);
        } catch (EncodingException | IOException e) {
            LogUtil.error(e, "CctTransportBackend", "Couldn't encode request, returning with 400");
            return new HttpResponse(400, null, 0L);
        }
        // Reading the status only after the body block has closed makes sure the whole compressed
        // body was sent first.
        int responseCode = httpURLConnection.getResponseCode();
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Status Code: %d", responseCode));
        }
        LogUtil.debug(httpURLConnection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s");
        LogUtil.debug(httpURLConnection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s");
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                // A status that is neither a redirect nor 200, for example 503, returns
                // HttpResponse(503, null, 0) without reading any body.
                return new HttpResponse(responseCode, null, 0L);
            }
            // The body is decompressed only when the server labels it gzip; otherwise the raw
            // stream is read.
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                         ? new GZIPInputStream(inputStream)
                         : inputStream) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(responseStream));
                // Only the nextRequestMillis value of the parsed reply is passed on; the redirect
                // URL is null here.
                return new HttpResponse(responseCode, null,
                        LogResponse.parse(bufferedReader).nextRequestMillis);
            }
        }
        String location = httpURLConnection.getHeaderField("Location");
        // Redirect responses carry the Location header as a URL and a zero delay.
        return new HttpResponse(responseCode, new URL(location), 0L);
    }

    @Override
    public Object create(ComponentContainer container) {
        // Returns the stored target itself as the created component for every kind.
        return target;
    }

    /**
     * Converts input-method content into a receive-content payload for the view; it returns false
     * if the permission request fails or the view does not consume all of it.
     */
    public boolean commitContent(PlatformContentBuilder contentInfoCompat, int flags, Bundle opts) {
        ContentEditText view = (ContentEditText) target;
        boolean supported = true;
        // With INPUT_CONTENT_GRANT_READ_URI_PERMISSION set on API 25 and above, read permission is
        // requested first; if that fails the content is refused.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                ((InputContentHolder) contentInfoCompat.payload).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable inputContentInfo = (Parcelable) ((InputContentHolder) contentInfoCompat.payload).getInputContentInfo();
            // A null bundle is replaced with a new one, and a given bundle is copied, so the
            // caller's bundle is never changed when the content info is added.
            if (opts == null) {
                opts = new Bundle();
            } else {
                opts = new Bundle(opts);
            }
            opts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }
        InputContentHolder inputContentInfoCompat = (InputContentHolder) contentInfoCompat.payload;
        // The clip holds a single item, the content URI, labelled with the content's description.
        ClipData clipData = new ClipData(inputContentInfoCompat.getDescription(), new ClipData.Item(inputContentInfoCompat.getContentUri()));
        ContentBuilder builder;
        // From API 31 the platform-backed builder is used; older levels fill the legacy builder's
        // clip and source fields directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder = new PlatformContentBuilder(clipData, ContentInfo.SOURCE_INPUT_METHOD);
        } else {
            LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
            builder = legacyBuilder;
            legacyBuilder.clip = clipData;
            legacyBuilder.source = ContentInfo.SOURCE_INPUT_METHOD;
        }
        builder.setLinkUri(inputContentInfoCompat.getLinkUri());
        builder.setExtras(opts);
        // The result is true only when performReceiveContent returns null; any non-null result
        // makes the method report false.
        if (ViewContent.performReceiveContent(view, builder.build()) != null) {
            supported = false;
        }
        return supported;
    }

    @Override
    public void onComplete(Task task) {
        // Kind 10 passes the target intent to IntentCompleter.complete, kind 11 completes a
        // pending result with null, and every other kind cancels a scheduled future.
        switch (kind) {
            case 10:
                IntentCompleter.complete((Intent) target);
                return;
            case 11:
                ((PendingResult) target).completionSource.trySetResult(null);
                return;
            default:
                ((ScheduledFuture) target).cancel(false);
                return;
        }
    }

    @Override
    public void onSuccess(Object obj) {
        // Kinds 6 to 9 forward to a SuccessHandler and kinds 17 to 19 to a ServiceCallback, while
        // 16 and every other kind go to a PendingFoundAction; within each group the kinds run the
        // same call.
        switch (kind) {
            case 6: {
                SuccessHandler callback = (SuccessHandler) target;
                callback.invoke(obj);
                return;
            }
            case 7: {
                SuccessHandler callback = (SuccessHandler) target;
                callback.invoke(obj);
                return;
            }
            case 8: {
                SuccessHandler callback = (SuccessHandler) target;
                callback.invoke(obj);
                return;
            }
            case 9: {
                SuccessHandler callback = (SuccessHandler) target;
                callback.invoke(obj);
                return;
            }
            case 16: {
                PendingFoundAction action = (PendingFoundAction) target;
                action.invoke(obj);
                return;
            }
            case 17: {
                ServiceCallback callback = (ServiceCallback) target;
                callback.invoke(obj);
                return;
            }
            case 18: {
                ServiceCallback callback = (ServiceCallback) target;
                callback.invoke(obj);
                return;
            }
            case 19: {
                ServiceCallback callback = (ServiceCallback) target;
                callback.invoke(obj);
                return;
            }
            default: {
                PendingFoundAction action = (PendingFoundAction) target;
                action.invoke(obj);
                return;
            }
        }
    }

    @Override
    public Object then(Task task) {
        FunctionsClient functions = (FunctionsClient) target;
        task.getClass();
        ContextProvider contextProvider = functions.contextProvider;
        Executor executor = contextProvider.executor;
        AuthTokenProvider authTokenProvider = contextProvider.authProvider.get();
        Task authTask;
        if (authTokenProvider == null) {
            authTask = Tasks.forResult(null);
            authTask.getClass();
        } else {
            // The token task is mapped on the context's executor, so later steps see the mapped
            // value instead of the raw token result.
            authTask = ((FirebaseAuth) authTokenProvider).getAccessToken(false).continueWith(executor, new androidx.fragment.app.m_2(23));
            authTask.getClass();
        }
        if (contextProvider.providerRef.get() == null) {
            Task otherTask = Tasks.forResult(null);
            otherTask.getClass();
            // whenAll waits for both tasks, and onSuccessTask runs the continuation on the
            // executor only if both succeed; a failure in either passes straight to the returned
            // task.
            return Tasks.whenAll(authTask, otherTask).onSuccessTask(executor, new CombinedTaskContinuation(authTask, contextProvider, otherTask, 4));
        }
        Checks.fail();
        return null;
    }
}
