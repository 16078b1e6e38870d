/*
 * Keeps one process-wide database of wallpaper entries, which getDatabase builds lazily with
 * double-checked locking on the class. When the database file is first created, a creation
 * callback starts a background thread that lists the asset folder "images", keeps names containing
 * "img" and inserts each one through the DAO as a DBModel that is not a favorite. On a version
 * change the builder drops and recreates the data, and it allows queries on the main thread.
 */
package com.ixnetro.antitheftalarm.Wallpapers.DBHelper;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import dao.DBModelDao;
import entity.DBModel;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteDatabase;

public abstract class Appdb extends RoomDatabase {

    /**
     * Volatile, so that the unlocked first check in getDatabase sees either null or a fully built
     * instance.
     */
    private static volatile Appdb INSTANCE;
    static RoomDatabase.Callback callback = new RoomDatabase.Callback() {

        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
        }
    };


    public abstract DBModelDao getDbModelDao();

    public static Appdb getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (Appdb.class) {
                if (INSTANCE == null) {

                    Log.e("TAG", "AppDataBase: created");

                    // The application context keeps the singleton from holding the caller's
                    // Activity. onCreate runs only when the file is first created, not on every
                    // open, so the assets are inserted only once.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), Appdb.class, "Data  IIII").addCallback(new RoomDatabase.Callback() {

                        // Fill the new database with the bundled wallpaper images
                        @Override
                        public void onCreate(SupportSQLiteDatabase db) {

                            super.onCreate(db);

                            new Thread(new Runnable() {
                                public void run() {
                                    List m=listImageAssets(context);

                                    for(int i=0;i<m.size();i++)
                                    {
                                        INSTANCE.getDbModelDao().insert(new DBModel((String) m.get(i),false));
                                    }

                                }
                            }).start();
                        }
                    }).fallbackToDestructiveMigration().allowMainThreadQueries().build();
                }
            }
        }
        return INSTANCE;
    }
    /**
     * Returns the raw names under "images" whose name contains "img", for example "img1.jpg" is
     * kept and "bg.png" is dropped. If listing throws IOException, files stays the empty array and
     * the result is an empty list.
     */
    private static List listImageAssets(Context ctx) {
        Log.e("TAG", "listFiles: ");
        List tempList=new ArrayList();
        AssetManager assetManager = ctx.getResources().getAssets();
        String[] files = new String[0];
        try {
            files = assetManager.list("images");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (files != null) {
            for (int i=0;i<files.length;i++)
            {
                if (files[i].contains("img"))
                {
                    tempList.add(files[i]);
                }
            }
        }
        return tempList;
    }

}
