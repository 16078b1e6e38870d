package com.ixnetro.antitheftalarm.Wallpapers.DBHelper;

import dao.DBModelDao;
import dao.DBModelDao_Impl;
import g0.f_2;
import g0.q_2;
import g0.s_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import k0.g_2;
import k0.h_2;

public final class Appdb_Impl extends Appdb {
    private volatile DBModelDao _dBModelDao;

    /**
     * Double-checked creation of the single DAO. The volatile field keeps the lock-free read from
     * seeing a partly built object.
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

    protected h_2 h(f_2 configuration) {
        return configuration.c.a(h_2.b_2.a(configuration.a).c(configuration.b).b(new s_2(configuration, new s_2.b_2(2) {
            public void a(g_2 db) {
                // The column names, types and nullability here must match the expected map in g
                // below, or validation reports a mismatch.
                db.w("CREATE TABLE IF NOT EXISTS `DBModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `Favorite` INTEGER NOT NULL)");
                db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed with this callback below.
                db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '10f20829055850da9c6755a05a0889f4')");
            }

            public void b(g_2 db) {
                // Drops DBModel, then forwards to every callback in h. A null h skips forwarding.
                db.w("DROP TABLE IF EXISTS `DBModel`");
                if (Appdb_Impl.this.h != null) {
                    for (q_2.b_2 callback : Appdb_Impl.this.h) {
                        callback.b(db);
                    }
                }
            }

            public void c(g_2 db) {
                if (Appdb_Impl.this.h != null) {
                    for (q_2.b_2 callback : Appdb_Impl.this.h) {
                        callback.a(db);
                    }
                }
            }

            public void d(g_2 db) {
                Appdb_Impl.this.a = db;
                Appdb_Impl.this.v(db);
                if (Appdb_Impl.this.h != null) {
                    for (q_2.b_2 callback : Appdb_Impl.this.h) {
                        callback.c(db);
                    }
                }
            }

            public void e(g_2 db) {
            }

            public void f(g_2 db) {
                i0.b_2.a(db);
            }

            // Compares the expected three-column table, with no foreign keys or indices, against
            // what the database holds. On mismatch it returns false with both descriptions.
            public s_2.c_2 g(g_2 db) {
                HashMap hashMap = new HashMap(3);
                // These three entries must stay in step with the CREATE TABLE statement above.
                hashMap.put("id", new i0.e_2.a_2("id", "INTEGER", true, 1, null, 1));
                hashMap.put("name", new i0.e_2.a_2("name", "TEXT", false, 0, null, 1));
                hashMap.put("Favorite", new i0.e_2.a_2("Favorite", "INTEGER", true, 0, null, 1));
                i0.e_2 expected = new i0.e_2("DBModel", hashMap, new HashSet(0), new HashSet(0));
                i0.e_2 existing = i0.e_2.a(db, "DBModel");
                if (expected.equals(existing)) {
                    return new s_2.c_2(true, null);
                }
                return new s_2.c_2(false, "DBModel(com.ixnetro.antitheftalarm.Wallpapers.dbModel.DBModel).\n Expected:\n" + expected + "\n" + " Found:\n" + existing);
            }
        }, "10f20829055850da9c6755a05a0889f4", "a5bb5568ece0fb033221e669fd13c4a1")).a());
    }

    protected androidx.room.c_2 g() {
        return new androidx.room.c_2(this, new HashMap(0), new HashMap(0), "DBModel");
    }

    /**
     * No automatic migrations are declared, so the list is empty.
     */
    public List j(Map autoMigrationSpecs) {
        return new ArrayList();
    }

    public Set o() {
        return new HashSet();
    }

    /**
     * Maps the DAO class to the converters it requires.
     */
    protected Map p() {
        Map hashMap = new HashMap();
        hashMap.put(DBModelDao.class, DBModelDao_Impl.getRequiredConverters());
        return hashMap;
    }
}
