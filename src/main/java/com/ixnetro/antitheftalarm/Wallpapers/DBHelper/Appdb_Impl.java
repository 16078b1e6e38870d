/*
 * Concrete database behind Appdb, which supplies the DBModel DAO and the open helper that creates,
 * checks and wipes the single DBModel table. createOpenHelper wires a RoomOpenHelper for schema
 * version 2. Its delegate creates the table and the master table that holds the identity hash, and
 * on open it checks that the live table matches the expected columns. It also passes create, open
 * and destructive-migration events to the callbacks registered on the builder, which is how
 * Appdb's seeding callback gets to run.
 */
package com.ixnetro.antitheftalarm.Wallpapers.DBHelper;

import dao.DBModelDao;
import dao.DBModelDao_Impl;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class Appdb_Impl extends Appdb {
    /**
     * Volatile, so the lock-free fast path in getDbModelDao never sees a half-built DAO.
     */
    private volatile DBModelDao _dBModelDao;

    /**
     * The first check skips the lock once the DAO exists. The second check, under the lock, means
     * two threads that race past the first check still create only one DAO per database instance.
     */
    public DBModelDao getDbModelDao() {
        if (this._dBModelDao != null) {
            return this._dBModelDao;
        }
        synchronized (this) {
            if (this._dBModelDao == null) {
                this._dBModelDao = new DBModelDao_Impl(this);
            }
            DBModelDao instance = this._dBModelDao;
            return instance;
        }
    }

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The first hash string passed here must equal the value that createAllTables writes into
        // room_master_table, because the two are compared when the database opens.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            public void createAllTables(SupportSQLiteDatabase db) {
                // The column names, types and nullability here must match the map in onValidateSchema
                // below, or validation reports a mismatch.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DBModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `Favorite` INTEGER NOT NULL)");
                // room_master_table holds one row with the fixed id 42. INSERT OR REPLACE
                // overwrites that row rather than adding a second one.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '10f20829055850da9c6755a05a0889f4')");
            }

            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops DBModel, then forwards to every callback in mCallbacks, when there are any.
                db.execSQL("DROP TABLE IF EXISTS `DBModel`");
                if (Appdb_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : Appdb_Impl.this.mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            // Runs each builder callback's onCreate. For Appdb this starts the thread that fills
            // DBModel from the assets.
            public void onCreate(SupportSQLiteDatabase db) {
                if (Appdb_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : Appdb_Impl.this.mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            // mDatabase is set before the invalidation tracker is initialised and before user
            // callbacks run, so that both find an open database.
            public void onOpen(SupportSQLiteDatabase db) {
                Appdb_Impl.this.mDatabase = db;
                Appdb_Impl.this.internalInitInvalidationTracker(db);
                if (Appdb_Impl.this.mCallbacks != null) {
                    for (RoomDatabase.Callback callback : Appdb_Impl.this.mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Clears FTS sync triggers before any migration step runs.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Each Column gives name, type, not-null flag, primary-key position, default value and
            // origin. id is key position 1, while name and Favorite are 0, and only name may be
            // null. The table is valid only if the table read back from the database equals this
            // map with no foreign keys or indices. Otherwise the message shows the expected and
            // found layouts.
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(3);
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                hashMap.put("Favorite", new TableInfo.Column("Favorite", "INTEGER", true, 0, null, 1));
                TableInfo expected = new TableInfo("DBModel", hashMap, new HashSet(0), new HashSet(0));
                TableInfo existing = TableInfo.read(db, "DBModel");
                if (expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "DBModel(com.ixnetro.antitheftalarm.Wallpapers.dbModel.DBModel).\n Expected:\n" + expected + "\n" + " Found:\n" + existing);
            }
        }, "10f20829055850da9c6755a05a0889f4", "a5bb5568ece0fb033221e669fd13c4a1")).build());
    }

    /**
     * Fails on the main thread. The delete runs in a transaction. Afterwards the WAL is
     * checkpointed, and VACUUM runs only when no outer transaction is still open, because SQLite
     * rejects VACUUM inside a transaction.
     */
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `DBModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    protected InvalidationTracker createInvalidationTracker() {
        // Tracks changes to the DBModel table only, with no shadow tables or views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "DBModel");
    }

    /**
     * No automatic migrations are declared, so version changes rely on the builder's destructive
     * fallback.
     */
    public List getAutoMigrations(Map autoMigrationSpecs) {
        return new ArrayList();
    }

    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Maps the DAO class to the converters it needs, so the database can check that they were
     * supplied.
     */
    protected Map getRequiredTypeConverters() {
        Map hashMap = new HashMap();
        hashMap.put(DBModelDao.class, DBModelDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
