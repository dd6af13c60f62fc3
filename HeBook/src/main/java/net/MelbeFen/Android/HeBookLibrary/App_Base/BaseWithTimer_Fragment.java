/*
 * Plays lesson audio from the app assets and keeps a once-a-second time counter going while sound
 * is in use. countDownTimerStart arms a four-second CountDownTimer and a one-second
 * java.util.Timer. Each Timer tick moves to the UI thread, adds a second to the shared total in
 * lcs.lrAtRuntime and to the local counter, and redraws the labels. This goes on until the
 * countdown ends or the page is deselected or paused. Every play call first stops and releases all
 * current players, and the timers, flag and players are static, so all instances share them.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Base;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.MelbeFen.Android.HeBookLibrary.R;

public class BaseWithTimer_Fragment extends Base_Fragment
{
    public static final String ARG_BOOK_ID = "book_id";
    public static final String ARG_ITEM_ID = "item_id";
    public static final int OffsetOfCiZu = 100;
    public static final int OffsetOfErZiCi = 200;
    public static final int OffsetOfDuoZiCi = 300;

    // Timer related
    private static CountDownTimer countDownTimer;
    /**
     * Null whenever counting is stopped; startRefreshTiming creates a Timer only when this is
     * null.
     */
    private static Timer timer4Refresh;
    /**
     * Runs on the UI thread once per tick. The shared total in lcs gains a second first, then the
     * local counter, and only then is the total label redrawn, so the label shows the new value.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            lcs.lrAtRuntime.totalTimeInSecond ++;
            increaseLocalTimeCounter();
            setTimingLabel();
        }
    };
    protected int currentZiCiIndex =0;
    protected String screenName = "";
    /**
     * Starts at 1 and advances only while localTimeTextView is set; nothing in this class assigns
     * that view, so the count stays at 1 unless a subclass sets it.
     */
    protected int localTimeCounterInSecond = 1;
    protected TextView totalTimeTextView = null;
    protected TextView localTimeTextView = null;
    private static boolean bRefreshTimerStarted = false;

    protected View.OnClickListener clickListener = null;
    protected void findAndConnectView()
    {
        totalTimeTextView = (TextView) rootView.findViewById(R.id.total_time_value);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the end of this countdown matters: onTick is empty and onFinish calls stopAllTimer,
        // so counting stops about four seconds after a countDownTimerStart. Each onCreate replaces
        // the static instance.
        countDownTimer = new CountDownTimer(4000, 3900) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                stopAllTimer();
            }
        };

        bRefreshTimerStarted = false;
    }

    @Override
    public void onFragmentDeselected()
    {
        super.onFragmentDeselected();
        // Leaving the page stops the counting, so the total does not grow while another page is
        // shown.
        stopAllTimer();
        Log.d("Debug", "Deselected Page: " + this.getClass().toString());
    }
    @Override
    public void onFragmentSelected()
    {
        super.onFragmentSelected();
        Log.d("Debug", "Selected Page: " + this.getClass().toString());
    }//onFragmentSelected()
    /**
     * The first tick comes at once (delay 0) and then every 1000 ms, so the counters advance as
     * soon as timing starts.
     */
    private void startRefreshTiming()
    {
        if (!bRefreshTimerStarted)
        {
            if (timer4Refresh == null)
            {
                timer4Refresh = new Timer();
                timer4Refresh.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        TimerMethod();
                    }

                }, 0, 1000);
            }
            bRefreshTimerStarted = true;
        }
    }
    /**
     * Starts the four-second countdown and makes sure the refresh Timer is running; a second call
     * while counting keeps the running Timer. countDownTimer is built in onCreate, which must have
     * run first.
     */
    public void countDownTimerStart()
    {
        countDownTimer.start();
        startRefreshTiming();
    }
    /**
     * The Timer reference is dropped because a cancelled java.util.Timer cannot schedule again;
     * the next start builds a new one.
     */
    private void stopAllTimer()
    {
        countDownTimer.cancel();
        if (timer4Refresh != null)
        {
            timer4Refresh.cancel();
            timer4Refresh = null;
        }
        bRefreshTimerStarted = false;
    }
    /**
     * Called on the Timer's background thread; the tick itself is handed to the UI thread. A tick
     * that comes after the page has left its activity is dropped.
     */
    private void TimerMethod() {
        Activity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(Timer_Tick);
    }
    protected void increaseLocalTimeCounter()
    {
        if (localTimeTextView != null) {
            localTimeCounterInSecond++;
            localTimeTextView.setText(getTimeString(localTimeCounterInSecond));
        }
    }

    /**
     * Play ringtone according to the Chapter No.
     * @param bookNum the book number
     * @param chapterNum the chapter (lesson) number
     */
    public void playTone(int bookNum, int chapterNum)
    {
        // Picks the file by chapter range. For example, bookNum 2 and chapterNum 7 give
        // "Audio/HeBook2/book1_6to10.mp3". The "book1_" part stays the same for every book.
        // Chapters above 25 have no file, and nothing plays.
        String tonePath = null;
        if(chapterNum<=5)
        {
            tonePath= "Audio/HeBook"+ bookNum+"/book1_1to5.mp3";
        }
        else if(chapterNum<=10)
        {
            tonePath= "Audio/HeBook"+ bookNum+"/book1_6to10.mp3";
        }
        else if(chapterNum<=15)
        {
            tonePath= "Audio/HeBook"+ bookNum+"/book1_11to15.mp3";
        }
        else if(chapterNum<=20)
        {
            tonePath= "Audio/HeBook"+ bookNum+"/book1_16to20.mp3";
        }
        else if(chapterNum<=25)
        {
            tonePath= "Audio/HeBook"+ bookNum+"/book1_21to25.mp3";
        }
        // Even when the chapter has no file, playSingleAudioFile still stops and releases whatever
        // was playing.
        playSingleAudioFile(tonePath);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Counting ends with the page's activity, so no tick reaches a detached fragment.
        stopAllTimer();
    }
    protected void setTimingLabel() {
        if (totalTimeTextView != null)
            totalTimeTextView.setText(getTimeString(lcs.lrAtRuntime.totalTimeInSecond));
    }


    /**
     * Handling audio play
     */
    private static MediaPlayer mPlayer = null;
    /**
     * Players of the current chained playback, while mPlayer holds a single clip;
     * stopAllMediaPlayer empties both at the start of every play call.
     */
    private static ArrayList<MediaPlayer> mPlayerList = new ArrayList<MediaPlayer>();
    /**
     * A one-character string is played as a single-character entry. Anything longer first tries
     * the whole phrase and, when lcs has no phrase entry, plays the per-character entries in order
     * as one chain. A missing single character plays nothing and leaves the current sound running.
     */
    public void playZiCiSound(String ziCiStr)
    {
        if (ziCiStr.length() == 1)
        {
            ZiCiObject_Ext danZiObj = lcs.provideDanZiObject4DanZi(ziCiStr);
            if (danZiObj != null)
                playSound4ZiCiObject(danZiObj);
        }
        else
        {
            ZiCiObject_Ext ciZuObj = lcs.getCiZuObjec4CiZu(ziCiStr);
            if (ciZuObj != null)
                playSound4ZiCiObject(ciZuObj);
            else
            {
                ArrayList<ZiCiObject_Ext> ziCiObjArr = lcs.provideDanZiObjectArray4CiZu(ziCiStr);
                playSound4ZiCiObjectArray(ziCiObjArr);
            }
        }
    }
    public void playSound4ZiCiObject(ZiCiObject_Ext ziCiObj)
    {
        playSingleAudioFile(ziCiObj.audioFilePathAndName);
    }
    /**
     * prepare runs synchronously before start. Any failure, such as a missing asset or a page with
     * no activity, is printed and swallowed; a half-built mPlayer stays referenced until the next
     * stop releases it.
     */
    protected void playSingleAudioFile(String fileName)
    {
        stopAllMediaPlayer();

        try
        {
            // Logged inside the try, so a null name fails here and is caught like any failure.
            Log.d("PlaySingleAudioFile", fileName);
            mPlayer = new MediaPlayer();
            AssetFileDescriptor descriptor = getActivity().getAssets().openFd(fileName);
            mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mPlayer.prepare();
            mPlayer.setVolume(1.0f, 1.0f);
            mPlayer.setLooping(false);
            mPlayer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void playSingleAudioFileFromExternalStorageDirectory(String fileName)
    {
        stopAllMediaPlayer();

        try
        {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(fileName);
            mPlayer.prepare();
            mPlayer.setVolume(1.0f, 1.0f);
            mPlayer.setLooping(false);
            mPlayer.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Stops any player still playing and releases every one, chained or single. Released players
     * cannot be reused, so every play call builds new ones.
     */
    private void stopAllMediaPlayer()
    {
        for (MediaPlayer mp : mPlayerList)
        {
            if (mp.isPlaying())
                mp.stop();
            mp.release();
        }
        mPlayerList.clear();
        if (mPlayer != null)
        {
            if (mPlayer.isPlaying())
                mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
    /**
     * A file that fails to open or prepare is printed and skipped, so the chain holds only the
     * clips that loaded.
     */
    private void playSound4FileList(ArrayList<String> fileList)
    {
        stopAllMediaPlayer();
        for(String fileName : fileList)
        {
            try
            {
                MediaPlayer mPlayerT;
                mPlayerT = new MediaPlayer();
                AssetFileDescriptor descriptor = getActivity().getAssets().openFd(fileName);
                mPlayerT.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mPlayerT.prepare();
                mPlayerT.setVolume(1.0f, 1.0f);
                mPlayerT.setLooping(false);

                mPlayerList.add(mPlayerT);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Links each player to the next and gives every player but the last a completion listener
        // that restarts timing. With three loaded clips the chain is 0→1→2 and players 0 and 1 get
        // listeners; with zero or one clip the loop body never runs.
        for (int i = 0; i < mPlayerList.size()-1; i++)
        {
            mPlayerList.get(i).setNextMediaPlayer(mPlayerList.get(i+1));
            mPlayerList.get(i).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    countDownTimerStart();
                }
            });
        }
        if (!mPlayerList.isEmpty())
            mPlayerList.get(0).start();
    }
    /**
     * Each phrase found in lcs adds its phrase entry; otherwise its per-character entries are
     * appended in its place. The order of ciZuArr is kept, and everything plays as one chain.
     */
    public void playSound4CiZuArray(ArrayList<String> ciZuArr)
    {
        ArrayList<ZiCiObject_Ext> ziCiObjArr = new ArrayList<ZiCiObject_Ext>();
        for(String ciZuStr : ciZuArr)
        {
            ZiCiObject_Ext ciZuObj = lcs.getCiZuObjec4CiZu(ciZuStr);
            if (ciZuObj != null)
                ziCiObjArr.add(ciZuObj);
            else
                ziCiObjArr.addAll(lcs.provideDanZiObjectArray4CiZu(ciZuStr));
        }
        playSound4ZiCiObjectArray(ziCiObjArr);
    }
    /**
     * Same chaining as playSound4FileList, with asset names taken from each object's
     * audioFilePathAndName.
     */
    public void playSound4ZiCiObjectArray(ArrayList<ZiCiObject_Ext> ziCiObjArr)
    {
        stopAllMediaPlayer();
        for(ZiCiObject_Ext ziCiObj : ziCiObjArr)
        {
            try
            {
                MediaPlayer mPlayerT;
                mPlayerT = new MediaPlayer();
                AssetFileDescriptor descriptor = getActivity().getAssets().openFd(ziCiObj.audioFilePathAndName);
                mPlayerT.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                mPlayerT.prepare();
                mPlayerT.setVolume(1.0f, 1.0f);
                mPlayerT.setLooping(false);

                mPlayerList.add(mPlayerT);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < mPlayerList.size()-1; i++)
        {
            mPlayerList.get(i).setNextMediaPlayer(mPlayerList.get(i+1));
            mPlayerList.get(i).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    countDownTimerStart();
                }
            });
        }
        if (!mPlayerList.isEmpty())
            mPlayerList.get(0).start();
    }

}
