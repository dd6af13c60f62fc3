/*
 * Turns presses on a 4x5 custom keyboard into input for a shared number-code input server, and
 * passes the results to hook methods that subclasses override. onCreate builds the server and the
 * keyboard. findAndConnectView must run after onCreate, because it attaches curKeyboard to the
 * view and registers this fragment as the key listener. onKey sends control keys and the three
 * difficulty keys to handleControlKey, and every other key to handleCharAndNumber, which calls
 * handleTypingState once the server accepts a code. The server and keyboards are static, so all
 * instances share them and each onCreate replaces them.
 */
package net.MelbeFen.Android.HeBookLibrary.Practice;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.App_Base.BaseWithTimer_Fragment;
import net.MelbeFen.Android.HeBookLibrary.App_Base.HeInput_DataServer_4_Number;
import net.MelbeFen.Android.HeBookLibrary.R;
import net.MelbeFen.Android.HeLibrary.HeInput.HeKeyboard;
import net.MelbeFen.Android.HeLibrary.HeInput.HeKeyboardView;
import net.MelbeFen.Android.HeLibrary.HeInput.TypingState;

public class BaseWithKeyboard_Fragment extends BaseWithTimer_Fragment
        implements KeyboardView.OnKeyboardActionListener {

    protected static final String TAG = "HeCharacter";

    /**
     * Static and shared by every instance; each onCreate replaces it with a new keyboard built
     * from R.xml.keyboard_4x5.
     */
    protected static HeKeyboard keyboard_4x5 = null;
    protected static HeKeyboard curKeyboard = null;

    /**
     * Holds the typing state that handleCancelKey, handleCharAndNumber and subclasses read; being
     * public static, other classes reach the same instance, and each onCreate replaces it.
     */
    public static HeInput_DataServer_4_Number inputDataServer = null;
    protected TextView typedMaTextView = null;
    protected HeKeyboardView heKeyboardView = null;

    protected boolean bNumPad = false; // 是否是数字输入状态
    /**
     * Toggled by key code -136 in handleControlKey.
     */
    protected boolean bGameSoundOn = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inputDataServer = new HeInput_DataServer_4_Number();

        keyboard_4x5 = new HeKeyboard(this.getActivity(), R.xml.keyboard_4x5);
        curKeyboard = keyboard_4x5;
    }

    @Override
    protected void findAndConnectView() {
        super.findAndConnectView();

        typedMaTextView = (TextView) rootView.findViewById(R.id.typedMaText);

        heKeyboardView = (HeKeyboardView) rootView.findViewById(R.id.heKeyboardView);
        heKeyboardView.setOnKeyboardActionListener(this);

        // setup standard keyboard.
        heKeyboardView.setKeyboard(curKeyboard);
    }

    @Override
    public void onFragmentDeselected() {
        super.onFragmentDeselected();
    }

    // Labels the difficulty level keys (codes 55, 56, 57).
    protected void setKeyboard4CharSet() {
        // Only keyboard_4x5 is relabelled, whichever keyboard is current; keys are matched on
        // their first code, so a key whose codes start with 55, 56 or 57 gets the easy, normal or
        // hard label.
        for (Keyboard.Key key : keyboard_4x5.getKeys()) {
            switch (key.codes[0]) {
                case 55:
                    key.label = getString(R.string.NumPad_Easy);
                    break;
                case 56:
                    key.label = getString(R.string.NumPad_Normal);
                    break;
                case 57:
                    key.label = getString(R.string.NumPad_Hard);
                    break;
                default:
                    break;
            }
        }
    }

    // this code can be run to switch between Char and Number on the keyboard.
    protected void switchKeyboard2NumPad(boolean isNumberPad) {
        // In this class the switch only shows the typed-code text for the number pad and hides it
        // otherwise; curKeyboard is left unchanged and subclasses add their own effects. Nothing
        // happens before findAndConnectView has found the text view.
        if (typedMaTextView!=null)
            if (isNumberPad)
                typedMaTextView.setVisibility(View.VISIBLE);
            else
                typedMaTextView.setVisibility(View.GONE);
    }

    // ###################################################################
    // ###################################################################
    // OnKeyboardActionListener
    // ###################################################################
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Codes 55 to 57 are treated as control keys even when curKeyboard does not mark them so,
        // which keeps them out of the number path.
        if (curKeyboard.isControlKey(primaryCode) || (primaryCode >= 55 && primaryCode <= 57))
            handleControlKey(primaryCode);
        else {
            handleCharAndNumber(primaryCode, keyCodes);
        }
    }

    /**
     * Cancel, the sound toggle and the four arrow codes act in any training program; the
     * difficulty keys act only when trainingProgram's ordinal is above 1, that is the third
     * constant or later, and are otherwise ignored.
     */
    protected void handleControlKey(int primaryCode) {
        switch (primaryCode) {
            case Keyboard.KEYCODE_CANCEL:
                handleCancelKey();
                break;
            case -136:
                bGameSoundOn = !bGameSoundOn;
                break;
            case -37:
            case -38:
            case -39:
            case -40:
                handleArrowKey(primaryCode);
                break;
            case 55:
            case 56:
            case 57:
                // difficulty level
                if (trainingProgram.ordinal()>1)
                    handleHardLevelKey(primaryCode);
            default:
                break;
        }
    }

    /**
     * Hook for subclasses; receives 55, 56 or 57.
     */
    protected void handleHardLevelKey(int code) {
    }

    protected void handleCancelKey() {
        // When maShu is zero or less nothing has been typed, so the state is left alone.
        if (inputDataServer.typingState.maShu > 0)
            inputDataServer.typingState.clearState();
    }

    /**
     * Hook for subclasses; receives -37, -38, -39 or -40.
     */
    protected void handleArrowKey(int arrowKeyCode) {
    }

    private void handleCharAndNumber(int primaryCode, int[] keyCodes) {
        // The key code is converted before typing; typingCharAndNumber returns true when it
        // accepts the value, and only then is the updated typingState passed on.
        int shuMa = curKeyboard.convertHeShuMaKey2ShuMa(primaryCode);
        // Handle number
        if (inputDataServer.typingCharAndNumber(shuMa)) {
            handleTypingState(inputDataServer.typingState);
        }
    }

    /**
     * Hook called with the shared server's typingState after each accepted key.
     */
    protected void handleTypingState(TypingState typedShuMaState) {
    }

    /**
     * The remaining callbacks are required by OnKeyboardActionListener and do nothing here.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }
}
