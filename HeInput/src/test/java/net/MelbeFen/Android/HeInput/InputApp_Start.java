package net.MelbeFen.Android.HeInput;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.MelbeFen.Android.HeInputLibrary.HeInput_Activation_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the input app as Android does, from its manifest's launcher activity, and prints its
 * screen: the title, the drawer entries and the texts shown.
 * mvn -q -pl HeInput -am test -Dtest=InputApp_Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class InputApp_Start {

    public static Activity launch() throws Exception {
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    private static int listDrawer(Menu menu, StringBuilder screen) {
        int entries = 0;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            screen.append(item.hasSubMenu() ? "[" + item.getTitle() + "]\n" : "  " + item.getTitle() + "\n");
            entries += item.hasSubMenu() ? listDrawer(item.getSubMenu(), screen) : 1;
        }
        return entries;
    }

    private static void appendTexts(View view, StringBuilder screen) {
        if (view.getVisibility() != View.VISIBLE || view instanceof NavigationView)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            screen.append(((TextView) view).getText()).append(" | ");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                appendTexts(((ViewGroup) view).getChildAt(i), screen);
    }

    @Test
    public void showsTheGeneralItemsAndTheActivationFragment() throws Exception {
        Activity activity = launch();
        StringBuilder screen = new StringBuilder("Title: " + activity.getTitle() + "\nDrawer:\n");
        int entries = listDrawer(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu(), screen);
        screen.append("Screen: ");
        appendTexts(activity.findViewById(R.id.drawer_layout), screen);
        System.out.println(screen);

        assertEquals(3, entries);
        Fragment fragment = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.activationFragment);
        assertTrue(fragment instanceof HeInput_Activation_Fragment && fragment.isVisible());
    }
}
