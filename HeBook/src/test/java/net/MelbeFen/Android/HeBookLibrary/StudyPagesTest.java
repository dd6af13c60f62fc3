/*
 * Robolectric tests that drive the study, writing and more-phrase pages of a started Main_Activity
 * through their views, then check both the widgets and the counters in lcs.lrAtRuntime. Each test
 * gets a page's fragment from page() or showPage(), then clicks, item-clicks or dispatches
 * touches. Sounds are checked through lastPlayed() and preparedSounds, and lifecycle changes go
 * through launched. The timer tests mix real Thread.sleep with idle() and
 * ShadowLooper.idleMainLooper, and only then read totalTimeInSecond.
 */
package net.MelbeFen.Android.HeBookLibrary;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.App_Base.WriteView;
import net.MelbeFen.Android.HeBookLibrary.App_Main.Main_Activity;
import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;
import net.MelbeFen.Android.HeBookLibrary.Study.StudyMain_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Study.StudyMorePhrase_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Study.StudyWriting_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static net.MelbeFen.Android.HeBookLibrary.BookTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StudyPagesTest {

    private Main_Activity activity;
    /**
     * Taken from getInstance(), so its counters may already hold values; tests read a before value
     * and compare against it rather than assuming zero.
     */
    private LessonContentSingleton lcs;

    @Before
    public void startOnLessonOne() throws Exception {
        // The audio paths asserted below, under HeBook1/Lesson1, show that lesson one of book one
        // is loaded after start().
        activity = start();
        lcs = LessonContentSingleton.getInstance();
    }

    /**
     * Several ids looked up here are plain integers such as 100, 101 and 200 rather than R.id
     * entries.
     */
    private View view(View root, int id) {
        return root.findViewById(id);
    }

    @Test
    public void choosingACharacterOrWordShowsItPlaysItAndCountsAListen() {
        View root = page(activity, StudyMain_Fragment.class).getView();
        int listens = lcs.lrAtRuntime.listenTimes;
        GridView grid = (GridView) view(root, R.id.danZi_GridView);
        // Position and id 7 pick the eighth grid item. The label, the first image, the sound 中.mp3
        // and the listen count all follow from this one click.
        grid.performItemClick(grid.getChildAt(7), 7, 7);

        assertEquals(lcs.getExplainationString(7), ((TextView) view(root, R.id.explanationLabel)).getText().toString());
        assertTrue(lcs.getExplainationString(7).startsWith("middle; "));
        assertNotNull(((ImageView) view(root, R.id.ziImageView1)).getDrawable());
        assertEquals("Audio/HeBook1/Lesson1/中.mp3", lastPlayed());
        assertFalse(preparedSounds.isEmpty());
        // One item click adds exactly one listen, and the label shows the new total as a plain
        // decimal string.
        assertEquals(listens + 1, lcs.lrAtRuntime.listenTimes);
        assertEquals("" + lcs.lrAtRuntime.listenTimes, ((TextView) view(root, R.id.listen_times_value)).getText().toString());

        // View 101 is a word whose English is population and whose sound is 人口.mp3; after it the
        // third image view is GONE.
        view(root, 101).performClick();
        assertEquals("population", ((TextView) view(root, R.id.explanationLabel)).getText().toString());
        assertEquals("Audio/HeBook1/Lesson1/人口.mp3", lastPlayed());
        assertEquals(View.GONE, view(root, R.id.ziImageView3).getVisibility());
    }

    @Test
    public void previousAndNextWrapWithinEachList() {
        StudyMain_Fragment study = page(activity, StudyMain_Fragment.class);
        View root = study.getView();
        // Previous from index 0 wraps to numberOfDanZi - 1, and next from there wraps back to 0.
        view(root, R.id.previousButton).performClick();
        assertEquals(lcs.getExplainationString(lcs.numberOfDanZi - 1), ((TextView) view(root, R.id.explanationLabel)).getText().toString());
        view(root, R.id.nextButton).performClick();
        assertEquals(lcs.getExplainationString(0), ((TextView) view(root, R.id.explanationLabel)).getText().toString());

        // Clicking view 100 switches the current list to the words, as the wrap checks that follow
        // read their expected text from ciZuObjArray.
        view(root, 100).performClick();
        view(root, R.id.previousButton).performClick();
        assertEquals(lcs.ciZuObjArray.get(lcs.numberOfCiZu - 1).english, ((TextView) view(root, R.id.explanationLabel)).getText().toString());
        view(root, R.id.nextButton).performClick();
        assertEquals(lcs.ciZuObjArray.get(0).english, ((TextView) view(root, R.id.explanationLabel)).getText().toString());
    }

    @Test
    public void readAllAndRepeatQueueTheSoundsAndTheRecorderSwitchesState() {
        View root = page(activity, StudyMain_Fragment.class).getView();
        // preparedSounds is cleared before each button so its size counts only what that button
        // queued: one per character for read-all, 4 for repeat, 1 for play.
        preparedSounds.clear();
        view(root, R.id.readAllButton).performClick();
        assertEquals(lcs.numberOfDanZi, preparedSounds.size());
        preparedSounds.clear();
        view(root, R.id.repeatButton).performClick();
        assertEquals(4, preparedSounds.size());

        // The record button shows its state in its background colour: red while recording, green
        // once stopped.
        ImageButton record = (ImageButton) view(root, R.id.recordButton);
        record.performClick();
        assertEquals(Color.RED, ((ColorDrawable) record.getBackground()).getColor());
        record.performClick();
        assertEquals(Color.GREEN, ((ColorDrawable) record.getBackground()).getColor());
        preparedSounds.clear();
        view(root, R.id.playButton).performClick();
        assertEquals(1, preparedSounds.size());
    }

    @Test
    public void aRecordingCutShortByLeavingTheAppIsStoppedAndTheNextPressRecordsAgain() {
        ImageButton record = (ImageButton) view(page(activity, StudyMain_Fragment.class).getView(), R.id.recordButton);
        record.performClick();
        // Pausing mid-recording must turn the button back to green, so after resume one press
        // starts a new recording instead of stopping one that already ended.
        launched.pause();
        assertEquals(Color.GREEN, ((ColorDrawable) record.getBackground()).getColor());
        launched.resume();
        record.performClick();
        assertEquals(Color.RED, ((ColorDrawable) record.getBackground()).getColor());
    }

    @Test
    public void eachStrokeOnTheWritingPadCountsAStrike() {
        showPage(activity, R.id.action_writing);
        View root = page(activity, StudyWriting_Fragment.class).getView();
        int strikes = lcs.lrAtRuntime.strikeTimes;
        WriteView pad = (WriteView) view(root, R.id.writeView);
        // All events share one timestamp. Each DOWN, MOVE, UP triple is one stroke, so the two
        // passes must add exactly two to strikeTimes.
        long now = SystemClock.uptimeMillis();
        for (int stroke = 0; stroke < 2; stroke++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40, 50, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 80, 0));
        }
        assertEquals(strikes + 2, lcs.lrAtRuntime.strikeTimes);
        assertEquals("" + (strikes + 2), ((TextView) view(root, R.id.strike_times_value)).getText().toString());
        // The writing page's label shows the explanation of index 0, since no character was chosen
        // on it.
        assertEquals(lcs.getExplainationString(0), ((TextView) view(root, R.id.explanationLabel_WritingPage)).getText().toString());
    }

    /**
     * Flattens a layout of row layouts into their texts in row then column order, so the result
     * can be compared directly with the lists from lcs. Every child is cast, so a child of another
     * type would throw ClassCastException.
     */
    private List<String> texts(LinearLayout lines) {
        List<String> words = new ArrayList<>();
        for (int i = 0; i < lines.getChildCount(); i++) {
            LinearLayout line = (LinearLayout) lines.getChildAt(i);
            for (int j = 0; j < line.getChildCount(); j++)
                words.add(((TextView) line.getChildAt(j)).getText().toString());
        }
        return words;
    }

    @Test
    public void morePhrasesListsTheWordsOfTheChosenCharacterAndPlaysAWord() {
        showPage(activity, R.id.action_more_phrase);
        View root = page(activity, StudyMorePhrase_Fragment.class).getView();
        GridView grid = (GridView) view(root, R.id.danZi_GridView2);
        grid.performItemClick(grid.getChildAt(4), 4, 4);   // 大

        assertEquals(lcs.getErZiCiArray4DanZiIndex(4), texts((LinearLayout) view(root, R.id.erZiCi_Layout)));
        assertEquals(lcs.getDuoZiCiArray4DanZiIndex(4), texts((LinearLayout) view(root, R.id.duoZiCi_Layout)));
        assertTrue(lcs.getErZiCiArray4DanZiIndex(4).contains("大人"));
        assertEquals("Audio/HeBook1/Lesson1/大.mp3", lastPlayed());

        // View 200 is a word view built on this page; its own text forms the expected path, so the
        // check holds for whichever word is there.
        TextView word = (TextView) view(root, 200);
        word.performClick();
        assertEquals("Audio/HeBook1/Lesson1/" + word.getText() + ".mp3", lastPlayed());
    }

    /**
     * Linear search of danZiObjArray by ziCi, returning -1 when absent; the callers expect each
     * character they name to be in the lesson.
     */
    private int gridIndex(String zi) {
        for (int i = 0; i < lcs.numberOfDanZi; i++)
            if (lcs.danZiObjArray.get(i).ziCi.equals(zi))
                return i;
        return -1;
    }

    @Test
    public void aCharacterChosenAfterAWordItHasNoViewForIsShownAndEveryListenIsLabelled() {
        // Drawer entry 9 loads lesson 9, as the Lesson9 audio paths below show.
        chooseInDrawer(activity, 9);
        showPage(activity, R.id.action_more_phrase);
        View root = page(activity, StudyMorePhrase_Fragment.class).getView();
        GridView grid = (GridView) view(root, R.id.danZi_GridView2);
        TextView label = (TextView) view(root, R.id.listen_times_value);
        // Each row names a character to tap, the id of a word view to click next, and a character
        // to tap after that. The lists, sound and highlight are checked for the last one.
        String[][] taps = {{"面", "202", "米"}, {"饭", "205", "茶"}, {"肉", "300", "喝"}};
        for (String[] tap : taps) {
            int first = gridIndex(tap[0]), next = gridIndex(tap[2]);
            grid.performItemClick(grid.getChildAt(first), first, first);
            // The listen label must match the counter after every tap, not only at the end.
            assertEquals("" + lcs.lrAtRuntime.listenTimes, label.getText().toString());
            view(root, Integer.parseInt(tap[1])).performClick();
            assertEquals("" + lcs.lrAtRuntime.listenTimes, label.getText().toString());
            grid.performItemClick(grid.getChildAt(next), next, next);

            assertEquals("Audio/HeBook1/Lesson9/" + tap[2] + ".mp3", lastPlayed());
            assertEquals(lcs.getErZiCiArray4DanZiIndex(next), texts((LinearLayout) view(root, R.id.erZiCi_Layout)));
            assertEquals(lcs.getDuoZiCiArray4DanZiIndex(next), texts((LinearLayout) view(root, R.id.duoZiCi_Layout)));
            // The chosen grid cell's background must be a ColorDrawable with exactly this ARGB
            // value.
            assertEquals(0xFFFFFF00, ((ColorDrawable) grid.getChildAt(next).getBackground()).getColor());
            assertEquals("" + lcs.lrAtRuntime.listenTimes, label.getText().toString());
        }
    }

    @Test
    public void theTimerCountsEachSecondOfActivityAndStopsFourSecondsAfterTheLast() throws Exception {
        View root = page(activity, StudyMain_Fragment.class).getView();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);   // the start's own countdown ends
        // A real sleep followed by idle() lets pending ticks land, so before is a settled value.
        Thread.sleep(1200);
        idle();
        int before = lcs.lrAtRuntime.totalTimeInSecond;

        // One click counts as an action and starts the count again.
        view(root, R.id.ziImageView1).performClick();
        Thread.sleep(1500);
        idle();
        int counted = lcs.lrAtRuntime.totalTimeInSecond;
        assertTrue(counted > before);
        // The expected text is hours:minutes:seconds without zero padding. For example, 3725
        // seconds gives 1:2:5.
        assertEquals(String.format("%d:%d:%d", counted / 3600, counted % 3600 / 60, counted % 60),
                ((TextView) view(root, R.id.total_time_value)).getText().toString());

        // Four seconds of looper time with no action must leave the count standing still.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTimeStands();

        view(root, R.id.ziImageView1).performClick();
        showPage(activity, R.id.action_report);   // leaving the page stops it at once
        assertTimeStands();
    }

    @Test
    public void closingTheBookRightAfterAnActionStopsTheTimerAndBackOnAnActionCountsAgain() throws Exception {
        // The default handler collects exceptions from any thread, so a crash on another thread
        // after destroy fails the final assert instead of being lost. The old handler is restored
        // in finally.
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            View root = page(activity, StudyMain_Fragment.class).getView();
            view(root, R.id.ziImageView1).performClick();
            launched.pause().stop();   // the home screen
            idle();
            assertTimeStands();

            launched.restart().resume();
            GridView grid = (GridView) view(root, R.id.danZi_GridView);
            int counted = lcs.lrAtRuntime.totalTimeInSecond;
            // After restart and resume, an item click must set the count moving again.
            grid.performItemClick(grid.getChildAt(1), 1, 1);
            Thread.sleep(1500);
            idle();
            assertTrue(lcs.lrAtRuntime.totalTimeInSecond > counted);

            view(root, R.id.readAllButton).performClick();
            launched.pause().stop().destroy();
            // After destroy, a sound that ends must not throw. The real sleep gives any stray tick
            // time to run before the thrown list is checked.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // a sound ends and re-arms the timer
            Thread.sleep(2500);
            assertEquals(new ArrayList<Throwable>(), thrown);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Reads the counter, waits 1.5 real seconds, drains the looper and requires no change, which a
     * timer still counting would have broken.
     */
    private void assertTimeStands() throws InterruptedException {
        int stopped = lcs.lrAtRuntime.totalTimeInSecond;
        Thread.sleep(1500);
        idle();
        assertEquals(stopped, lcs.lrAtRuntime.totalTimeInSecond);
    }
}
