/*
 * Gives Room access to the DBModel table: insert one row, or observe all rows as LiveData that
 * refreshes on changes.
 */
package dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

import entity.DBModel;

@Dao
public interface DBModelDao {

    @Insert
    void insert(DBModel dbModel);

    @Query("SELECT * FROM DBModel")
    LiveData<List<DBModel>> getAllWallpapers();
}
