package net.MelbeFen.Android.HeBookLibrary.Study;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import net.MelbeFen.Android.HeBookLibrary.App_Base.BaseWithTimer_Fragment;
import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiArray_Adapter;
import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;
import net.MelbeFen.Android.HeBookLibrary.R;

/**
 * Base for study pages. DanZi are shown in a grid and the word lists as generated text views, all
 * addressed by one ZiCi index: 0-99 DanZi, 100-199 CiZu, 200-299 2Zi, 300 and up for longer words.
 */
public class StudyBase_Fragment extends BaseWithTimer_Fragment {

    // Audio Record/Play fields start here
    protected static final String LOG_TAG = "AudioRecordTest";
    protected String mFileName4Recording = null;
    protected ImageButton mRecorderButton = null;
    protected MediaRecorder mRecorder = null;
    protected ImageButton mPlayButton = null;
    protected boolean mOnRecording = false;
    protected GridView danZiGridview;
    public ArrayList<String> erZiCiArray = null;
    public ArrayList<String> duoZiCiArray = null;
    /**
     * onNext and onPrevious use these counts as list lengths to wrap the 2Zi (200+) and
     * multi-character (300+) indexes.
     */
    protected int numberOfErZiCi = 0;
    protected int numberOfDuoZiCi = 0;
    protected int maxZiShuInLine = 0;
    protected TextView listenTimesTextView = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Audio record file location
        mFileName4Recording = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The .3gp extension matches the THREE_GPP output format set in startRecording.
        mFileName4Recording += "/HeBook1_Recording.3gp";

        // The default will be the 1st word ...
        currentZiCiIndex = 0;
    }


    @Override
    protected void findAndConnectView() {
        super.findAndConnectView();

        setTimingLabel();
        // Set the previous/next buttons to go up and down the ZiCiIndex
        setPreviousAndNextButtons();

    }



    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();

        // The index is reset after the grid is filled so the selection matches the first grid
        // item, which the layout listener highlights.
        setDanZiGridViewContent();
        // Initialise the current ZiCiIndex to be 0;
        currentZiCiIndex = 0;
    }


    @Override
    public void onPause() {
        super.onPause();
        // A recording is stopped when the fragment pauses so the microphone is not held in the
        // background; the next press of the record button starts a new one.
        if (mRecorder != null) {
            stopRecording();
        }
    }


    public void setReadingButtons() {
        // The "Read All' button
        ImageButton readAllBtn = (ImageButton) rootView.findViewById(R.id.readAllButton);
        readAllBtn.setOnClickListener(clickListener);
        // The "Repeat" button
        ImageButton repeatBtn = (ImageButton) rootView.findViewById(R.id.repeatButton);
        repeatBtn.setOnClickListener(clickListener);
    }


    public void setPreviousAndNextButtons() {
        ImageButton previousBtn = (ImageButton) rootView.findViewById(R.id.previousButton);
        previousBtn.setOnClickListener(clickListener);

        ImageButton nextBtn = (ImageButton) rootView.findViewById(R.id.nextButton);
        nextBtn.setOnClickListener(clickListener);
    }


    public void setRecorderButtons() {
        mRecorderButton = (ImageButton) rootView.findViewById(R.id.recordButton);
        mRecorderButton.setOnClickListener(clickListener);
        mPlayButton = (ImageButton) rootView.findViewById(R.id.playButton);
        mPlayButton.setOnClickListener(clickListener);
    }


    // This contains the OnClickListener for all the buttons/imageviews in current layout
    View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v){
            int id = v.getId();
            // Any view id in this range is taken as a ZiCi index, so offsetOfPosition in the list
            // generators must keep the generated ids inside it. Grid items below 100 come through
            // the grid's item listener instead.
            if (id >= OffsetOfCiZu && id < 330) {
                // Update the selected ZiCiIndex id for the page to show the selected obj at the top
                // center
                updatePageElements(id,true);
                // Change the color for the selected ZiCiIndex textviews
                changeSelectedZiCi(id);
            } else {
                int vid= v.getId();
                if (vid == R.id.ziImageView1) {
                    countDownTimerStart();

                    // Only playback actions restart the timer and add to listenTimes. Recording,
                    // playback of the recording and navigation do not.
                    lcs.lrAtRuntime.listenTimes++;
                    listenTimesTextView.setText(""+lcs.lrAtRuntime.listenTimes);

                    // Play the sound for the chinese text that is selected on the active
                    //  layout.
                    playSound4ImageView(0);
                } else if (vid == R.id.ziImageView2) {
                    countDownTimerStart();

                    lcs.lrAtRuntime.listenTimes++;
                    listenTimesTextView.setText(""+lcs.lrAtRuntime.listenTimes);
                    playSound4ImageView(1);
                } else if (vid == R.id.ziImageView3) {
                    countDownTimerStart();

                    lcs.lrAtRuntime.listenTimes++;
                    listenTimesTextView.setText(""+lcs.lrAtRuntime.listenTimes);
                    playSound4ImageView(2);
                } else if( vid == R.id.recordButton) {
                    onRecord(true);
                } else if (vid == R.id.playButton) {
                    onPlayRecordedFile(true);
                } else if (vid == R.id.readAllButton) {
                    // The count goes up once per Read All press, not once per word read.
                    countDownTimerStart();
                    // Even if only one of the words has been selected, pressing
                    //  the "Read All" button reads all words of the current list
                    lcs.lrAtRuntime.listenTimes++;
                    listenTimesTextView.setText(""+lcs.lrAtRuntime.listenTimes);
                    playAudio4ZiCiArray();
                } else if(vid == R.id.repeatButton) {
                    countDownTimerStart();

                    lcs.lrAtRuntime.listenTimes++;
                    listenTimesTextView.setText(""+lcs.lrAtRuntime.listenTimes);
                    onRepeatSingleZiCiSound();
                } else if (vid == R.id.previousButton) { // Previous
                    onPrevious();
                } else if (vid == R.id.nextButton) { // Next
                    onNext();
                }
            }
        }
    };


    /**
     * Clears linearLayout and refills it with one horizontal row per line. It returns 0 for an
     * empty list.
     */
    protected int generateCiZuTextViewListLayout4StringArray(ArrayList<String> ciZuArr,
                                                             LinearLayout linearLayout,
                                                             int maximumLines,
                                                             int maximumZiShuInLine,
                                                             int offsetOfPosition) {
        // 1. Clean out all the views
        linearLayout.removeAllViews();
        Context context = getActivity();
        // Dynamically create the views, one horizontal linear layout per line
        LinearLayout currentLineLayout = null;
        int lineCounter = 0, viewCounter = 0;
        int lineZiShuCounter = 0, lineTextViewCounter = 0;

        // getDimension returns pixels. Dividing by density turns the value back into dp, so
        // setTextSize, which scales by density itself, does not scale it twice. For example, 30dp
        // at density 2 gives 60px, and 60 / 2 = 30.
        float fontSize = context.getResources().getDimension(R.dimen.ciZu_collectionView_fontSize)
                / getResources().getDisplayMetrics().density;
        if (lcs.bookNum > 1) {
            // From the second book on, list text is drawn at 86% of the base size.
            fontSize = (float)(fontSize * 0.86);
        }
        for (String ciZu : ciZuArr) {
            lineZiShuCounter += ciZu.length();
            // A word stays on the current line while its characters plus one per word already on
            // the line fit in maximumZiShuInLine. With a limit of 6 and words "ab", "cd", "ef":
            // 2+2+1 = 5 fits, then 4+2+2 = 8 does not, so "ef" opens line two.
            if( lineCounter == 0
                    || (lineZiShuCounter + lineTextViewCounter) > maximumZiShuInLine) {
                currentLineLayout = new LinearLayout(context);
                currentLineLayout.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams LLParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                currentLineLayout.setLayoutParams(LLParams);
                linearLayout.addView(currentLineLayout);
                lineCounter++;
                // Set the lineZiShuCounter after adding new line
                lineZiShuCounter = ciZu.length();
                lineTextViewCounter = 0;
            }
            // The line opened for the first word past maximumLines is already added to
            // linearLayout and stays empty. The returned count covers only the views actually
            // placed.
            if (lineCounter > maximumLines) break;
            // 2. Create a text view
            TextView ziCiTV = new TextView(context);
            // View ids double as ZiCi indexes, so the offset selects the range, for example 100
            // for CiZu or 200 for 2Zi. changeSelectedZiCi finds the views again through these ids.
            ziCiTV.setId(viewCounter + offsetOfPosition);
            ziCiTV.setText(ciZu);
            ziCiTV.setTextColor(Color.BLUE);
            ziCiTV.setGravity(Gravity.CENTER);
            ziCiTV.setTextSize(fontSize);
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // The margins follow the font size: at fontSize 20 the left and right margins are 10
            // and the top margin is 5.
            params.setMargins(
                    (int)(fontSize/2.0),
                    (int)(fontSize/4.0),
                    (int)(fontSize/2.0),
                    0);
            ziCiTV.setLayoutParams(params);
            // Add the text view to the currentLineLayout;
            currentLineLayout.addView(ziCiTV);
            viewCounter++;
            lineTextViewCounter++;
        }
        // Return the number of text views added
        return viewCounter;

    }





    protected int generateCiZuTextViewListLayout(ArrayList<ZiCiObject_Ext> ciZuObjArr,
                                                 LinearLayout linearLayout,
                                                 int maximumLines,
                                                 int maximumZiShuInLine,
                                                 int offsetOfPosition) {
        // 1. Clean out all the views
        linearLayout.removeAllViews();
        Context context = getActivity();
        // Dynamically create the views, one horizontal linear layout per line
        LinearLayout currentLineLayout = null;
        int lineCounter = 0, viewCounter = 0;
        int lineZiShuCounter = 0, lineTextViewCounter = 0;

        float fontSize = context.getResources().getDimension(R.dimen.ciZu_collectionView_fontSize)
                / getResources().getDisplayMetrics().density;
        if (lcs.bookNum > 1) {
            fontSize = (float)(fontSize * 0.86);
        }
        for (ZiCiObject_Ext ciZuObj : ciZuObjArr) {
            lineZiShuCounter += ciZuObj.ziCi.length();
            // Same wrapping rule as in the String version: characters plus one per word already on
            // the line, against maximumZiShuInLine.
            if( lineCounter == 0
                    || (lineZiShuCounter + lineTextViewCounter) > maximumZiShuInLine) {
                currentLineLayout = new LinearLayout(context);
                currentLineLayout.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams LLParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                currentLineLayout.setLayoutParams(LLParams);
                linearLayout.addView(currentLineLayout);
                lineCounter++;
                // Set the lineZiShuCounter after adding new line
                lineZiShuCounter = ciZuObj.ziCi.length();
                lineTextViewCounter = 0;
            }
            if (lineCounter > maximumLines) break;
            // 2. Create a text view
            TextView ziCiTV = new TextView(context);
            ziCiTV.setId(viewCounter + offsetOfPosition);
            ziCiTV.setText(ciZuObj.ziCi);
            ziCiTV.setTextColor(Color.BLUE);
            ziCiTV.setGravity(Gravity.CENTER);
            ziCiTV.setTextSize(fontSize);
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            params.setMargins(
                    (int)(fontSize/2.0),
                    (int)(fontSize/4.0),
                    (int)(fontSize/2.0),
                    0);
            ziCiTV.setLayoutParams(params);
            // Add the text view to the currentLineLayout;
            currentLineLayout.addView(ziCiTV);
            viewCounter++;
            lineTextViewCounter++;
        }
        // Return the number of text views added
        return viewCounter;

    }


    protected void setDanZiGridViewContent() {
        danZiGridview.setAdapter(
                new ZiCiArray_Adapter(getActivity(),
                        lcs.danZiObjArray));
        // Also Set the numbers of Columns w.r.t. the data version
        danZiGridview.setNumColumns(lcs.numberOfDanZi/2);

        // Highlight the first item once the grid has been laid out
        ViewTreeObserver vto = danZiGridview.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call so the highlight is applied once. Grid
                // children exist only after layout, which is why this cannot be done right after
                // setAdapter.
                danZiGridview.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                TextView tv = (TextView) danZiGridview.getChildAt(0);
                // These are the same selection colours that changeSelectedZiCi uses, opaque yellow
                // background with red text, so the later reset matches.
                tv.setBackgroundColor(0xFFFFFF00);
                tv.setTextColor(0xFFFF0000);
            }
        });

        // Also set the listener for each item
        danZiGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Grid positions are used directly as DanZi indexes 0 to 99.
                updatePageElements(position, true);
                changeSelectedZiCi(position);
            }
        });

    }


    // ZiCi Index: 0~99: DanZi; 100~199: CiZu; 200~299: 2Zi; 300 and above: >2Zi
    protected void updatePageElements(int position, boolean withSound) {
        // Overridden by the subclasses to update their page elements
    }

    protected void changeSelectedZiCi(int idx) {
        TextView tv;

        // The old selection must be restored before currentZiCiIndex is overwritten below. A word
        // list rebuilt for a new character may no longer hold the old word's view, and then there
        // is nothing to restore. getChildAt counts laid-out children, so it matches a grid
        // position only while that item is on screen.
        if (currentZiCiIndex < OffsetOfCiZu) {
            tv = (TextView) danZiGridview.getChildAt(currentZiCiIndex);
            tv.setTextColor(Color.argb(0xFF, 165, 0, 99));
        } else {
            // For CiZu Textview
            tv = (TextView) rootView.findViewById(currentZiCiIndex);
            if (tv != null) tv.setTextColor(Color.BLUE);
        }
        if (tv != null) tv.setBackgroundColor(0);

        if (idx < OffsetOfCiZu) {
            tv = (TextView) danZiGridview.getChildAt(idx);
        } else {
            // For CiZu Textview
            tv = (TextView) rootView.findViewById(idx);
        }
        tv.setBackgroundColor(0xFFFFFF00);
        tv.setTextColor(0xFFFF0000);

        currentZiCiIndex = idx;
    }


    public void onPrevious() {
        int nextPosition = currentZiCiIndex - 1;
        // The range limits here assume at most 20 DanZi and at most 30 entries in each of the CiZu
        // and 2Zi lists. Stepping back from the first item of a list wraps to that list's last
        // item: from 100 with 12 CiZu, 99 becomes 111, and from 0 the index becomes numberOfDanZi
        // - 1.
        if (nextPosition < 20) {
            if (nextPosition < 0) nextPosition = (lcs.numberOfDanZi - 1);
        } else if (nextPosition < 130) {
            if (nextPosition < OffsetOfCiZu) nextPosition = (lcs.numberOfCiZu - 1) + OffsetOfCiZu;
        } else if (nextPosition < 230) {
            if (nextPosition < OffsetOfErZiCi) nextPosition = (numberOfErZiCi - 1) + OffsetOfErZiCi;
        } else if (nextPosition < OffsetOfDuoZiCi) {
            nextPosition = (numberOfDuoZiCi - 1) + OffsetOfDuoZiCi;
        }
        updatePageElements(nextPosition, true);
        changeSelectedZiCi(nextPosition);
    }


    // Wraps around to the start of the current list at its end
    public void onNext() {
        int nextPosition = currentZiCiIndex + 1;
        // Going past the last item wraps to the first item of the same list: with 10 DanZi, 9 + 1
        // = 10 becomes 0, and with 30 CiZu, 129 + 1 = 130 becomes 100.
        if (nextPosition < OffsetOfCiZu) {
            if (nextPosition == lcs.numberOfDanZi) nextPosition = 0;
        } else if (nextPosition < OffsetOfErZiCi) {
            if (nextPosition == (lcs.numberOfCiZu) + OffsetOfCiZu) nextPosition = OffsetOfCiZu;
        } else if (nextPosition < OffsetOfDuoZiCi) {
            if (nextPosition == (numberOfErZiCi) + OffsetOfErZiCi) nextPosition = OffsetOfErZiCi;
        } else if (nextPosition == (numberOfDuoZiCi) + OffsetOfDuoZiCi) {
            nextPosition = OffsetOfDuoZiCi;
        }

        updatePageElements(nextPosition, true);
        changeSelectedZiCi(nextPosition);
    }

    private enum ZiCiArrayType {
        DANZI, CIZU, ERZICI, DUOZICI, UNKNOWN
    };

    /**
     * Indexes from 350 up give UNKNOWN, and the callers then play nothing.
     */
    private ZiCiArrayType findZiCiArrayType(int itemIndex) {
        ZiCiArrayType listType = ZiCiArrayType.UNKNOWN;
        if (currentZiCiIndex < OffsetOfCiZu) {
            listType = ZiCiArrayType.DANZI;
        } else if (currentZiCiIndex < OffsetOfErZiCi) {
            listType = ZiCiArrayType.CIZU;
        } else if (currentZiCiIndex < OffsetOfDuoZiCi) {
            listType = ZiCiArrayType.ERZICI;
        } else if (currentZiCiIndex < 350) {
            listType = ZiCiArrayType.DUOZICI;
        }
        return listType;
    }


    public void playAudio4ZiCiArray() {
        switch (findZiCiArrayType(currentZiCiIndex)) {
            case DANZI:
                // read out all DanZi
                playSound4ZiCiObjectArray(lcs.danZiObjArray);
                break;
            case CIZU:
                // read out all CiZu
                playSound4ZiCiObjectArray(lcs.ciZuObjArray);
                break;
            case ERZICI:
                // read out all 2Zi;
                playSound4CiZuArray(erZiCiArray);
                break;
            case DUOZICI:
                playSound4CiZuArray(duoZiCiArray);
                break;
            default:
                break;
        }
    }


    // Read the currently selected word four times
    public void onRepeatSingleZiCiSound() {
        // For an UNKNOWN index the list stays empty, and an empty list is passed to playback.
        ArrayList<ZiCiObject_Ext> ziCiObjArr = new ArrayList<ZiCiObject_Ext> ();

        switch (findZiCiArrayType(currentZiCiIndex)) {
            case DANZI:
                // The word will be spoken 4 times instead of once;
                for (int i = 0; i < 4; i++) {
                    ziCiObjArr.add(lcs.danZiObjArray.get(currentZiCiIndex));
                }
                break;
            case CIZU:
                for (int i = 0; i < 4; i++) {
                    ziCiObjArr.add(lcs.ciZuObjArray.get(currentZiCiIndex - OffsetOfCiZu));
                }
                break;
            case ERZICI:
                for (int i = 0; i < 4; i++) {
                    String erZiCiStr = erZiCiArray.get(currentZiCiIndex - OffsetOfErZiCi);
                    ZiCiObject_Ext ciObj = lcs.getCiZuObjec4CiZu(erZiCiStr);
                    if (ciObj != null) {
                        ziCiObjArr.add(ciObj);
                    } else {
                        // A word with no CiZu object is spoken as its separate DanZi, so four
                        // repeats of a two-character word queue 8 entries.
                        ziCiObjArr.addAll(lcs.provideDanZiObjectArray4CiZu(erZiCiStr));
                    }
                }
                break;
            case DUOZICI:
                for (int i = 0; i < 4; i++) {
                    // Use the CiZu object if there is one, otherwise its single DanZi objects
                    String ciZuStr = duoZiCiArray.get(currentZiCiIndex - OffsetOfDuoZiCi);
                    ZiCiObject_Ext ciObj = lcs.getCiZuObjec4CiZu(ciZuStr);
                    if (ciObj != null) {
                        ziCiObjArr.add(ciObj);
                    } else {
                        ziCiObjArr.addAll(lcs.provideDanZiObjectArray4CiZu(ciZuStr));
                    }
                }
                break;
            default:
                break;
        }
        playSound4ZiCiObjectArray(ziCiObjArr);
    }


    private void onPlaySound4Image(int index) {
        if (currentZiCiIndex < OffsetOfCiZu) {
        }
    }


    // Plays the sound of the idx-th DanZi shown in the zi image views
    private void playSound4ImageView(int idx) {

        // For a DanZi selection idx is ignored and the selected DanZi is played. Otherwise idx
        // picks a character of the selected CiZu, so that word needs more than idx characters.
        if(currentZiCiIndex < OffsetOfCiZu) {
            playSound4ZiCiObject(lcs.danZiObjArray.get(currentZiCiIndex));
        } else {
            ArrayList<ZiCiObject_Ext> ciZuObjArr =
            lcs.provideDanZiObjectArray4CiZu(lcs.ciZuObjArray.get(
                    currentZiCiIndex - OffsetOfCiZu).ziCi);
            playSound4ZiCiObject(ciZuObjArr.get(idx));
        }
    }


    private void onRecord(boolean start){
        // 如果没在录音：应该启动录音的模块。从那里进入录音系统的静音/播放/保存音频模块；
        // 如果在录音，那也应该转到那个模块去结束录音？
        if (!mOnRecording)
            startRecording();
        else
            stopRecording();
    }

    // Play from the recorded file
    private void onPlayRecordedFile(boolean start){
        playSingleAudioFileFromExternalStorageDirectory(mFileName4Recording);
    }


    private void startRecording() {
        // First to release all potential in-use resources
        if (mRecorder != null) {
            stopRecording();
        }

        mRecorder = new MediaRecorder();
        // MediaRecorder requires this order: audio source, then output format, then output file
        // and encoder, then prepare, then start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // Note that setOutputFormat must be called before prepare(); We prefer 3gpp file ...
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(mFileName4Recording);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        // Set the max recording period
        mRecorder.setMaxDuration(90*1000);
        // Stop recording once the maximum duration is reached.
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
                    stopRecording ();
            }
        });

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getLocalizedMessage());
            // Nothing can be recorded; the recorder is dropped and the button stays as it is.
            mRecorder.release();
            mRecorder = null;
            return;
        }
        mRecorder.start();
        // The red muted-mic icon shows recording is in progress. stopRecording switches it back.
        mRecorderButton.setImageResource(R.mipmap.device_access_mic_muted);
        // setBackgroundColor works if the png is transparent ...
        mRecorderButton.setBackgroundColor(Color.RED);

        mOnRecording = true;
    }


    private void stopRecording() {

        // First recover the image of the recorder icon
        mRecorderButton.setImageResource(R.mipmap.device_access_mic);
        mRecorderButton.setBackgroundColor(Color.GREEN);

        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
            mOnRecording = false;
        }
    }

}
