/*
 * Shows one lesson's study page: a single character or a multi-character word group, with its
 * explanation text, up to three images and a listen counter. onCreateView inflates the layout,
 * attaches clickListener to the three image views, picks a per-line character limit from the book
 * number, and then calls onFragmentSelected. onFragmentSelected rebuilds the word-group rows and
 * calls updatePageElements. That method restarts the countdown timer, increments
 * lcs.lrAtRuntime.listenTimes, and branches on the index: values below 30 select a single
 * character, larger values select a word group.
 */
package net.MelbeFen.Android.HeBookLibrary.Study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;
import net.MelbeFen.Android.HeBookLibrary.R;

public class StudyMain_Fragment extends StudyBase_Fragment {

    /**
     * These three fields are static, so every instance of this fragment shares them, and they hold
     * the views found by the most recent onCreateView.
     */
    private static ImageView ziImageView1 = null;
    private static ImageView ziImageView2 = null;
    private static ImageView ziImageView3 = null;
    private ImageView theThirdImageView;


    private LinearLayout ciZuLayout;

    public static StudyMain_Fragment create() {
        return new StudyMain_Fragment();
    }

    public static StudyMain_Fragment create(int bookNumber, int lessonNumber) {
        return new StudyMain_Fragment();
    }

    public StudyMain_Fragment() {
        super();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_lesson_study_main, container, false);
        changeBackgroundDrawable(rootView);

        ziImageView1 = (ImageView) rootView.findViewById(R.id.ziImageView1);
        ziImageView1.setOnClickListener(clickListener);
        ziImageView2 = (ImageView) rootView.findViewById(R.id.ziImageView2);
        ziImageView2.setOnClickListener(clickListener);
        theThirdImageView = ziImageView3 = (ImageView) rootView.findViewById(R.id.ziImageView3);
        ziImageView3.setOnClickListener(clickListener);

        danZiGridview = (GridView) rootView.findViewById(R.id.danZi_GridView);

        listenTimesTextView = (TextView) rootView.findViewById(R.id.listen_times_value);


        setReadingButtons();
        setRecorderButtons();


        // Line limit passed to the row generator: 18 characters for book 1 and 21 for any other
        // book.
        if (lcs.bookNum == 1)
            maxZiShuInLine = 18;
        else
            maxZiShuInLine = 21;

        ciZuLayout = (LinearLayout) rootView.findViewById(R.id.ciZu_Layout);

        findAndConnectView();
        // Called during creation so the current index is rendered straight away; because
        // updatePageElements increments listenTimes, this first render also counts as a listen.
        onFragmentSelected();

        //add new lesson page hit
        String screenName = "Lesson_" + lcs.lessonNum + "Study";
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

        // Shows the stored count first; updatePageElements then increments it and overwrites this
        // text.
        listenTimesTextView.setText("" + lcs.lrAtRuntime.listenTimes);
        setCiZuGridViewContent();

        updatePageElements(currentZiCiIndex, false);
    }


    protected void setCiZuGridViewContent() {
        // Rebuilds the word-group rows from lcs.ciZuObjArray, offsetting their indices by
        // OffsetOfCiZu, and stores the returned count in lcs.numberOfCiZu. Only LinearLayout rows
        // are scanned, and each child view in a row receives clickListener; any other direct child
        // of ciZuLayout is skipped.
        lcs.numberOfCiZu = generateCiZuTextViewListLayout(lcs.ciZuObjArray, ciZuLayout, 3, maxZiShuInLine, OffsetOfCiZu);
        int childcount = ciZuLayout.getChildCount();
        for (int i = 0; i < childcount; i++) {
            View layoutV = ciZuLayout.getChildAt(i);
            if (layoutV instanceof LinearLayout) {
                int textViewCount = ((LinearLayout) layoutV).getChildCount();

                for (int j = 0; j < textViewCount; j++) {
                    View tv = ((LinearLayout) layoutV).getChildAt(j);
                    tv.setOnClickListener(clickListener);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void updatePageElements(int idx, boolean withSound) {
        countDownTimerStart();

        lcs.lrAtRuntime.listenTimes++;
        listenTimesTextView.setText("" + lcs.lrAtRuntime.listenTimes);
        // Indices below 30 address lcs.danZiObjArray directly; any larger index is taken as a word
        // group.
        if (idx < 30) {
            TextView explainTxtView = (TextView) rootView.findViewById(R.id.explanationLabel);
            explainTxtView.setText(lcs.getExplainationString(idx));

            ZiCiObject_Ext danObj = lcs.danZiObjArray.get(idx);

            if (withSound) {
                playSound4ZiCiObject(danObj);
            }

            String fileName = danObj.imageFilePathAndName;

            try {
                // The third image view is made visible here because an earlier two-character word
                // group may have set it to GONE.
                theThirdImageView.setVisibility(View.VISIBLE);

                // With at most three images, files 0 to 2 are loaded; otherwise files 1 to 3 are
                // loaded, so file 0 is skipped. For example, numOfImage 5 with path "p" loads
                // "p1.png", "p2.png" and "p3.png".
                if (danObj.numOfImage <= 3) {
                    ziImageView1.setImageBitmap(getBitmapFromAsset(fileName + "0.png"));
                    ziImageView2.setImageBitmap(getBitmapFromAsset(fileName + "1.png"));
                    ziImageView3.setImageBitmap(getBitmapFromAsset(fileName + "2.png"));
                } else {
                    ziImageView1.setImageBitmap(getBitmapFromAsset(fileName + "1.png"));
                    ziImageView2.setImageBitmap(getBitmapFromAsset(fileName + "2.png"));
                    ziImageView3.setImageBitmap(getBitmapFromAsset(fileName + "3.png"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Maps the page index back to a position in ciZuObjArray by subtracting OffsetOfCiZu;
            // the text shown is the group's english field instead of an explanation string.
            ZiCiObject_Ext ciZuObj = lcs.ciZuObjArray.get(idx - OffsetOfCiZu);
            TextView explainTxtView = (TextView) rootView.findViewById(R.id.explanationLabel);
            explainTxtView.setText(ciZuObj.english);

            if (withSound) {
                playSound4ZiCiObject(ciZuObj);
            }

            // For each component character, the image with the highest file number is shown. For
            // example, numOfImage 4 gives file "…3.png". The first two entries are read without a
            // size check.
            ArrayList<ZiCiObject_Ext> danZiObjArr = lcs.provideDanZiObjectArray4CiZu(ciZuObj.ziCi);
            try {
                ziImageView1.setImageBitmap(getBitmapFromAsset(danZiObjArr.get(0).imageFilePathAndName +
                        (danZiObjArr.get(0).numOfImage - 1) + ".png"));
                ziImageView2.setImageBitmap(getBitmapFromAsset(danZiObjArr.get(1).imageFilePathAndName +
                        (danZiObjArr.get(1).numOfImage - 1) + ".png"));
                // A list of exactly two characters hides the third view; any other size loads
                // entry 2 into it.
                if (danZiObjArr.size() == 2)
                    theThirdImageView.setVisibility(View.GONE);
                else {
                    theThirdImageView.setVisibility(View.VISIBLE);
                    ziImageView3.setImageBitmap(getBitmapFromAsset(danZiObjArr.get(2).imageFilePathAndName +
                            (danZiObjArr.get(2).numOfImage - 1) + ".png"));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
