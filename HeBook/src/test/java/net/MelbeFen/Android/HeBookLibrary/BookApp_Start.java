/*
 * Finds the launcher activity from the manifest and runs it through Robolectric's full startup. It
 * then dumps the drawer menu and the visible view texts into one StringBuilder. Other tests reuse
 * launch and launchController to start the app the same way. countDrawerEntries and appendTexts
 * both recurse and append into the same builder, and the test asserts the title and the count of
 * leaf drawer entries.
 */
package net.MelbeFen.Android.HeBookLibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/**
 * Starts the book app as Android does, from its manifest's launcher activity, and prints its
 * first screen: the title, the drawer entries and the texts of the page shown.
 * mvn -q -pl HeBook test -Dtest=BookApp_Start
 */
@RunWith(RobolectricTestRunner.class)
public class BookApp_Start {

    public static Activity launch() throws Exception {
        return launchController().get();
    }

    public static ActivityController<? extends Activity> launchController() throws Exception {
        // The MAIN/LAUNCHER intent comes from the package manager and is then resolved to a class
        // name. This keeps the test on whatever the manifest marks as launcher rather than a fixed
        // class.
        Intent main = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, postCreate and resume and makes the activity visible.
        // Passing the intent makes getIntent match a real launch.
        return Robolectric.buildActivity(launcher, main).setup();
    }

    /**
     * Returns only the count of leaf items. A submenu's title is printed in brackets but not
     * counted, and each leaf is printed indented. For example, a submenu of two items plus one
     * plain item gives 3 entries and 4 lines.
     */
    public static int countDrawerEntries(Menu menu, StringBuilder screen) {
        int entries = 0;
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            screen.append(item.hasSubMenu() ? "[" + item.getTitle() + "]\n" : "  " + item.getTitle() + "\n");
            if (item.hasSubMenu())
                entries += countDrawerEntries(item.getSubMenu(), screen);
            else
                entries++;
        }
        return entries;
    }

    public static void appendTexts(View view, StringBuilder screen) {
        // Skips both INVISIBLE and GONE views, and the drawer, whose menu is listed separately.
        if (view.getVisibility() != View.VISIBLE || view instanceof NavigationView)
            return;
        // TextView subclasses such as buttons and edit fields are printed too. Empty texts are
        // left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            screen.append(((TextView) view).getText()).append(" | ");
        // A ViewPager keeps neighbouring pages as children. Only the child whose left edge equals
        // scrollX is on screen. For example, a width of 1080 on item 1 gives scrollX 1080, which
        // matches the child at left 1080.
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++)
                if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                    appendTexts(pager.getChildAt(i), screen);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                appendTexts(((ViewGroup) view).getChildAt(i), screen);
        }
    }

    @Test
    public void opensLessonOneWithTheGeneralItemsAnd25Lessons() throws Exception {
        Activity activity = launch();
        StringBuilder screen = new StringBuilder("Title: " + activity.getTitle() + "\nDrawer:\n");
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        int entries = countDrawerEntries(drawer.getMenu(), screen);
        screen.append("Page: ");
        appendTexts(activity.findViewById(R.id.pager), screen);
        System.out.println(screen);

        assertEquals("Lesson 1", activity.getTitle().toString());
        assertEquals(3 + 25, entries);
    }
}
