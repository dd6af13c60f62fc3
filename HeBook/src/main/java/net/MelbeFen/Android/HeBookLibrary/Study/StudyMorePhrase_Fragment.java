/*
 * Lists the two-character and longer words that belong to the selected character on the lesson's
 * phrase page, and plays the sound of a selected character or word. onCreateView inflates the
 * layout, picks a per-line limit from the book number, resets currentZiCiIndex to 0 and calls
 * onFragmentSelected, which always renders index 0. For indices of 20 or less, updatePageElements
 * rebuilds both word lists through updateCiZuLayout. For indices of 30 or more, it instead reads
 * the text of a word view that already exists.
 */
package net.MelbeFen.Android.HeBookLibrary.Study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.R;

public class StudyMorePhrase_Fragment extends StudyBase_Fragment {

    private LinearLayout erZiCiFlowLayout;
    private LinearLayout duoZiCiFlowLayout;


    public static StudyMorePhrase_Fragment create() {
        return new StudyMorePhrase_Fragment();
    }

    public static StudyMorePhrase_Fragment create(int bookNumber, int pageNumber) {
        return new StudyMorePhrase_Fragment();
    }


    public StudyMorePhrase_Fragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson_study_phrase, container, false);

        changeBackgroundDrawable(rootView);

        danZiGridview = (GridView) rootView.findViewById(R.id.danZi_GridView2);

        setReadingButtons();
        setRecorderButtons();

        erZiCiFlowLayout = (LinearLayout) rootView.findViewById(R.id.erZiCi_Layout);
        duoZiCiFlowLayout = (LinearLayout) rootView.findViewById(R.id.duoZiCi_Layout);

        listenTimesTextView = (TextView) rootView.findViewById(R.id.listen_times_value);

        // Line limit for the two-character rows: 17 for book 1 and 20 otherwise; the longer-word
        // rows use one less.
        if (lcs.bookNum == 1)
            maxZiShuInLine = 17;
        else
            maxZiShuInLine = 20;

        currentZiCiIndex = 0;

        findAndConnectView();
        onFragmentSelected();

        //add new lesson page hit
        String screenName = "Lesson_" + lcs.lessonNum + "MorePhases";
        googleAnalyticsSendHit(screenName);

        return rootView;
    }


    @Override
    protected void findAndConnectView() {
        super.findAndConnectView();
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        listenTimesTextView.setText("" + lcs.lrAtRuntime.listenTimes);
        // Always shows character 0 rather than the stored current index, and increments
        // listenTimes.
        updatePageElements(0, false);
    }

    /**
     * Rebuilds the word lists for one character. It returns early for indices above 20. It also
     * returns early when the index equals currentZiCiIndex, except for 0, so index 0 is always
     * rebuilt; for example, with currentZiCiIndex 3, a call with 3 keeps the existing rows. This
     * method does not update currentZiCiIndex.
     */
    private void updateCiZuLayout(int idx) {
        if (idx > 20)
            return;

        if (idx == this.currentZiCiIndex && idx != 0)
            return;

        erZiCiArray = lcs.getErZiCiArray4DanZiIndex(idx);

        // Clears the old rows first so the generator does not append to the words of the previous
        // character.
        if (erZiCiFlowLayout.getChildCount() > 0) {
            erZiCiFlowLayout.removeAllViews();
        }

        // Two-character words use the row argument 3 and the OffsetOfErZiCi index offset. Each
        // row's children then receive clickListener so that tapping a word reports its index.
        numberOfErZiCi = generateCiZuTextViewListLayout4StringArray(erZiCiArray, erZiCiFlowLayout, 3, maxZiShuInLine, OffsetOfErZiCi);
        int childcount = erZiCiFlowLayout.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View layoutV = erZiCiFlowLayout.getChildAt(i);
            if (layoutV instanceof LinearLayout) {
                int textViewCount = ((LinearLayout) layoutV).getChildCount();

                for (int j = 0; j < textViewCount; j++) {
                    View tv = ((LinearLayout) layoutV).getChildAt(j);
                    tv.setOnClickListener(clickListener);
                }
            }
        }


        if (duoZiCiFlowLayout.getChildCount() > 0) {
            duoZiCiFlowLayout.removeAllViews();
        }

        duoZiCiArray = lcs.getDuoZiCiArray4DanZiIndex(idx);

        // Longer words use the row argument 4, a line limit one lower than the two-character rows,
        // and OffsetOfDuoZiCi.
        numberOfDuoZiCi = generateCiZuTextViewListLayout4StringArray(duoZiCiArray, duoZiCiFlowLayout, 4, maxZiShuInLine - 1, OffsetOfDuoZiCi);
        childcount = duoZiCiFlowLayout.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View layoutV = duoZiCiFlowLayout.getChildAt(i);
            if (layoutV instanceof LinearLayout) {
                int textViewCount = ((LinearLayout) layoutV).getChildCount();

                for (int j = 0; j < textViewCount; j++) {
                    View tv = ((LinearLayout) layoutV).getChildAt(j);
                    tv.setOnClickListener(clickListener);
                }
            }
        }


        return;
    }


    @Override
    protected void updatePageElements(final int position, boolean withSound) {
        lcs.lrAtRuntime.listenTimes++;
        listenTimesTextView.setText("" + lcs.lrAtRuntime.listenTimes);
        countDownTimerStart();

        // Indices from 21 to 29 skip the rebuild in updateCiZuLayout, but they still index
        // danZiObjArray when sound is requested.
        if (position < 30) {
            updateCiZuLayout(position);

            if (withSound)

                playSound4ZiCiObject(lcs.danZiObjArray.get(position));
        } else {
            // Uses position directly as a view id under rootView, so this branch relies on the
            // generated word views carrying ids equal to their indices.
            String ciZuStr = ((TextView) rootView.findViewById(position)).getText().toString();

            if (withSound) {
                playZiCiSound(ciZuStr);
            }
        }
    }

}
