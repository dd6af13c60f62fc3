/*
 * Checks navigation. Drawer lessons load content into LessonContentSingleton, refresh the study
 * page, return the pager to its first page and become the lesson of the next launch. Choosing the
 * lesson already shown counts nothing. The general drawer items and the options menu open pages,
 * the guide and the links screen, and the links screen lists its apps and opens their addresses.
 * @Before starts the app afresh, so each test begins on lesson 1.
 */
package net.MelbeFen.Android.HeBookLibrary;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.App_Main.Main_Activity;
import net.MelbeFen.Android.HeBookLibrary.Assistant.HeAppLink_Activity;
import net.MelbeFen.Android.HeBookLibrary.Assistant.UserGuide_Activity;
import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;
import net.MelbeFen.Android.HeBookLibrary.Study.StudyMain_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import static net.MelbeFen.Android.HeBookLibrary.BookTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuAndLinksTest {

    private Main_Activity activity;
    private LessonContentSingleton lcs;

    @Before
    public void startTheBook() throws Exception {
        activity = start();
        lcs = LessonContentSingleton.getInstance();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * starts, and null once none are left.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Pager index 0 is the study page.
     */
    private int shownPage() {
        return ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem();
    }

    @Test
    public void aLessonFromTheDrawerLoadsRefreshesAndIsWhereTheAppOpensNext() throws Exception {
        chooseInDrawer(activity, 5);
        assertEquals("Lesson 5", activity.getTitle().toString());
        assertEquals(5, lcs.lessonNum);
        // The first character's English text shows that lesson 5's content was loaded, not only
        // its title.
        assertEquals("four", lcs.danZiObjArray.get(0).english);
        TextView explanation = (TextView) page(activity, StudyMain_Fragment.class).getView().findViewById(R.id.explanationLabel);
        // Matching the page's label to the singleton's explanation shows the fragment itself was
        // refreshed.
        assertEquals(lcs.getExplainationString(0), explanation.getText().toString());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(8);   // the prize page
        idle();
        // The pager was left on page 8, so this checks that a lesson choice sends it back to page
        // 0.
        chooseInDrawer(activity, 7);
        assertEquals(0, shownPage());
        assertEquals("Lesson 7", activity.getTitle().toString());

        // A second launch opens on lesson 7, so the chosen lesson persists across launches.
        assertEquals("Lesson 7", BookApp_Start.launch().getTitle().toString());
    }

    @Test
    public void aLessonChosenAfterTheScreenTurnsRefreshesThePageShown() {
        // recreate() replaces the activity and its fragments as a screen turn would. The drawer
        // choice must still reach the new study page.
        activity = (Main_Activity) launched.recreate().get();
        chooseInDrawer(activity, 5);
        TextView explanation = (TextView) page(activity, StudyMain_Fragment.class).getView().findViewById(R.id.explanationLabel);
        assertEquals(lcs.getExplainationString(0), explanation.getText().toString());
    }

    @Test
    public void theLessonShownChosenAgainChangesNothing() {
        // studyTimes counts lesson openings. The app is already on lesson 1, so choosing it again
        // must not reload or count.
        int studyTimes = lcs.lrAtRuntime.studyTimes;
        chooseInDrawer(activity, 1);
        assertEquals(studyTimes, lcs.lrAtRuntime.studyTimes);
    }

    @Test
    public void theGeneralItemsOpenTheGuideTheLinksAndTheCommunity() {
        // Item 101 views the guide address from a string resource, 102 opens the links activity
        // and 103 views the community page.
        chooseInDrawer(activity, 101);
        Intent guide = started();
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals(activity.getString(R.string.guide_concise), guide.getDataString());
        chooseInDrawer(activity, 102);
        assertEquals(HeAppLink_Activity.class.getName(), started().getComponent().getClassName());
        chooseInDrawer(activity, 103);
        assertEquals("http://community.example/user_group.htm", started().getDataString());
    }

    @Test
    public void theOptionsMenuShowsThePagesAndOpensTheGuideAndLinks() {
        // The array order matches pager indexes, item i showing page i. Walking it backwards makes
        // every step move the pager.
        int[] items = {R.id.action_study, R.id.action_writing, R.id.action_wordGame, R.id.action_typing,
                R.id.action_testing, R.id.action_report, R.id.action_search, R.id.action_more_phrase};
        for (int page = items.length - 1; page >= 0; page--) {
            showPage(activity, items[page]);
            assertEquals(page, shownPage());
        }
        showPage(activity, R.id.menu_links);
        assertEquals(HeAppLink_Activity.class.getName(), started().getComponent().getClassName());

        // The guide follows the current lesson. After lesson 3 is chosen, the guide activity loads
        // that lesson's asset page.
        chooseInDrawer(activity, 3);
        showPage(activity, R.id.menu_userguide);
        Intent guide = started();
        assertEquals(UserGuide_Activity.class.getName(), guide.getComponent().getClassName());
        // Building the guide from the captured intent checks that the intent alone carries the
        // lesson's page.
        UserGuide_Activity guidePage = Robolectric.buildActivity(UserGuide_Activity.class, guide).setup().get();
        WebView web = (WebView) guidePage.findViewById(R.id.userGuide_WebView);
        assertEquals("file:///android_asset/HTML/HeBook1/en/HeBook1_Lesson3.htm", shadowOf(web).getLastLoadedUrl());

        lcs.bookNum = 2;   // another book's guide is on the web
        showPage(activity, R.id.menu_userguide);
        assertEquals(activity.getString(R.string.guide_concise), started().getDataString());
    }

    @Test
    public void theLinksScreenListsNineAppsAndOpensTheirAddresses() {
        HeAppLink_Activity links = Robolectric.buildActivity(HeAppLink_Activity.class).setup().get();
        TableLayout table = (TableLayout) links.findViewById(R.id.linkTable);
        // One table row per app. Each row's first cell carries a bold span followed by an italic
        // span.
        assertEquals(9, table.getChildCount());
        for (int i = 0; i < 9; i++) {
            Spanned text = (Spanned) ((TextView) ((TableRow) table.getChildAt(i)).getChildAt(0)).getText();
            StyleSpan[] styles = text.getSpans(0, text.length(), StyleSpan.class);
            assertEquals(Typeface.BOLD, styles[0].getStyle());
            assertEquals(Typeface.ITALIC, styles[1].getStyle());
        }
        assertTrue(((TextView) links.findViewById(R.id.link2HeVideoTextView)).getText().toString().startsWith("Videos\n"));
        // With the test's default resources, the dimens-folder label reads 0.
        assertEquals("Dimens values folder: 0", ((TextView) links.findViewById(R.id.device_values_folder_Number)).getText().toString());

        links.findViewById(R.id.link2HeBook1).performClick();
        Intent open = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(links.getString(R.string.HeApp_HeBook1_Link), open.getDataString());
        links.findViewById(R.id.link2HeZiNet).performClick();
        assertEquals("http://www.vendor.example", shadowOf(links).getNextStartedActivity().getDataString());
    }

    @Test
    public void onASamsungDeviceTheAppsOpenTheSamsungAddress() {
        // Build.MANUFACTURER is overwritten by reflection, which switches the book link to another
        // address resource. The video link stays the same.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        HeAppLink_Activity links = Robolectric.buildActivity(HeAppLink_Activity.class).setup().get();
        links.findViewById(R.id.link2HeBook1).performClick();
        assertEquals(links.getString(R.string.HeApp_HeInput_Link_Samsung), shadowOf(links).getNextStartedActivity().getDataString());
        links.findViewById(R.id.link2HeVideo).performClick();
        assertEquals(links.getString(R.string.HeApp_Video_Link), shadowOf(links).getNextStartedActivity().getDataString());
    }
}
