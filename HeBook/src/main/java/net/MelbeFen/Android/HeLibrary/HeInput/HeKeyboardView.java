/*
 * Adds nothing to KeyboardView but the Context and AttributeSet constructor that layout inflation
 * calls.
 */
package net.MelbeFen.Android.HeLibrary.HeInput;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * Shows a HeKeyboard in a layout.
 */
public class HeKeyboardView extends KeyboardView {

    public HeKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
