/*
 * Shared base for the lesson pages. The hosting activity must implement
 * OnFragmentInteractionListener, and onCreate keeps that activity as context and points the static
 * lcs at the LessonContentSingleton, passing it the context. Subclasses get empty selection hooks
 * plus helpers for time text, asset bitmaps and random gradient backgrounds.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Base;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import net.MelbeFen.Android.HeBookLibrary.HeBook.LessonContentSingleton;

public class Base_Fragment extends Fragment {

    protected int screenWidth;
    protected int screenHeight;
    public TrainingProgram trainingProgram;
    public enum TrainingProgram{STUDY, WRITING, WORDGAME, TYPING, TESTING, REPORT,LIST,MOREPHRASE,PRIZE};
    public enum TrainingProgram4HeCharacter{CHARFORMING, STUDY, WRITING, CHARGAME, WORDGAME, TESTING, REPORT,LIST,PRIZE};

    protected View rootView = null;
    protected Context context = null;
    protected void googleAnalyticsSendHit(String screenName)
    {
    }

    private OnFragmentInteractionListener mListener;
    /**
     * Static, so every page shares it; each onCreate reassigns it and calls setupContext with its
     * own activity, so the last page created supplies the latest context.
     */
    protected static LessonContentSingleton lcs = null;

    public Base_Fragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // An activity that does not implement the listener fails attachment with a
            // ClassCastException that names it.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        lcs = LessonContentSingleton.getInstance();
        lcs.setupContext(context);
    }
    public void onFragmentDeselected() {

    }
    public void onFragmentSelected() {

    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Splits seconds into hours, minutes and seconds without zero padding. For example, 3725 gives
     * 1:2:5 (3725/3600 = 1, 125/60 = 2, 3725%60 = 5), and hours are not capped, so 90000 gives
     * 25:0:0.
     */
    public String getTimeString(int timeInSecond)
    {
        int hour = timeInSecond/3600;
        int minute = (timeInSecond%3600)/60;
        int second = timeInSecond%60;
        return String.format("%d:%d:%d", hour, minute, second);
    }
    protected Bitmap getBitmapFromAsset(String strName) throws IOException
    {
        AssetManager assetManager = getActivity().getAssets();
        InputStream istr = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(istr);
        istr.close();

        return bitmap;
    }
    protected int provideRandomColor()
    {
        // Ten entries with cyan, yellow and white listed twice, so each of those three comes up
        // with chance 2/10 and each of the other four with 1/10.
        final int colorArray[] = {Color.CYAN, Color.CYAN, Color.YELLOW, Color.YELLOW, Color.WHITE, Color.WHITE, Color.MAGENTA, Color.GREEN, 0XFFC0C0C0, 0XFFFFB573};
        Random rand = new Random();
        int num = rand.nextInt(colorArray.length);
        return colorArray[num];
    }
    protected void changeBackgroundDrawable(View v)
    {
        int topColor = Color.WHITE;
        int bottomColor = provideRandomColor();
        // Vertical linear gradient from white at the top to the random colour at the bottom.
        GradientDrawable g = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { topColor, bottomColor});
        g.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        v.setBackground(g);
    }
}
