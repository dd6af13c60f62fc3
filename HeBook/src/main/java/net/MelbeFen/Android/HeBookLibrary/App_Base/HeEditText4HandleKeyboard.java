/*
 * EditText that reports the ESCAPE key to an OnHeEditTextListener. onCreateInputConnection wraps
 * the standard input connection in HeInputConnection, which checks key events sent by the input
 * method and passes everything else on unchanged.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class HeEditText4HandleKeyboard extends EditText {

    private OnHeEditTextListener customEditTextListener;

    public HeEditText4HandleKeyboard(Context context) {
        super(context);
    }

    public HeEditText4HandleKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeEditText4HandleKeyboard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnHeEditTextListener(OnHeEditTextListener listener) {
        customEditTextListener = listener;
    }
    public void TestFunction() {

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new HeInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class HeInputConnection extends InputConnectionWrapper {
        public HeInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            // Only the key-down of ESCAPE is consumed and reported as keyboardHidden; its key-up
            // and all other keys go to the wrapped connection. The listener is called without a
            // null check, so setOnHeEditTextListener must run before such a key can arrive.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) {
                customEditTextListener.keyboardHidden();
                return true;
            }
            return super.sendKeyEvent(event);
        }
    }

    public interface OnHeEditTextListener {
        public void keyboardHidden();
    }
}
