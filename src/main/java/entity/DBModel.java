package entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One wallpaper from assets/images. */
@Entity
public class DBModel {

    /**
     * Left at 0 for a new row so that the insert lets SQLite pick the id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String name;
    public boolean Favorite;

    public DBModel(String name, boolean Favorite) {
        this.name = name;
        this.Favorite = Favorite;
    }
}
