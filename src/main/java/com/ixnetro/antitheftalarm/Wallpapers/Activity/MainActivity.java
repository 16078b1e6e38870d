/*
 * Shows every DBModel row in a list, each with its name and the image of the same name from
 * assets/images, and sets the tapped image as the system wallpaper. Each time the Room LiveData
 * query emits, the adapter's contents are replaced in full, so the list follows inserts without a
 * manual refresh. Both drawing a row and applying a wallpaper open the asset by the row's name, so
 * each name must match a file under images/.
 */
package com.ixnetro.antitheftalarm.Wallpapers.Activity;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.ixnetro.antitheftalarm.R;
import com.ixnetro.antitheftalarm.Wallpapers.DBHelper.Appdb;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import entity.DBModel;

/** Lists the wallpapers in the database and sets the tapped one as the phone's wallpaper. */
public class MainActivity extends AppCompatActivity {

    ArrayAdapter<DBModel> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpapers);

        adapter = new ArrayAdapter<DBModel>(this, R.layout.item_wallpaper, R.id.wallpaper_name) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base ArrayAdapter writes toString into wallpaper_name, and the next line
                // overwrites it with the name field.
                View view = super.getView(position, convertView, parent);
                String name = getItem(position).name;
                ((TextView) view.findViewById(R.id.wallpaper_name)).setText(name);
                // The asset is decoded again on every getView call, recycled rows included; if
                // opening fails, the ImageView keeps whatever drawable it held before.
                try (InputStream image = getAssets().open("images/" + name)) {
                    ((ImageView) view.findViewById(R.id.wallpaper_image)).setImageDrawable(Drawable.createFromStream(image, name));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return view;
            }
        };
        ListView list = findViewById(R.id.wallpaper_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                applyWallpaper(adapter.getItem(position).name);
            }
        });

        // The rows that the database's creation callback inserts arrive through this observer too.
        Appdb.getDatabase(this).getDbModelDao().getAllWallpapers().observe(this, new Observer<List<DBModel>>() {
            @Override
            public void onChanged(List<DBModel> wallpapers) {
                // Each emission carries the whole table, so clearing first keeps rows from being
                // listed twice.
                adapter.clear();
                adapter.addAll(wallpapers);
            }
        });
    }

    private void applyWallpaper(String name) {
        try (InputStream image = getAssets().open("images/" + name)) {
            // setStream reads the asset stream itself; when the asset cannot be opened or read,
            // the failure toast shows instead.
            WallpaperManager.getInstance(this).setStream(image);
            Toast.makeText(this, "Wallpaper set", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Wallpaper not set", Toast.LENGTH_SHORT).show();
        }
    }
}
