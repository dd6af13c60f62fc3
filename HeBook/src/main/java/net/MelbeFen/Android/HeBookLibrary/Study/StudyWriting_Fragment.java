/*
 * Runs the lesson's writing-practice page, which feeds the selected character's images into a
 * WriteView and counts the writing strokes. findAndConnectView binds the WriteView, the stroke
 * counter, the grid and the explanation label, then runs the base setup. onCreateView does not
 * call onFragmentSelected itself, so the counter and the character appear only once
 * onFragmentSelected is invoked. The WriteView listener increments lcs.lrAtRuntime.strikeTimes and
 * restarts the countdown timer at the start of each stroke.
 */
package net.MelbeFen.Android.HeBookLibrary.Study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import net.MelbeFen.Android.HeBookLibrary.App_Base.WriteView;
import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;
import net.MelbeFen.Android.HeBookLibrary.R;

public class StudyWriting_Fragment extends StudyBase_Fragment {


    private TextView strikeTimesTextView = null;
    private TextView danZiExplainationTextView = null;

    public static final String ARG_DANZI_STRING = "danZiString";

    private WriteView writeView;

    public static StudyWriting_Fragment create() {
        return new StudyWriting_Fragment();
    }

    public static StudyWriting_Fragment create(int bookNumber, int lessonNumber) {
        return new StudyWriting_Fragment();
    }

    public StudyWriting_Fragment() {
        super();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_lesson_study_writing, container, false);
        changeBackgroundDrawable(rootView);

        findAndConnectView();

        // Resets the selection so the first onFragmentSelected shows character 0.
        currentZiCiIndex = 0;

        // add new lesson page hit
        String screenName = "Lesson_" + lcs.lessonNum + "Write";
        googleAnalyticsSendHit(screenName);

        return rootView;
    }


    @Override
    protected void findAndConnectView() {

        // The views are bound before super.findAndConnectView() runs, so danZiGridview is already
        // assigned when the base setup executes.
        writeView = (WriteView) rootView.findViewById(R.id.writeView);
        writeView.setWriteViewListener(writeViewListener );

        strikeTimesTextView = (TextView) rootView.findViewById(R.id.strike_times_value);

        danZiGridview = (GridView) rootView.findViewById(R.id.danZi_GridView);

        danZiExplainationTextView = (TextView) rootView.findViewById(R.id.explanationLabel_WritingPage);

        super.findAndConnectView();
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();

        strikeTimesTextView.setText("" + lcs.lrAtRuntime.strikeTimes);

        updatePageElements(currentZiCiIndex, false);
    }


    /**
     * Unlike the other study pages, this does not change listenTimes; it restarts the timer, shows
     * the explanation, optionally plays the sound and reloads the WriteView.
     */
    @Override
    protected void updatePageElements(int idx, boolean withSound) {
        countDownTimerStart();

        danZiExplainationTextView.setText(lcs.getExplainationString(idx));

        ZiCiObject_Ext danZiObj = lcs.danZiObjArray.get(idx);

        if (withSound) {
            playSound4ZiCiObject(danZiObj);
        }

        int imageNum = danZiObj.numOfImage;

        // Caps the image count handed to WriteView at 3. For example, numOfImage 5 passes 3, while
        // 2 passes 2 unchanged.
        if (imageNum > 3)
            imageNum = 3;

        writeView.setViewBehave(danZiObj.imageFilePathAndName, imageNum, null);
    }

    /**
     * Each stroke start increments the shared strike count, refreshes the label and restarts the
     * countdown timer.
     */
    protected WriteView.OnWriteViewListener writeViewListener = new WriteView.OnWriteViewListener () {
        @Override
        public void strikeStart()
        {
            lcs.lrAtRuntime.strikeTimes ++;
            strikeTimesTextView.setText(""+ lcs.lrAtRuntime.strikeTimes);
            countDownTimerStart();
        }
    };
}
