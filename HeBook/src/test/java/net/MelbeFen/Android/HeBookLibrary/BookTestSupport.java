/*
 * Shared static helpers for the Robolectric tests. Each test calls start() first: it sets a fixed
 * ANDROID_ID, resets the sound hook and launches the app, keeping the controller in launched for
 * tests that recreate the activity. showPage and chooseInDrawer perform the action and then drain
 * the main looper, so posted work is done before anything is asserted. Sound checks read two
 * sources: data sources handed to media players, and log lines tagged PlaySingleAudioFile.
 */
package net.MelbeFen.Android.HeBookLibrary;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import net.MelbeFen.Android.HeBookLibrary.App_Main.Main_Activity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the book app as a user would: started from its launcher, pages chosen from the options
 * menu, lessons from the drawer. Sounds are counted as the players get their data.
 */
public final class BookTestSupport {

    /**
     * Static, so it outlives each test. start() clears it before hooking the player shadow again.
     */
    public static final List<DataSource> preparedSounds = new ArrayList<>();
    /** The lifecycle of the activity that start() launched. */
    public static ActivityController<? extends Activity> launched;

    public static Main_Activity start() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "0123456789abcdef");
        preparedSounds.clear();
        // Called whenever a player gets a data source. MediaInfo(300, 0) reports a 300 ms duration
        // and no preparation delay, so players prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            preparedSounds.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        launched = BookApp_Start.launchController();
        return (Main_Activity) launched.get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void showPage(AppCompatActivity activity, int menuItemId) {
        shadowOf(activity).clickMenuItem(menuItemId);
        idle();
    }

    /**
     * performIdentifierAction goes through the same callback as a tap. The tests pass lesson
     * numbers 1 to 25 and 101 to 103 for the general items.
     */
    public static void chooseInDrawer(AppCompatActivity activity, int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * Returns the first added fragment of the given type, or null if none is attached.
     */
    public static <T extends Fragment> T page(AppCompatActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        return null;
    }

    /** The asset sounds that playSingleAudioFile was asked for, in order. */
    public static List<String> playedFiles() {
        List<String> files = new ArrayList<>();
        // Each log message is the asset path that was asked to play.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlaySingleAudioFile"))
            files.add(item.msg);
        return files;
    }

    public static String lastPlayed() {
        List<String> files = playedFiles();
        return files.isEmpty() ? null : files.get(files.size() - 1);
    }
}
