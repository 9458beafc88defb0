package app.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.function.Function;

/** The SQLite store of transport events and contexts, with the clock that stamps its writes. */
public class EventStore {
    /** Wall-clock time in milliseconds. */
    public interface Clock {
        long getTime();
    }

    private final SQLiteOpenHelper helper;
    private final SQLiteDatabase database;
    public final Clock clock;

    public EventStore(SQLiteOpenHelper helper, Clock clock) {
        this.helper = helper;
        this.database = null;
        this.clock = clock;
    }

    public EventStore(SQLiteDatabase database, Clock clock) {
        this.helper = null;
        this.database = database;
        this.clock = clock;
    }

    /**
     * With a helper, the database is opened on each call; getWritableDatabase may create or
     * upgrade it, so it can be slow and can throw.
     */
    public SQLiteDatabase getDatabase() {
        return database != null ? database : helper.getWritableDatabase();
    }

    /** Runs the function on the database in one transaction and returns its result. */
    public <T> T select(Function<SQLiteDatabase, T> function) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            T result = function.apply(db);
            // Only reached if the function returns; an exception skips it, and endTransaction then
            // rolls everything back.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
