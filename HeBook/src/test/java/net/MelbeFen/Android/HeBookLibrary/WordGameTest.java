/*
 * Robolectric tests for the falling-word game on a fixed screen set by @Config. Keys go straight
 * to the fragment's onKey, with digits mapped to key codes. Items are dropped by a key, by
 * addAnimationView, or by addAnimatorObjectAndSetAnimation with a chosen object, and the falling
 * one is read from the first child of animationArea. Typing its ma1, ma2 and ma3 pairs finishes
 * it, adds to lrAtRuntime.typeWords and puts the next item in its place. Typing progress lives in
 * the static BaseWithKeyboard_Fragment.inputDataServer, whose maShu is checked for a reset after
 * success, error and cancel.
 */
package net.MelbeFen.Android.HeBookLibrary;

import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;
import net.MelbeFen.Android.HeBookLibrary.App_Main.Main_Activity;
import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;
import net.MelbeFen.Android.HeBookLibrary.Practice.BaseWithKeyboard_Fragment;
import net.MelbeFen.Android.HeBookLibrary.Practice.HeImageView;
import net.MelbeFen.Android.HeBookLibrary.Practice.HeTextView;
import net.MelbeFen.Android.HeBookLibrary.Practice.WordGame_Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static net.MelbeFen.Android.HeBookLibrary.BookTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WordGameTest {

    private Main_Activity activity;
    private LessonContentSingleton lcs;
    private WordGame_Fragment game;
    private View root;

    @Before
    public void showTheWordGame() throws Exception {
        activity = start();
        lcs = LessonContentSingleton.getInstance();
        showPage(activity, R.id.action_wordGame);
        game = page(activity, WordGame_Fragment.class);
        root = game.getView();
    }

    private void press(int code) {
        // The code is passed both as the primary code and as the only entry of the codes array.
        game.onKey(code, new int[]{code});
    }

    private void typeDigits(String digits) {
        for (char digit : digits.toCharArray())
            press(KeyEvent.KEYCODE_0 + (digit - '0'));
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ZiCiObject_Ext falling() {
        // Assumes one child and reads danZiObj from whichever of the two view classes it is; any
        // other view type would throw ClassCastException.
        View item = ((FrameLayout) root.findViewById(R.id.animationArea)).getChildAt(0);
        return item instanceof HeImageView ? ((HeImageView) item).danZiObj : ((HeTextView) item).danZiObj;
    }

    /** The falling item reaches its end untyped and leaves. */
    private void letItFall() {
        // Advances 13 seconds of looper time and requires the area to be empty, so the next step
        // starts with nothing falling.
        ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS);
        assertEquals(0, ((FrameLayout) root.findViewById(R.id.animationArea)).getChildCount());
    }

    /** Types the falling item's whole code, pair by pair; returns the pairs typed. */
    private int typeFallingCode() {
        ZiCiObject_Ext item = falling();
        typeDigits(String.valueOf(item.ma1));
        // A zero ma2 or ma3 ends the code. That is why 人, 中 and 左 take one, two and three pairs in
        // the test below.
        if (item.ma2 == 0)
            return 1;
        typeDigits(String.valueOf(item.ma2));
        if (item.ma3 == 0)
            return 2;
        typeDigits(String.valueOf(item.ma3));
        return 3;
    }

    @Test
    public void aKeyBringsAPictureAndTypingItsCodeScoresAndBringsTheNext() {
        press(KeyEvent.KEYCODE_1);
        FrameLayout area = (FrameLayout) root.findViewById(R.id.animationArea);
        assertEquals(1, area.getChildCount());
        View first = area.getChildAt(0);
        // The first drop on the starting level is a picture.
        assertTrue(first instanceof HeImageView);
        ZiCiObject_Ext item = falling();
        int typeWords = lcs.lrAtRuntime.typeWords;

        int pairs = typeFallingCode();

        assertEquals(typeWords + pairs, lcs.lrAtRuntime.typeWords);
        assertEquals("" + pairs, text(R.id.rightCounterTextView));
        assertEquals(item.audioFilePathAndName, lastPlayed());
        assertEquals(1, area.getChildCount());
        // A different view, not the same one reused, is falling now.
        assertNotSame(first, area.getChildAt(0));
        assertEquals(0, BaseWithKeyboard_Fragment.inputDataServer.typingState.maShu);
    }

    @Test
    public void codesOfOneTwoAndThreePairsEachFinishTheirItem() {
        String[] characters = {"人", "中", "左"};
        int[] pairs = {1, 2, 3};
        for (int i = 0; i < characters.length; i++) {
            ZiCiObject_Ext item = lcs.provideDanZiObject4DanZi(characters[i]);
            letItFall();
            // letItFall has emptied the area, so the object added here is the only child and
            // falling() returns it.
            game.addAnimatorObjectAndSetAnimation(item);
            assertSame(item, falling());
            int counted = lcs.lrAtRuntime.typeWords;
            assertEquals(pairs[i], typeFallingCode());
            assertEquals(counted + pairs[i], lcs.lrAtRuntime.typeWords);
            assertNotSame(item, falling());
        }
    }

    @Test
    public void aWrongDigitCountsAnErrorShowsTheAnswerAndStartsOver() {
        letItFall();
        game.addAnimatorObjectAndSetAnimation(lcs.provideDanZiObject4DanZi("中"));   // 65 93
        // A wrong first digit counts one error, shows the expected pair with its second digit as
        // '-', and resets maShu to 0.
        typeDigits("7");
        assertEquals("1", text(R.id.errorCounterTextView));
        assertEquals("Error, Answer: 6-", text(R.id.errorPromptTextView));
        assertEquals(0, BaseWithKeyboard_Fragment.inputDataServer.typingState.maShu);

        // Here the first digit is right and the second wrong, so the prompt shows the full pair 65
        // and the error count reaches 2.
        typeDigits("64");
        assertEquals("2", text(R.id.errorCounterTextView));
        assertEquals("Error, Answer: 65", text(R.id.errorPromptTextView));
        assertEquals(0, BaseWithKeyboard_Fragment.inputDataServer.typingState.maShu);

        typeDigits("6");
        // Cancelling a half-typed pair resets maShu, so the item can still be finished from the
        // start in two pairs.
        press(-3);   // cancel
        assertEquals(0, BaseWithKeyboard_Fragment.inputDataServer.typingState.maShu);
        assertEquals(2, typeFallingCode());
    }

    @Test
    public void theLevelKeysSwitchLevelRateAndWhatFalls() {
        // Key 56 gives Normal at rate 1.68 and drops one-character text views; 57 gives Hard at
        // 1.96 with words of two or more characters; 55 gives Easy at 1.40.
        press(56);
        assertEquals("Normal", text(R.id.hardLevelTextView));
        assertEquals("1.68", text(R.id.scoreRateTextView));
        press(KeyEvent.KEYCODE_1);
        View item = ((FrameLayout) root.findViewById(R.id.animationArea)).getChildAt(0);
        assertTrue(item instanceof HeTextView);
        assertEquals(1, ((HeTextView) item).getText().length());

        letItFall();
        press(57);
        assertEquals("Hard", text(R.id.hardLevelTextView));
        assertEquals("1.96", text(R.id.scoreRateTextView));
        // addAnimationView drops an item without a key, using the level set above.
        game.addAnimationView();
        assertTrue(falling().ziCi.length() >= 2);

        press(55);
        assertEquals("Easy", text(R.id.hardLevelTextView));
        assertEquals("1.40", text(R.id.scoreRateTextView));
    }

    @Test
    public void everyCharacterOfTheLessonFallsTheLastToo() {
        java.util.Set<String> fallen = new java.util.HashSet<>();
        // 120 drops must be enough for every character of the lesson to fall, including the last.
        // Distinct ziCi values are compared with numberOfDanZi.
        for (int i = 0; i < 120; i++) {
            game.addAnimationView();
            fallen.add(falling().ziCi);
            letItFall();
        }
        assertEquals(lcs.numberOfDanZi, fallen.size());
    }

    @Test
    public void theSoundKeyTurnsTheItemsSoundOff() {
        // Key -136 turns item sound off, so typing a whole code adds nothing to playedFiles.
        press(-136);
        press(KeyEvent.KEYCODE_1);
        int played = playedFiles().size();
        typeFallingCode();
        assertEquals(played, playedFiles().size());
    }

    @Test
    public void proficiencyRisesOnceFiftyPairsAreTypedFastEnough() {
        int proficiency = lcs.lrAtRuntime.proficiency;
        press(KeyEvent.KEYCODE_1);
        int pairs = 0;
        // The loop stops at the first rise or once 50 pairs are typed. Because pairs grows a whole
        // item at a time, it can end a little past 50, and pairs >= 50 shows the rise did not come
        // earlier.
        while (pairs < 50 && lcs.lrAtRuntime.proficiency == proficiency)
            pairs += typeFallingCode();
        assertEquals(proficiency + 1, lcs.lrAtRuntime.proficiency);
        assertTrue(pairs >= 50);
        assertEquals("" + (proficiency + 1), text(R.id.proficiencyTextView));
        // the count starts again from the pair that reached the threshold
        assertTrue(Integer.parseInt(text(R.id.rightCounterTextView)) < 3);
    }
}
