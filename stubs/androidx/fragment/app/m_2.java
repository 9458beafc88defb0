// Stand-in for an R8-merged lambda holder of Firebase / datatransport internals, written from its
// callers (app.dispatch.TaskSuccessListener, app.profile.ProfileHelper): kind 22 reads the event
// store's transport contexts, kind 23 turns the auth-token task's result into the token text, and
// u(value, prefix) reports a value the JSON serializer can't handle.
package androidx.fragment.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import app.transport.EventContext;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class m_2 implements Function<SQLiteDatabase, Object>, Continuation<Object, Object> {
    public final int kind;

    public m_2(int kind) {
        this.kind = kind;
    }

    /** Kind 22: every row of transport_contexts, as EventContexts. */
    @Override
    public Object apply(SQLiteDatabase database) {
        if (kind != 22) throw new IllegalStateException("m_2 kind " + kind + " is no event store function");
        List<EventContext> contexts = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(
                "SELECT backend_name, priority, extras FROM transport_contexts", null)) {
            while (cursor.moveToNext()) {
                contexts.add(new EventContext(cursor.getString(0), cursor.getInt(1),
                        cursor.isNull(2) ? null : cursor.getBlob(2)));
            }
        }
        return contexts;
    }

    /** Kind 23: the access token of the auth task, or null when no user is signed in. */
    @Override
    public Object then(Task<Object> task) throws Exception {
        if (kind != 23) throw new IllegalStateException("m_2 kind " + kind + " is no continuation");
        if (!task.isSuccessful()) throw task.getException();
        return (String) task.getResult();
    }

    /** Reports a value that can't be converted; the caller then uses null for it. */
    public static void u(Object value, String prefix) {
        Log.w("m_2", prefix + value);
    }
}
