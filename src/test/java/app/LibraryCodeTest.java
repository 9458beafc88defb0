package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;


import app.backend.TransportBackend;
import app.dispatch.TaskSuccessListener;
import app.dispatch.UploadWorker;
import app.encoding.EncoderHolder;
import app.json.Encoder;
import app.json.JsonEncoderConfig;
import app.modules.Versions;
import app.profile.ProfileHelper;
import app.request.BatchedLogRequest;
import app.scheduling.CleanupTask;
import app.storage.EventStore;
import app.transport.EventContext;

import com.google.android.datatransport.cct.CctTransportBackend.HttpRequest;
import com.google.android.datatransport.cct.CctTransportBackend.HttpResponse;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class LibraryCodeTest {

    // (1) ProfileHelper's JSON encode/decode
    @Test
    public void encodeThenDecodeGivesTheSameValues() throws Exception {
        Map<String, Object> value = new HashMap<>();
        value.put("list", Arrays.asList("a", 2));
        value.put("text", "hi");
        value.put("int", 7);
        value.put("bool", true);
        value.put("none", null);
        value.put("long", 42L);
        JSONObject encoded = (JSONObject) ProfileHelper.encode(value);
        assertEquals("42", encoded.getJSONObject("long").getString("value"));
        assertEquals(value, ProfileHelper.decode(new JSONObject(encoded.toString())));

        JSONObject badLong = new JSONObject()
                .put("@type", "type.googleapis.com/google.protobuf.Int64Value").put("value", "4x2");
        assertNull(ProfileHelper.decode(badLong));
    }

    // (2) chooseModule
    @Test
    public void chooseModuleFollowsItsRules() {
        Context context = RuntimeEnvironment.getApplication();
        ProfileHelper byVersion = new ProfileHelper(0);
        assertEquals(1, byVersion.chooseModule(context, "m", versions(3, 5)).choice);
        assertEquals(-1, byVersion.chooseModule(context, "m", versions(5, 5)).choice);
        assertEquals(0, byVersion.chooseModule(context, "m", versions(0, 0)).choice);
        assertEquals(-1, new ProfileHelper(8).chooseModule(context, "m", versions(3, 5)).choice);
    }

    private static Versions versions(int local, int remote) {
        return new Versions() {
            @Override
            public int localVersion(Context context, String moduleId) {
                return local;
            }

            @Override
            public int remoteVersion(Context context, String moduleId, boolean forceStaging) {
                return remote;
            }
        };
    }

    // (3) sendRequest
    @Test
    public void sendRequestPostsGzipJsonAndMapsTheAnswers() throws Exception {
        AtomicReference<String> body = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            body.set(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "{\"nextRequestWaitMillis\": 1234}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/elsewhere");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            HttpResponse ok = send(new URL(base + "/ok"));
            assertEquals(200, ok.code);
            assertEquals(1234L, ok.nextRequestMillis);
            assertEquals("ring", new JSONObject(body.get()).getJSONArray("logRequest").getJSONObject(0).getString("event"));

            HttpResponse moved = send(new URL(base + "/moved"));
            assertEquals(302, moved.code);
            assertEquals("http://127.0.0.1/elsewhere", moved.redirectUrl.toString());
        } finally {
            server.stop(0);
        }
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(500, send(new URL("http://127.0.0.1:" + closedPort + "/")).code);
    }

    private static HttpResponse send(URL url) throws Exception {
        Map<Class<?>, Encoder> objectEncoders = new HashMap<>();
        objectEncoders.put(BatchedLogRequest.class,
                (value, writer) -> writer.add("logRequest", ((BatchedLogRequest) value).logRequests));
        JsonEncoderConfig config = new JsonEncoderConfig(objectEncoders, new HashMap<>(), null, true);
        TransportBackend backend = new TransportBackend(new EncoderHolder(config), 5000);
        BatchedLogRequest request = new BatchedLogRequest(
                Collections.singletonList(Collections.singletonMap("event", "ring")));
        return new TaskSuccessListener(backend, 0).sendRequest(new HttpRequest(url, request, null));
    }

    // (4) execute() on the event store
    @Test
    public void executeClearsDroppedEventsAndHandsContextsToTheScheduler() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT, reason INTEGER, events_dropped_count INTEGER)");
        db.execSQL("INSERT INTO log_event_dropped VALUES ('app', 1, 3)");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms BIGINT)");
        db.execSQL("INSERT INTO global_log_event_state VALUES (0)");
        db.execSQL("CREATE TABLE transport_contexts (backend_name TEXT, priority INTEGER, extras BLOB)");
        db.execSQL("INSERT INTO transport_contexts VALUES ('cct', 0, NULL), ('fcm', 1, NULL)");
        EventStore store = new EventStore(db, () -> 777L);

        new TaskSuccessListener(new UploadWorker(store), 0).execute();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "log_event_dropped"));
        assertEquals(777L, DatabaseUtils.longForQuery(db, "SELECT last_metrics_upload_ms FROM global_log_event_state", null));

        List<String> names = new ArrayList<>();
        WorkScheduler scheduler = (context, attempt, force) -> names.add(context.backendName);
        new TaskSuccessListener(new CleanupTask(store, scheduler), 1).execute();
        assertEquals(Arrays.asList("cct", "fcm"), names);
    }
}
