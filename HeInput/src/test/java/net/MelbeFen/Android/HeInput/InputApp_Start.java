package net.MelbeFen.Android.HeInput;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import net.MelbeFen.Android.HeBookLibrary.BookApp_Start;
import net.MelbeFen.Android.HeInputLibrary.HeInput_Activation_Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the input app as Android does, from its manifest's launcher activity, and prints its
 * screen: the title, the drawer entries and the texts shown.
 * mvn -q -pl HeInput -am test -Dtest=InputApp_Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class InputApp_Start {

    @Test
    public void showsTheGeneralItemsAndTheActivationFragment() throws Exception {
        Activity activity = BookApp_Start.launch();
        StringBuilder screen = new StringBuilder("Title: " + activity.getTitle() + "\nDrawer:\n");
        int entries = BookApp_Start.countDrawerEntries(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu(), screen);
        screen.append("Screen: ");
        BookApp_Start.appendTexts(activity.findViewById(R.id.drawer_layout), screen);
        System.out.println(screen);

        assertEquals(3, entries);
        Fragment fragment = ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(R.id.activationFragment);
        assertTrue(fragment instanceof HeInput_Activation_Fragment && fragment.isVisible());
    }
}
