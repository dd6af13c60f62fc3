package net.MelbeFen.Android.HeLibrary.HeInput;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.view.KeyEvent;

/**
 * The numeric keyboard: its digit keys carry KeyEvent.KEYCODE_0 to KEYCODE_9 (7-16), so that the
 * level keys 55-57 stay apart; control keys (cancel -3, sound -136, arrows -37..-40) are
 * negative.
 */
public class HeKeyboard extends Keyboard {

    public HeKeyboard(Context context, int xmlLayoutResId) {
        super(context, xmlLayoutResId);
    }

    public boolean isControlKey(int code) {
        return code < 0;
    }

    public int convertHeShuMaKey2ShuMa(int code) {
        return code - KeyEvent.KEYCODE_0;
    }
}
