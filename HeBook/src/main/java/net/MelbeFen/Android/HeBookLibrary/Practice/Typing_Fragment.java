/*
 * Shows a practice string in a custom edit text and, as the cursor moves through it, displays the
 * codes and Image/ZiGen pictures for the selected word. onCreateView inflates the layout, wires
 * the views and calls onFragmentSelected directly, which loads lcs.ziCiString4Typing and restores
 * the saved cursor position. The edit text's listener stores each new position and word count in
 * lcs and then calls updatePageElements. updatePageElements looks the word up in lcs and fills the
 * prompt text and three image views. The start button focuses the edit text and asks for the soft
 * keyboard, hiding the hint and button until the edit text asks to show them again.
 */
package net.MelbeFen.Android.HeBookLibrary.Practice;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import net.MelbeFen.Android.HeBookLibrary.App_Base.BaseWithTimer_Fragment;
import net.MelbeFen.Android.HeBookLibrary.App_Base.HeEditText4TypingPractice;
import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;
import net.MelbeFen.Android.HeBookLibrary.R;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Typing_Fragment#create} factory method to
 * create an instance of this fragment.
 */
public class Typing_Fragment extends BaseWithTimer_Fragment {
    /**
     * The fragment argument key for the single-character string.
     */
    public static final String ARG_DANZI_STRING = "danZiString";

    // 实际的呈现字符串显示的EditText.
    public HeEditText4TypingPractice editTextView;

    public TextView pleaseUseHeInputTextView;
    public Button startTypingButton;

    private ImageView m1ImageView = null;
    private ImageView m2ImageView = null;
    private ImageView m3ImageView = null;
    private TextView ziCiCodePromptTextView = null;
    private TextView numOfWordInputTextView = null;

    /**
     * changeSelection saves the position in lcs so it survives reselection, and adds the newly
     * typed word count to the runtime total before refreshing the page.
     */
    protected HeEditText4TypingPractice.OnHeEditText4TypingPracticeListener editTextListener = new HeEditText4TypingPractice.OnHeEditText4TypingPracticeListener() {
        @Override
        public void changeSelection(int position, String selectedText, int numberOfWordInput) {
            lcs.typingStringZiCiIndex = position;
            lcs.lrAtRuntime.typeWords += numberOfWordInput;
            updatePageElements(selectedText, true);
        }

        @Override
        public void hideKeyboardForCustomTextView(){
            pleaseUseHeInputTextView.setVisibility(View.VISIBLE);
            startTypingButton.setVisibility(View.VISIBLE);
        }
    };

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // Only the start button is handled; clicks from any other view using this listener are
            // ignored.
            if (vid == R.id.startTyping_Button) {
                showKeyboardLocal();
            }
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment Typing_Fragment.
     */
    public static Typing_Fragment create() {
        // No arguments bundle is set; the fragment takes its text and position from lcs when
        // selected.
        return new Typing_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_lesson_typing, container, false);
        changeBackgroundDrawable(rootView);
        findAndConnectView();
        // onFragmentSelected is called here directly so the string and position are loaded as soon
        // as the views exist.
        onFragmentSelected();
        // The hit name includes the lesson number, for example Lesson_3Type for lesson 3.
        googleAnalyticsSendHit("Lesson_"+lcs.lessonNum+"Type");
        return rootView;
    }

    @Override
    protected void findAndConnectView() {
        super.findAndConnectView();

        m1ImageView = (ImageView) rootView.findViewById(R.id.m1ImageView);
        m2ImageView = (ImageView) rootView.findViewById(R.id.m2ImageView);
        m3ImageView = (ImageView) rootView.findViewById(R.id.m3ImageView);

        ziCiCodePromptTextView = (TextView) rootView.findViewById(R.id.ziCiCodePrompt);
        numOfWordInputTextView = (TextView) rootView.findViewById(R.id.total_number_input);

        // Initialize the table of contents for ci zu.
        editTextView = (HeEditText4TypingPractice) rootView.findViewById(R.id.lesson_ZiCiStr);
        editTextView.setOnCustomEditTextListener(editTextListener);

        startTypingButton = (Button) rootView.findViewById(R.id.startTyping_Button);
        pleaseUseHeInputTextView = (TextView) rootView.findViewById(R.id.plese_use_heinput);

        startTypingButton.setOnClickListener(clickListener);
    }

    @Override
    public void onFragmentDeselected() {
        super.onFragmentDeselected();

        // Hides the soft keyboard only when some view in the activity has focus, since the window
        // token comes from that view.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null)
            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();

        setTimingLabel();

        // string might be changed, always need to set.
        editTextView.setupZiCiString(lcs.ziCiString4Typing);
        numOfWordInputTextView.setText(""+ lcs.lrAtRuntime.typeWords);
        // Restores the cursor after the string is set, from the index that changeSelection keeps
        // updated.
        editTextView.setCurrentPosition(lcs.typingStringZiCiIndex);
    }

    // Shows the soft keyboard for the typing field.
    private void showKeyboardLocal() {
        editTextView.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT requests the keyboard without forcing it; the hint and button are hidden
        // whether or not it appears.
        imm.showSoftInput(editTextView, InputMethodManager.SHOW_IMPLICIT);
        pleaseUseHeInputTextView.setVisibility(View.INVISIBLE);
        startTypingButton.setVisibility(View.INVISIBLE);
    }

    private void updatePageElements(String ziCiStr, boolean withSound) {
        // The countdown is started again on every selection change.
        countDownTimerStart();

        numOfWordInputTextView.setText("" + lcs.lrAtRuntime.typeWords);
        ZiCiObject_Ext ciZuObj;
        // Strings longer than one character are looked up as word groups and single characters as
        // single-character objects; either lookup may return null.
        if (ziCiStr.length() > 1)
            ciZuObj = lcs.getCiZuObjec4CiZu(ziCiStr);
        else
            ciZuObj = lcs.provideDanZiObject4DanZi(ziCiStr);

        if (ciZuObj != null) {
            if (withSound)
                playSound4ZiCiObject(ciZuObj);

            // Each code is zero-padded to two digits: codes 3, 15 and 7 give the word, a colon,
            // then 03 15 07.
            String promptText = ciZuObj.ziCi + ": " +
                    String.format("%02d", ciZuObj.ma1) + " " +
                    String.format("%02d", ciZuObj.ma2) + " " +
                    String.format("%02d", ciZuObj.ma3);
            // 组词的提示区
            ziCiCodePromptTextView.setText(promptText);

            // An IOException on any image skips the ones after it, and those keep their previous
            // bitmaps.
            try {
                String fileName = getZiGenImageFileName(ciZuObj.ma1);
                m1ImageView.setImageBitmap(getBitmapFromAsset(fileName));
                fileName = getZiGenImageFileName(ciZuObj.ma2);
                m2ImageView.setImageBitmap(getBitmapFromAsset(fileName));
                fileName = getZiGenImageFileName(ciZuObj.ma3);
                m3ImageView.setImageBitmap(getBitmapFromAsset(fileName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (ziCiStr.length()>= 2) {
            ArrayList<ZiCiObject_Ext> danZiObjArr = lcs.provideDanZiObjectArray4CiZu(ziCiStr);
            if (withSound)
                playSound4ZiCiObjectArray(danZiObjArr);
            int m1,m2,m3,m4;
            // Two characters use the first two codes of each; three use the first code of each
            // plus the last one's second code; four or more use the first code of the first four.
            if (danZiObjArr.size() == 2) {
                m1 = danZiObjArr.get(0).ma1;
                m2 = danZiObjArr.get(0).ma2;
                m3 = danZiObjArr.get(1).ma1;
                m4 = danZiObjArr.get(1).ma2;
            } else if (danZiObjArr.size() == 3) {
                m1 = danZiObjArr.get(0).ma1;
                m2 = danZiObjArr.get(1).ma1;
                m3 = danZiObjArr.get(2).ma1;
                m4 = danZiObjArr.get(2).ma2;
            } else {
                m1 = danZiObjArr.get(0).ma1;
                m2 = danZiObjArr.get(1).ma1;
                m3 = danZiObjArr.get(2).ma1;
                m4 = danZiObjArr.get(3).ma1;
            }
            // All four codes appear in the prompt, but only the first three get images.
            String promptText = (String.format("%02d", m1) + " " +
                    String.format("%02d", m2) + " " +
                    String.format("%02d", m3) + " " +
                    String.format("%02d", m4));
            ziCiCodePromptTextView.setText(promptText);
            try {
                String fileName = getZiGenImageFileName(m1);
                m1ImageView.setImageBitmap(getBitmapFromAsset(fileName));
                fileName = getZiGenImageFileName(m2);
                m2ImageView.setImageBitmap(getBitmapFromAsset(fileName));
                fileName = getZiGenImageFileName(m3);
                m3ImageView.setImageBitmap(getBitmapFromAsset(fileName));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getZiGenImageFileName(int ma) {
        // Code 12 maps to Image/ZiGen/12.png; the value is not zero-padded, unlike in the prompt
        // text.
        return "Image/ZiGen/"+ma+".png";
    }
}
