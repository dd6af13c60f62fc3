/*
 * Robolectric tests that build MainActivity through its full lifecycle before each test and then
 * inspect its screen. One test checks that each drawer entry starts the same intent as its
 * options-menu twin. It then checks the guide and community intents and opens the link screen from
 * the intent the menu produced. The other test gives the shadow InputMethodManager an enabled
 * method from the app's own package. It then cycles pause and resume so the activation fragment
 * reads the state again, and clicks both activation buttons.
 */
package net.MelbeFen.Android.HeInput;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TableLayout;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.Assistant.HeAppLink_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InputMainScreenTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startTheInputApp() {
        // setup() runs create, start, post-create, resume and visible, so the fragment's onResume
        // has already written the status text.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Reads the activation fragment's status text from the activity's view tree.
     */
    private String state() {
        return ((TextView) activity.findViewById(R.id.activationStateTextView)).getText().toString();
    }

    @Test
    public void theDrawerAndMenuOpenTheGuideTheLinksAndTheCommunity() {
        String community = "http://www.user-community.example/community/users.htm";
        // Each row pairs a drawer item id with the options-menu id that is expected to start an
        // equal intent.
        int[][] sameItems = {{101, R.id.action_userGuide}, {102, R.id.action_appLink}, {103, R.id.action_community}};
        for (int[] items : sameItems) {
            ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(items[0], 0);
            // getNextStartedActivity removes the intent it returns, so each start is read right
            // after its click and cannot be confused with the next one.
            Intent fromDrawer = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).clickMenuItem(items[1]);
            Intent fromMenu = shadowOf(activity).getNextStartedActivity();
            // filterEquals compares action, data, type, class, package and categories, and ignores
            // extras.
            assertTrue(fromDrawer.filterEquals(fromMenu));
        }
        shadowOf(activity).clickMenuItem(R.id.action_userGuide);
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals(activity.getString(R.string.guide_concise), guide.getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_community);
        assertEquals(community, shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.action_appLink);
        Intent links = shadowOf(activity).getNextStartedActivity();
        // Builds the link screen from the exact intent the menu started, so that screen receives
        // what the app would send it.
        HeAppLink_Activity screen = Robolectric.buildActivity(HeAppLink_Activity.class, links).setup().get();
        assertEquals(9, ((TableLayout) screen.findViewById(R.id.linkTable)).getChildCount());
        assertTrue(((TextView) screen.findViewById(R.id.link2HeInputTextView)).getText().toString().startsWith("He Input\n"));
    }

    @Test
    public void theActivationShowsWhetherTheInputMethodIsEnabledAndOpensTheSettings() {
        // No input method from this package has been registered yet, so the fragment shows the
        // not-enabled text.
        assertEquals(activity.getString(R.string.input_method_not_enabled), state());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This passes only if MainActivity's getHostApplicationName returns the app's package
        // name, because that is what isInputMethodEnabled matches against.
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo(activity.getPackageName(), "HeInputService", "He Input", null)));
        // The fragment reads the enabled list only in onResume, so without this cycle the text
        // would stay unchanged.
        controller.pause().resume();   // back from the system's settings
        assertEquals(activity.getString(R.string.input_method_enabled), state());

        activity.findViewById(R.id.enableInputMethodButton).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Only the click itself is exercised here; the picker call leaves nothing that this test
        // asserts on.
        activity.findViewById(R.id.switchInputMethodButton).performClick();
    }
}
