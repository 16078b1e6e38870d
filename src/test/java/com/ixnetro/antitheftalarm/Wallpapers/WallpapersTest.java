/*
 * Robolectric test of the wallpaper screen on a fresh install. It waits for the list to fill from
 * the database and taps the second image. It then checks the toast, the colour of the new system
 * wallpaper and the stored rows. Finally it reopens the screen to confirm that a second start
 * lists the same three images rather than a second copy.
 */
package com.ixnetro.antitheftalarm.Wallpapers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import com.ixnetro.antitheftalarm.R;
import com.ixnetro.antitheftalarm.Wallpapers.Activity.MainActivity;
import com.ixnetro.antitheftalarm.Wallpapers.DBHelper.Appdb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpapersTest {

    /** The wallpaper list once the database's rows have reached it. */
    private static ListView open(int expected) throws InterruptedException {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.wallpaper_list);
        // Rows may reach the adapter from another thread, so this polls for up to 100 rounds of a
        // 20 ms sleep plus a main-looper idle, about two seconds. It stops once expected items are
        // shown and returns the list either way, so the caller's assertion reports a shortfall.
        for (int i = 0; i < 100 && list.getAdapter().getCount() < expected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void freshInstallListsEachImageAndSetsTheTappedOne() throws Exception {
        ListView list = open(3);
        assertEquals(3, list.getAdapter().getCount());

        shadowOf(list).performItemClick(1);
        assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
        assertEquals(0xFF2E7D32, shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))
                .getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(0, 0));

        try (Cursor rows = Appdb.getDatabase(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase()
                .query("SELECT name, Favorite FROM DBModel ORDER BY name")) {
            // Sorted by name, the rows must be img_1.png, img_2.png and so on, each with Favorite
            // 0.
            for (int i = 1; rows.moveToNext(); i++) {
                assertEquals("img_" + i + ".png", rows.getString(0));
                assertEquals(0, rows.getInt(1));
            }
        }

        // Waiting for up to six items and still finding three shows that a second start added no
        // duplicates.
        assertEquals(3, open(6).getAdapter().getCount());
    }
}
