/*
 * Robolectric tests for the typing page that drive its HeEditText4TypingPractice through an
 * InputConnection it creates, as an input method would. The field holds lcs.ziCiString4Typing with
 * the expected word selected. commitText returns true and moves the selection only when the
 * committed text matches what is selected, and accepted commits add to lrAtRuntime.typeWords. Key
 * events sent through the same connection move the selection and show or hide the start controls.
 */
package net.MelbeFen.Android.HeBookLibrary;

import android.content.Context;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.App_Base.HeEditText4TypingPractice;
import net.MelbeFen.Android.HeBookLibrary.App_Main.Main_Activity;
import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;
import net.MelbeFen.Android.HeBookLibrary.Practice.Typing_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static net.MelbeFen.Android.HeBookLibrary.BookTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TypingPracticeTest {

    private Main_Activity activity;
    private LessonContentSingleton lcs;
    private View root;
    private HeEditText4TypingPractice field;
    private InputConnection input;

    @Before
    public void showTheTypingPage() throws Exception {
        activity = start();
        lcs = LessonContentSingleton.getInstance();
        showPage(activity, R.id.action_typing);
        root = page(activity, Typing_Fragment.class).getView();
        field = (HeEditText4TypingPractice) root.findViewById(R.id.lesson_ZiCiStr);
        // The connection is built once from an empty EditorInfo and reused for every commit and
        // key in a test.
        input = field.onCreateInputConnection(new EditorInfo());
    }

    private String selected() {
        // The selected text is the word the page expects to be typed next.
        return field.getText().subSequence(field.getSelectionStart(), field.getSelectionEnd()).toString();
    }

    private void key(int keyCode) {
        // Only ACTION_DOWN is sent; the asserts show that this is enough for the page to react.
        input.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void typingTheSelectedWordMovesOnCountsAndPromptsTheNext() {
        assertEquals(lcs.ziCiString4Typing, field.getText().toString());
        assertEquals("一", selected());
        int typed = lcs.lrAtRuntime.typeWords;

        assertTrue(input.commitText("一", 1));

        assertEquals("二", selected());
        assertEquals(typed + 1, lcs.lrAtRuntime.typeWords);
        assertEquals("" + (typed + 1), ((TextView) root.findViewById(R.id.total_number_input)).getText().toString());
        // The prompt is the next word, a colon, and three space-separated two-digit groups.
        assertEquals("二: 18 00 00", ((TextView) root.findViewById(R.id.ziCiCodePrompt)).getText().toString());
        assertNotNull(((ImageView) root.findViewById(R.id.m1ImageView)).getDrawable());
        assertEquals("Audio/HeBook1/Lesson1/二.mp3", lastPlayed());
    }

    @Test
    public void commitsAreCheckedAgainstTheSelection() {
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals("大小", selected());   // the last word; left from the first wraps
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("一", selected());
        // Eight steps right from 一 land on 大人, the word used for the commits below.
        for (int i = 0; i < 8; i++)
            key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("大人", selected());
        int typed = lcs.lrAtRuntime.typeWords;

        // A commit that does not match, or that is longer than the remaining selection, returns
        // false and leaves the selection where it was; a commit matching the start of the
        // selection is accepted and leaves the rest selected.
        assertFalse(input.commitText("口", 1));          // wrong: refused, nothing changes
        assertEquals("大人", selected());
        assertTrue(input.commitText("大", 1));           // its first character
        assertEquals("人", selected());
        assertFalse(input.commitText("人口", 1));        // longer than what is left
        assertEquals("人", selected());
        assertTrue(input.commitText("人", 1));
        assertEquals("人口", selected());
        assertEquals(typed + 2, lcs.lrAtRuntime.typeWords);

        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(input.commitText("大小", 1));         // the last word wraps to the first
        assertEquals("一", selected());
        assertTrue(input.commitText("十一", 1));         // two characters ending in 一 count as 一
        assertEquals("二", selected());
        assertTrue(input.commitText(new SpannableString("二"), 1));   // styled text, as some input methods commit
        assertEquals("三", selected());
        assertEquals(typed + 6, lcs.lrAtRuntime.typeWords);
    }

    @Test
    public void escShowsTheStartButtonAndStartHidesIt() {
        View prompt = root.findViewById(R.id.plese_use_heinput);
        View startButton = root.findViewById(R.id.startTyping_Button);
        // Start hides the prompt and itself, focuses the field and shows the soft keyboard, which
        // is read through the Robolectric shadow of InputMethodManager.
        startButton.performClick();
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertEquals(View.INVISIBLE, startButton.getVisibility());
        assertTrue(field.hasFocus());
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

        // Escape sent through the input connection makes both views visible again.
        key(KeyEvent.KEYCODE_ESCAPE);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(View.VISIBLE, startButton.getVisibility());
    }
}
