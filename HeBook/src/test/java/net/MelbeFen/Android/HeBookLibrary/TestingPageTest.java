/*
 * Robolectric tests for the test page: they type answers into its generated EditText rows, press
 * checkResult, and read back the marks, totals and best score. The answer field for row r has id r
 * + 100 and its mark view id r + 200. lcs.testItemArray holds the questions and
 * lcs.lrAtRuntime.bestScore holds the kept score. The last two tests call setLessonContent or the
 * drawer directly to check how the 30 questions are built per lesson.
 */
package net.MelbeFen.Android.HeBookLibrary;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;
import net.MelbeFen.Android.HeBookLibrary.App_Main.Main_Activity;
import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;
import net.MelbeFen.Android.HeBookLibrary.Testing.Testing_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static net.MelbeFen.Android.HeBookLibrary.BookTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TestingPageTest {

    private Main_Activity activity;
    private LessonContentSingleton lcs;
    private View root;

    @Before
    public void showTheTestPage() throws Exception {
        activity = start();
        lcs = LessonContentSingleton.getInstance();
        showPage(activity, R.id.action_testing);
        root = page(activity, Testing_Fragment.class).getView();
    }

    private void answer(int row, String text) {
        // The field gets focus before its text is set and then loses it to the table, as when a
        // user types and moves on.
        EditText field = (EditText) root.findViewById(row + 100);
        field.requestFocus();
        field.setText(text);
        root.findViewById(R.id.TableLayout01).requestFocus();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void answersAreJudgedCountedAndTheBestScoreKept() {
        // There are 30 rows; the hints show english for rows 0 and 20, while row 10 has none.
        assertEquals(30, ((TableLayout) root.findViewById(R.id.TableLayout01)).getChildCount());
        assertEquals(lcs.testItemArray.get(0).english, ((EditText) root.findViewById(100)).getHint().toString());
        assertNull(((EditText) root.findViewById(110)).getHint());
        assertEquals(lcs.testItemArray.get(20).english, ((EditText) root.findViewById(120)).getHint().toString());

        answer(0, lcs.testItemArray.get(0).ziCi);
        answer(1, lcs.testItemArray.get(1).ziCi + "?");
        // Whitespace only counts as not answered, so it is left out of the answered, correct and
        // wrong totals.
        answer(2, "   ");
        root.findViewById(R.id.checkResult).performClick();

        assertEquals("\u221a", text(200));
        assertEquals(Color.GREEN, ((EditText) root.findViewById(100)).getCurrentTextColor());
        assertEquals("X", text(201));
        assertEquals(Color.RED, ((EditText) root.findViewById(101)).getCurrentTextColor());
        assertEquals(" ", text(202));   // blank: not answered
        assertEquals("2", text(R.id.result_answer_number));
        assertEquals("1", text(R.id.result_correct_number));
        assertEquals("1", text(R.id.result_wrong_number));
        // The percentage is correct over answered with two decimals, so 1 of 2 gives 0.50; it is
        // not taken over the 30 questions.
        assertEquals("0.50", text(R.id.result_percentage));
        assertEquals("30", text(R.id.result_question_number));
        // bestScore takes the correct count, which is 1 here.
        assertEquals(1, lcs.lrAtRuntime.bestScore);
        assertEquals("1", text(R.id.best_score_value));
    }

    @Test
    public void aSecondCheckJudgesOnlyNewAnswersAndTheBestScoreNeverFalls() {
        answer(0, lcs.testItemArray.get(0).ziCi);
        answer(1, lcs.testItemArray.get(1).ziCi);
        root.findViewById(R.id.checkResult).performClick();
        assertEquals(2, lcs.lrAtRuntime.bestScore);

        ZiCiObject_Ext first = lcs.testItemArray.get(0);
        first.typedZiCi = "?";                       // a judged answer is not judged again
        answer(3, "?");
        root.findViewById(R.id.checkResult).performClick();
        // bResult of row 0 stays true although typedZiCi is now wrong, so each row is judged only
        // once.
        assertTrue(first.bResult);
        // Answered grows to 3 with row 3, but its wrong answer leaves correct, and so bestScore,
        // at 2.
        assertEquals("3", text(R.id.result_answer_number));
        assertEquals("2", text(R.id.result_correct_number));
        assertEquals(2, lcs.lrAtRuntime.bestScore);

        // With bestScore set above any result this page can give, a new check must not lower it.
        lcs.lrAtRuntime.bestScore = 5;
        root.findViewById(R.id.checkResult).performClick();
        assertEquals(5, lcs.lrAtRuntime.bestScore);
    }

    @Test
    public void eachLessonsTestShowsTheBestScoreStoredForIt() {
        answer(0, lcs.testItemArray.get(0).ziCi);
        root.findViewById(R.id.checkResult).performClick();
        lcs.lrAtRuntime.totalTimeInSecond = 60;
        chooseInDrawer(activity, 2);
        // Lesson 2 shows 0, and the 1 scored for lesson 1 must come back when lesson 1 is chosen
        // again.
        assertEquals("0", text(R.id.best_score_value));
        chooseInDrawer(activity, 1);
        assertEquals("1", text(R.id.best_score_value));
    }

    private void assertFilledTo30(int lesson) {
        // The items of a lesson are its characters plus its words. Each must appear floor(30 / n)
        // or one more times, so 11 items appear 2 or 3 times and 15 items exactly 2 times.
        lcs.setLessonContent(1, lesson);
        int items = lcs.numberOfDanZi + lcs.numberOfCiZu;
        assertEquals(30, lcs.testItemArray.size());
        Map<String, Integer> times = new HashMap<>();
        for (ZiCiObject_Ext item : lcs.testItemArray)
            times.merge(item.ziCi, 1, Integer::sum);
        // This check relies on every item having a distinct ziCi, since equal texts would merge
        // into one key.
        assertEquals(items, times.size());
        for (int count : times.values())
            assertTrue(count == 30 / items || count == 30 / items + 1);
    }

    @Test
    public void everyLessonFillsItsTestTo30WithEvenRepeats() {
        assertFilledTo30(1);    // 11 items
        assertFilledTo30(24);   // 15 items
    }

    @Test
    public void switchingLessonRebuildsTheQuestions() {
        chooseInDrawer(activity, 2);
        // Changing lesson must rebuild testItemArray and update the hints of the same field views.
        assertEquals(lcs.testItemArray.get(0).english, ((EditText) root.findViewById(100)).getHint().toString());
        assertEquals(2, lcs.testItemArray.get(0).lessonNum);
    }
}
