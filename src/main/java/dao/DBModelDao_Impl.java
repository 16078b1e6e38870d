/*
 * Implements DBModelDao over a RoomDatabase. Inserts go through a prepared insertion adapter
 * inside a transaction. The all-rows query is wrapped in LiveData from the invalidation tracker,
 * which runs the Callable again whenever DBModel is written. The Callable maps each cursor row to
 * a DBModel by column name.
 */
package dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import entity.DBModel;

/** DBModelDao as Room's code generator writes it. */
public final class DBModelDao_Impl implements DBModelDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<DBModel> __insertionAdapterOfDBModel;

    public DBModelDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDBModel = new EntityInsertionAdapter<DBModel>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns the next rowid; any
                // other id is inserted as given, and OR ABORT fails on a duplicate key.
                return "INSERT OR ABORT INTO `DBModel` (`id`,`name`,`Favorite`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DBModel value) {
                stmt.bindLong(1, value.id);
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                // SQLite has no boolean type, so Favorite is stored as 1 or 0 and read back with
                // != 0.
                stmt.bindLong(3, value.Favorite ? 1 : 0);
            }
        };
    }

    @Override
    public void insert(final DBModel dbModel) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDBModel.insert(dbModel);
            // Without this mark, endTransaction in the finally block rolls back; an exception from
            // insert skips it, so the row is discarded.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<DBModel>> getAllWallpapers() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM DBModel", 0);
        // false means the query is not run inside a transaction; the table list tells the tracker
        // which writes should rerun call().
        return __db.getInvalidationTracker().createLiveData(new String[]{"DBModel"}, false, new Callable<List<DBModel>>() {
            @Override
            public List<DBModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "Favorite");
                    final List<DBModel> _result = new ArrayList<DBModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DBModel _item = new DBModel(_cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName),
                                _cursor.getInt(_cursorIndexOfFavorite) != 0);
                        // id is not a constructor argument, so it is set after the object is
                        // built.
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query statement is shared by every rerun of call(), so it goes back to
                // Room's pool only when this Callable is collected.
                _statement.release();
            }
        });
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
