/*
 * Tests the search page and the prize page. @Before starts the app on lesson 1, shows the search
 * page and keeps its root view and result table. search() types into the field and clicks, so the
 * search reads the field at click time. cell() reads one result cell, where the columns are
 * lesson, text, code and English.
 */
package net.MelbeFen.Android.HeBookLibrary;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.App_Main.Main_Activity;
import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;
import net.MelbeFen.Android.HeBookLibrary.Prize.Image_ViewPager_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Search.Book_Search_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.MelbeFen.Android.HeBookLibrary.BookTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SearchAndPrizeTest {

    private Main_Activity activity;
    private LessonContentSingleton lcs;
    private View root;
    private TableLayout results;

    @Before
    public void showTheSearchPage() throws Exception {
        activity = start();
        lcs = LessonContentSingleton.getInstance();
        showPage(activity, R.id.action_search);
        root = page(activity, Book_Search_Fragment.class).getView();
        results = (TableLayout) root.findViewById(R.id.searchResultTableLayout);
    }

    private void search(String text) {
        ((EditText) root.findViewById(R.id.searchWordEditText)).setText(text);
        root.findViewById(R.id.bookSearchButton).performClick();
    }

    private String cell(int row, int column) {
        return ((TextView) ((TableRow) results.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    @Test
    public void aCharacterListsItselfAndTheWordsThatHoldItAndARowPlays() {
        search("人");
        assertEquals(View.GONE, root.findViewById(R.id.book_search_prompt).getVisibility());
        // One row for the character itself, then one row for each word that holds it.
        assertEquals(1 + 4, results.getChildCount());   // 人; 大人 人口 家人 工人
        assertEquals("1", cell(0, 0));
        assertEquals("人", cell(0, 1));
        // The code column shows ma1 to ma4 separated by spaces. A code of one pair leaves the
        // other three 0.
        assertEquals("32 0 0 0", cell(0, 2));
        assertEquals("person", cell(0, 3));
        assertEquals("大人", cell(1, 1));
        assertEquals("adult", cell(1, 3));

        // Tapping a result row plays that entry's sound asset.
        results.getChildAt(1).performClick();
        assertEquals("Audio/HeBook1/Lesson1/大人.mp3", lastPlayed());

        // Emptying clears the table and the field and brings the prompt back.
        root.findViewById(R.id.emptyResultTableButton).performClick();
        assertEquals(0, results.getChildCount());
        assertEquals("", ((EditText) root.findViewById(R.id.searchWordEditText)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.book_search_prompt).getVisibility());
    }

    @Test
    public void aCharacterWithNoMatchListsNothingAndAnEmptyFieldListsTheLesson() {
        search("龙");
        assertEquals(0, results.getChildCount());
        // An empty field lists the whole current lesson, characters first, so the first row is the
        // lesson's first character.
        search("");
        assertEquals(lcs.numberOfDanZi + lcs.numberOfCiZu, results.getChildCount());
        assertEquals("一", cell(0, 1));
    }

    @Test
    public void thePrizePageShowsThreePicturesAndPlaysASong() {
        showPage(activity, R.id.action_more_phrase);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(8);
        // Draining the looper lets the pager attach the prize fragment and start its song.
        idle();
        Image_ViewPager_Fragment prize = page(activity, Image_ViewPager_Fragment.class);
        ViewPager pictures = (ViewPager) prize.getView().findViewById(R.id.imageViewPager);
        assertEquals(3, pictures.getAdapter().getCount());
        assertNotNull(((ImageView) pictures.getChildAt(0)).getDrawable());
        // The song is picked from four files, so any one of them passes.
        assertTrue(lastPlayed().matches("Audio/(MyChineseHeart|MoonAndBanboo|OnlyCareAboutYou|OurLifeFullOfSunShine)\\.mp3"));
        // A nonempty list shows a player was actually given the sound's data, not only that a play
        // was logged.
        assertFalse(preparedSounds.isEmpty());
    }
}
