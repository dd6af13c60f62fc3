/*
 * EditText for typing practice over words joined by the full-width comma '，'. setupZiCiString
 * shows the text and records where words start, and setCurrentPosition selects one word. The
 * wrapped input connection turns what the input method commits into progress: a full match moves
 * to the next word, a matching prefix shrinks the selection to the rest of the word, and arrow
 * keys move between words. Every move ends in move2Position, which reports the word index, the
 * selected text and the characters just typed to the listener, so the listener must be set first.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.util.ArrayList;

public class HeEditText4TypingPractice extends EditText {

    private OnHeEditText4TypingPracticeListener customEditTextListener;

    public HeEditText4TypingPractice(Context context) {
        super(context);
    }

    public HeEditText4TypingPractice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeEditText4TypingPractice(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnCustomEditTextListener(OnHeEditText4TypingPracticeListener listener) {
        customEditTextListener = listener;
    }

    /**
     * Touches are left unconsumed and the EditText handling is skipped, so tapping can neither
     * move the cursor nor change the selection.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false; // don't handle Touch Event
    }
    public void setRandomBackgroundColor() {
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return new LessonTypingInputConnection(super.onCreateInputConnection(outAttrs), true);
    }

    private class LessonTypingInputConnection extends InputConnectionWrapper {
        public LessonTypingInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }
        /**
         * No branch forwards the text to the wrapped connection, so typing never changes the
         * practice string. The return value only tells whether the input was recognised.
         */
        @Override
        public boolean commitText(CharSequence inputStr, int newCursorPosition) {
            boolean bHandled = true;

            // whole selected word typed; compared as a String, since input methods may commit
            // styled text
            if (inputStr.toString().equals(currentText))
            {
                finishedZiCi(currentText.length());
            }
            else
            {
                // For example, with the selection 学习, the input 学 gives 1, so inputNumInsideCiZu
                // becomes 1 and the selection shrinks to 习. A later input 习 equals currentText and
                // finishes the word through finishedZiCi(1).
                int nInputCorrect = countCorrectInput(inputStr, currentText);
                if(nInputCorrect>0)
                {
                    inputNumInsideCiZu+=nInputCorrect;
                    // Set only for the move2Position call, so the listener sees how many
                    // characters this commit matched.
                    numOfWordInput = nInputCorrect;
                    move2Position(currentPosition, inputNumInsideCiZu);
                    numOfWordInput =0;
                }
                /**
                 **** Special Case handling
                 * a two-character input ending in 一 counts as typing 一
                 */
                else if(currentText.equals("一"))
                {
                    if((inputStr.length()==2)&&(inputStr.charAt(1)=='一'))
                    {
                        finishedZiCi(1);
                    }
                }
                else if(currentText.charAt(0)=='一')
                {
                    if((inputStr.length()==2)&&(inputStr.charAt(1)=='一'))
                    {
                        inputNumInsideCiZu++;
                        numOfWordInput = 1;
                        move2Position(currentPosition, inputNumInsideCiZu);
                        numOfWordInput=0;
                    }
                }
                else
                {
                    numOfWordInput = 0; //clear
                    bHandled = false;
                }
            }
            return bHandled;
        }
        /**
         * Only SPACE reaches the wrapped connection, and only ESCAPE returns true. DEL, ENTER, the
         * arrows and any other key never edit the text, and the arrows navigate between words on
         * key-down.
         */
        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            boolean bHandled = false;
            //[DEL] and [ENTER] keys are ignored
            if ((event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL)||
                (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            }

            //handling [←] key
            else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                previous();
            }
            //handling [→] key
            else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                next();
            }
            //handling Back key
            else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE)
            {
                customEditTextListener.hideKeyboardForCustomTextView();
                bHandled = true;
            }
            //handling Space key
            else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_SPACE)
            {
                bHandled = super.sendKeyEvent(event);
            }
            return bHandled;
        }
    }

    private String ziCiString;
    /**
     * Start markers: 0 followed by the index of each separator. Text after the last separator has
     * no end marker and is never selected, so n words ending in '，' give n+1 entries; for 学习，上学，
     * the list is [0, 2, 5].
     */
    ArrayList<Integer> seperatorIndexList = new ArrayList<Integer>();
    private int currentPosition = 0;
    private String currentText;
    private int numOfWordInput;
    private int inputNumInsideCiZu = 0;

    /**
     * Returns how many leading characters of the input match the selection. For example, input "学"
     * against "学习" gives 1. It returns 0 when the input is longer than the selection.
     */
    private int countCorrectInput(CharSequence inputStr, String selectedStr)
    {
        int nCount = 0;
        if (inputStr.length()> selectedStr.length())
            return nCount;

        for (int i=0; i< inputStr.length();i++)
        {
            if (selectedStr.charAt(i) == inputStr.charAt(i))
                nCount++;
            else
                break;
        }
        return nCount;
    }
    public void setupZiCiString(String ziCiStr)
    {
        char seperator = '，';
        ziCiString = ziCiStr;
        seperatorIndexList.clear();
        seperatorIndexList.add(0);
        for (int i=0; i<ziCiString.length(); i++)
        {
            if(ziCiString.charAt(i)==seperator)
                seperatorIndexList.add(i);
        }
        setText(ziCiString);
    }
    public void setCurrentPosition(int pos)
    {
        currentPosition = pos;
        numOfWordInput = 0;
        move2Position(currentPosition,0);
    }

    /*
     * offset == 0 : select the whole word at pos
     * offset != 0 : skip the first offset characters of the word
    */
    public void move2Position(int pos, int offset)
    {
        if (pos ==0)// first one, no need for +1
        {
            setSelection(seperatorIndexList.get(pos)+offset, seperatorIndexList.get(pos+1));
        }
        else
        {

            setSelection(seperatorIndexList.get(pos)+1+offset, seperatorIndexList.get(pos+1));
        }
        currentText = ziCiString.substring(getSelectionStart(), getSelectionEnd());
        customEditTextListener.changeSelection(pos, currentText, numOfWordInput);
    }
    /**
     * Advances to the next word, wrapping from the last word (index size-2) back to 0, and clears
     * the progress inside the word. The typed count reaches the listener through numOfWordInput.
     */
    private void finishedZiCi(int numOfZiTyped)
    {
        currentPosition++;
        if (currentPosition == seperatorIndexList.size()-1)// the last one is in the seperatorIndexList, too.
            currentPosition = 0;
        numOfWordInput = numOfZiTyped;
        inputNumInsideCiZu = 0;
        move2Position(currentPosition,0);
        numOfWordInput = 0;
    }
    private void next()
    {
        currentPosition++;
        if (currentPosition == seperatorIndexList.size()-1)// the last one is in the seperatorIndexList, too.
            currentPosition = 0;
        inputNumInsideCiZu = 0;
        numOfWordInput = 0;
        move2Position(currentPosition,0);
    }
    /**
     * Steps back, wrapping from word 0 to the last word at index size-2.
     */
    private void previous()
    {
        currentPosition--;
        if (currentPosition < 0)
            currentPosition = seperatorIndexList.size()-2;
        inputNumInsideCiZu = 0;
        numOfWordInput = 0;
        move2Position(currentPosition,0);
    }
    public interface OnHeEditText4TypingPracticeListener {
        public void hideKeyboardForCustomTextView();
        public void changeSelection(int currentPosition, String currentText, int offset);
    }
}
