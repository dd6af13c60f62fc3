/*
 * Runs a timed practice game on top of the keyboard fragment: picture views move across an
 * animation area, and labels show counts of correct entries and errors, speed and score.
 * findAndConnectView resets all counters, and onFragmentSelected loads the stored proficiency.
 * updateCounterScoreAndSpeed recomputes speed and score from typedCharCounter and the elapsed
 * seconds. Once both targets are met, it raises the proficiency level and resets the round. The
 * score multiplier combines a number-pad factor set in switchKeyboard2NumPad with a difficulty
 * factor set by the difficulty keys.
 */
package net.MelbeFen.Android.HeBookLibrary.Practice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;
import net.MelbeFen.Android.HeBookLibrary.R;

public class GameBase_Fragment extends BaseWithKeyboard_Fragment {

    public enum HardLevel {
        Easy, Normal, Hard
    }

    /**
     * Changed only in handleHardLevelKey; getHardLevelLocalName maps it to its label.
     */
    public HardLevel hardLevel = HardLevel.Easy;

    // Counter Related
    protected TextView proficiencyLabel, rightCounterLabel, gameScoreLabel, hardLevelLabel, scoreRateLabel, speedLabel, errorPromptLabel, errorCounterLabel, timeCounterLabel;
    protected int totalView, currentProficiency, typedCharCounter, errorCounter;
    /**
     * scoreRate is always numPadScoreRate times gameLevelScoreRate, recomputed whenever either
     * factor changes.
     */
    protected float gameScore, speedPerMinute, numPadScoreRate, gameLevelScoreRate, scoreRate;
    protected boolean bNeedClearState;

    protected ArrayList<HeImageView> animImageViewList = new ArrayList<>();
    protected FrameLayout animationArea = null;

    protected Random randInt = new Random();

    /**
     * Milliseconds each spawned view takes to reach its end position: 10000 for easy and normal,
     * 12000 for hard.
     */
    protected int animDuration = 10000, layerLifeTime;

    private boolean containsDragable = false;

    private boolean dropEventNotHandled(DragEvent dragEvent) {
        return !dragEvent.getResult();
    }

    @Override
    protected void findAndConnectView() {
        super.findAndConnectView();

        localTimeTextView = (TextView)rootView.findViewById(R.id.local_time_value);
        animationArea = (FrameLayout) rootView.findViewById(R.id.animationArea);

        // counter labels
        proficiencyLabel = (TextView) rootView.findViewById(R.id.proficiencyTextView);
        rightCounterLabel = (TextView) rootView.findViewById(R.id.rightCounterTextView);
        gameScoreLabel = (TextView) rootView.findViewById(R.id.gameScoreTextView);
        hardLevelLabel = (TextView) rootView.findViewById(R.id.hardLevelTextView);
        scoreRateLabel = (TextView) rootView.findViewById(R.id.scoreRateTextView);
        speedLabel = (TextView) rootView.findViewById(R.id.speedTextView);
        errorPromptLabel = (TextView) rootView.findViewById(R.id.errorPromptTextView);
        errorCounterLabel = (TextView) rootView.findViewById(R.id.errorCounterTextView);

        totalView = typedCharCounter = 0;
        // Elapsed seconds start at 1, not 0, so the speed formula never divides by zero.
        localTimeCounterInSecond = 1;
        errorCounter = 0;
        gameScore = speedPerMinute = 0f;
        numPadScoreRate = gameLevelScoreRate = scoreRate = 1;

        bNeedClearState = false;
        typedMaTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();

        // Proficiency is read from the runtime record each time the fragment is shown, so a level
        // gained earlier is kept.
        currentProficiency = lcs.lrAtRuntime.proficiency;

        proficiencyLabel.setText(Integer.toString(currentProficiency));
        rightCounterLabel.setText(Integer.toString(typedCharCounter));

        hardLevelLabel.setText(getHardLevelLocalName());
        heKeyboardView.setVisibility(View.VISIBLE);
    }

    protected void updateCounterScoreAndSpeed() {
        rightCounterLabel.setText(Integer.toString(typedCharCounter));
        // Characters per minute from elapsed seconds: 30 correct characters after 90 seconds give
        // 30 / (90 / 60) = 20.0.
        speedPerMinute = typedCharCounter / (localTimeCounterInSecond / 60.0f);
        speedLabel.setText(String.format("%.1f", speedPerMinute));
        // The shown score is recomputed from the counter and the current multiplier, so a later
        // rate change rescales it: 40 characters at rate 1.96 show 78.4.
        gameScoreLabel.setText(String.format("%.1f", typedCharCounter * scoreRate));

        // Both targets scale with the level: at proficiency 0 the player needs 50 correct
        // characters and 10 per minute, at proficiency 2 it needs 150 and 30.
        if (typedCharCounter>=(currentProficiency+1)*50 & speedPerMinute>=(currentProficiency+1)*10) {
            increaseAchievedLevel();
            resetGameValue();
        }
    }

    protected void increaseAchievedLevel() {
        currentProficiency++;
        proficiencyLabel.setText(Integer.toString(currentProficiency));
        // Writing back to the runtime record lets onFragmentSelected restore the new level.
        lcs.lrAtRuntime.proficiency = currentProficiency;
    }

    protected void resetGameValue() {
        // Clears the round's counters and labels but keeps proficiency, difficulty and the score
        // multiplier.
        errorCounter = typedCharCounter = 0;
        localTimeCounterInSecond = 1;
        speedPerMinute = 0f;
        gameScore = 0f;
        totalView = 0;

        errorCounterLabel.setText(Integer.toString(errorCounter));
        rightCounterLabel.setText(Integer.toString(typedCharCounter));
        speedLabel.setText("0");
        gameScoreLabel.setText("0.0");
    }

    @Override
    protected void switchKeyboard2NumPad(boolean isNumberPad) {
        super.switchKeyboard2NumPad(isNumberPad);
        // Number-pad mode multiplies the score by 1.4; together with hard difficulty the rate
        // becomes 1.4 × 1.4 = 1.96.
        if (isNumberPad)
            numPadScoreRate = 1.4f;
        else
            numPadScoreRate = 1f;
        scoreRate = numPadScoreRate * gameLevelScoreRate;
        scoreRateLabel.setText(String.format("%.2f", scoreRate));


    }

    @Override
    protected void handleHardLevelKey(int code) {
        // handle level key
        switch (code) {
            // Easy, normal and hard give score factors 1.0, 1.2 and 1.4; any other code leaves
            // level and duration unchanged but still refreshes the labels.
            case 55:
                hardLevel = HardLevel.Easy;
                gameLevelScoreRate = 1f;
                animDuration = 10000;
                break;
            case 56:
                hardLevel = HardLevel.Normal;
                gameLevelScoreRate = 1.2f;
                animDuration = 10000;
                break;
            case 57:
                hardLevel = HardLevel.Hard;
                gameLevelScoreRate = 1.4f;
                animDuration = 12000;
                break;
            default: ;
        }

        scoreRate = numPadScoreRate * gameLevelScoreRate;
        scoreRateLabel.setText(String.format("%.2f", scoreRate));
        hardLevelLabel.setText(getHardLevelLocalName());
    }

    protected String getHardLevelLocalName() {
        String name = null;
        switch (hardLevel) {
            case Easy:
                name = getResources().getString(R.string.NumPad_Easy);
                break;
            case Normal:
                name = getResources().getString(R.string.NumPad_Normal);
                break;
            case Hard:
                name = getResources().getString(R.string.NumPad_Hard);
                break;
            default:
                break;
        }
        return name;
    }

    public void addAnimatorObjectAndSetAnimation(ZiCiObject_Ext danZiObj) {

        // The area's size is read on every spawn; nextInt needs a positive bound, so the area must
        // be laid out with a width above zero and a height above the margin.
        screenWidth = animationArea.getWidth();
        screenHeight = animationArea.getHeight();
        int xStart, xEnd, yStart, yEnd, viewWidth=screenWidth, viewHeight=screenHeight;

        // NOTE; the grid we see might not be ready yet. take a simple way.
        int marginSpace = viewWidth/4 > 200 ? 200 : viewWidth/4;
        xStart = randInt.nextInt(viewWidth-marginSpace); // width
        xEnd = randInt.nextInt(viewWidth-marginSpace); // width
        yStart = randInt.nextInt(viewHeight-marginSpace); // height
        yEnd = randInt.nextInt(viewHeight-marginSpace); // height

        final HeImageView imageV = new HeImageView(context);
        imageV.danZiObj = danZiObj;
        
        // The file name uses the object's last image index: with numOfImage 3 it ends in 2.png. A
        // failed load is only logged, and the view is still added without a bitmap.
        String fileName = danZiObj.imageFilePathAndName + (danZiObj.numOfImage-1) + ".png";
        try {
            imageV.setImageBitmap(getBitmapFromAsset(fileName));
        } catch (IOException e) {
            e.printStackTrace();
        }

        imageV.setBackgroundColor(Color.WHITE);
        imageV.setX(xStart);
        imageV.setY(yStart);

        // The view is added as a square of half the margin, for example 100 by 100 when the margin
        // is 200.
        animationArea.addView(imageV, marginSpace/2, marginSpace/2);
        animImageViewList.add(imageV);

        // The listener is attached before the animation starts, so when the move ends the view
        // leaves both the list and the layout and the shared input state is cleared.
        imageV.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animImageViewList.remove(imageV);
                animationArea.removeView(imageV);
                imageV.setBackgroundColor(Color.GRAY);
                inputDataServer.clearState();
            }
        });
        totalView++;
        // Moves the view vertically from yStart to yEnd while doubling its size over animDuration
        // milliseconds; x stays at xStart.
        imageV.animate().setDuration(animDuration).y(yEnd).scaleX(2f).scaleY(2f);
        // Each new view also clears any partly typed code and the prompt and error text.
        inputDataServer.clearState();
        typedMaTextView.setText("");
        errorPromptLabel.setText("");
    }
}
