/*
 * Runs a typing game on a numeric keypad. One target at a time, either a character image or a
 * character or word in text, moves across the animation area, and the player types its number code
 * one digit at a time. handleTypingState spawns a target when none is on screen and otherwise
 * passes the typed state to checkTyping4FlyView. That method compares the state with the target's
 * codes ma1, ma2 and ma3, counts errors and hits, and spawns the next target after the last code
 * matches. animTextViewList and the inherited animImageViewList hold the targets on screen, and
 * addAnimationView adds one only when both are empty.
 */
package net.MelbeFen.Android.HeBookLibrary.Practice;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.MelbeFen.Android.HeBookLibrary.App_Base.Base_Fragment;
import net.MelbeFen.Android.HeBookLibrary.App_Base.ZiCiObject_Ext;
import net.MelbeFen.Android.HeBookLibrary.R;
import net.MelbeFen.Android.HeLibrary.HeInput.TypingState;

public class WordGame_Fragment extends GameBase_Fragment {
	//~  ----------------------------------------------------------------------
	private ArrayList<HeTextView> animTextViewList = new ArrayList<HeTextView>();
	//~  ----------------------------------------------------------------------
	public WordGame_Fragment() {
		// Required empty public constructor
	}// WordGame_Fragment;

	public static WordGame_Fragment create() {
		return new WordGame_Fragment();
	}// create;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_word_game,
									container, false);

		trainingProgram = Base_Fragment.TrainingProgram.WORDGAME;
		screenName = "WordGame";

		findAndConnectView();

		//~   For HeKeyboard4x5View
		bNumPad = true;
		curKeyboard = keyboard_4x5;
		heKeyboardView.setKeyboard(curKeyboard);
		switchKeyboard2NumPad(bNumPad);
		setKeyboard4CharSet();

		return rootView;
	}// onCreateView;

	@Override
	public void onFragmentSelected() {
		super.onFragmentSelected();
		// Set after the super call so it replaces any duration the base class sets on selection;
		// each target takes 10000 ms, ten seconds, to finish its move.
		animDuration = 10000;
	}// onFragmentSelected;

	@Override
	protected void handleTypingState(TypingState typedShuMaState) {
		super.handleTypingState(typedShuMaState);

		// With no target on screen, the key press only spawns one, and the typed state is not
		// checked against anything.
		if (animImageViewList.size() == 0 &&
			animTextViewList.size() == 0) {
			addAnimationView();
		} else {
			typedMaTextView.setVisibility(View.VISIBLE);
			// Only a non-null state restarts the countdown and is checked, so checkTyping4FlyView
			// always finds a target in one of the two lists.
			if (typedShuMaState != null) {
				countDownTimerStart();
				checkTyping4FlyView(typedShuMaState);
			}// if
		}// if
	}// handleTypingState;

	public void addAnimationView() {
		if (animImageViewList.size() > 0 ||
			animTextViewList.size() > 0) {
			return;
		}// if

		int randPickItem = 0;

		// 0: image of a single character, 1: single character text, 2: word text
		switch (hardLevel.ordinal()) {
		// The switch handles ordinals 0 to 2 only; any other difficulty adds nothing, and the next
		// key press tries again.
		case 0:
			// nextInt needs a positive bound, so the chosen list must not be empty.
			randPickItem = randInt.nextInt(lcs.danZiObjArray.size());
			addAnimatorObjectAndSetAnimation(lcs.danZiObjArray.get(randPickItem));
			Log.d("FileName:", lcs.danZiObjArray.get(randPickItem).imageFilePathAndName);
			break;
		case 1:
			randPickItem = randInt.nextInt(lcs.danZiObjArray.size());
			addTextViewAndSetAnimation(lcs.danZiObjArray.get(randPickItem));
			break;
		case 2:
			randPickItem = randInt.nextInt(lcs.ciZuObjArray.size());
			addTextViewAndSetAnimation(lcs.ciZuObjArray.get(randPickItem));
			break;
		}// switch;
	}// addAnimationView;

	public void addTextViewAndSetAnimation(final ZiCiObject_Ext ziCiObj) {

		// The area size is read on every call. Width and height must each exceed 200 pixels or
		// nextInt gets a bound that is not positive; for a width of 1080, xStart falls in 0 to
		// 879.
		screenWidth = animationArea.getWidth();
		screenHeight = animationArea.getHeight();

		int xMax = screenWidth;
		int yMax = screenHeight;

		int xStart = randInt.nextInt(xMax - 200);
		randInt.nextInt(xMax - 200);
		int yStart = randInt.nextInt(yMax - 200);
		int yEnd = randInt.nextInt(yMax - 200);

		// Show text view
		final HeTextView textV = new HeTextView(context);
		textV.danZiObj = ziCiObj;

		textV.setText(ziCiObj.ziCi);
		textV.setBackgroundColor(Color.RED);
		textV.setTextColor(Color.YELLOW);
		textV.setTextSize(42);
		textV.setGravity(Gravity.CENTER);
		textV.setX(xStart);
		textV.setY(yStart);

		// Width is 64 pixels per character and height is 74, so a two-character word gets a 128 by
		// 74 view.
		animationArea.addView(textV, ziCiObj.ziCi.length() * 64, 74);
		animTextViewList.add(textV);

		// If the move finishes before the code is typed, the view leaves the list and the area, so
		// the next key press spawns a fresh target.
		textV.animate().setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animTextViewList.remove(textV);
				animationArea.removeView(textV);
				textV.setBackgroundColor(Color.GRAY);
			}// onAnimationEnd;
		});

		totalView += 1;

		// The view slides vertically from yStart to yEnd over animDuration while growing to twice
		// its size; x never changes.
		textV.animate()
			 .setDuration(animDuration)
			 .y(yEnd)
			 .scaleX(2)
			 .scaleY(2);// textV animation;

		// Input is cleared so typing for the new target starts with no digits.
		inputDataServer.clearState();
		typedMaTextView.setText("");
		errorPromptLabel.setText("");
	}// addTextViewAndSetAnimation;

	/**
	 * maShu is the number of digits typed. Odd counts are checked against the tens digit of a code
	 * and even counts against the whole two-digit code. For example, with ma1 = 47, typing 4
	 * matches 47/10 and shows "4-", and the second digit must then give 47.
	 */
	public void checkTyping4FlyView(TypingState typedState) {

		ZiCiObject_Ext danZiObj = null;
		HeImageView imageView = null;
		HeTextView textView = null;
		boolean bImageView = false;
		boolean bTextView = false;

		// Only the first target is checked, and an image target takes precedence over a text
		// target.
		if (animImageViewList.size() > 0) {
			bImageView = true;
			danZiObj = animImageViewList.get(0).danZiObj;
			imageView = animImageViewList.get(0);
		} else if (animTextViewList.size() > 0) {
			bTextView = true;
			danZiObj = animTextViewList.get(0).danZiObj;
			textView = animTextViewList.get(0);
		}// if

		switch (typedState.maShu) {
		case 1:
			//~   When the first digit is wrong, reset to the very beginning
			if (typedState.ma1 != danZiObj.ma1/10) {
				// A wrong digit counts an error, resets the typing state and shows the expected
				// digit or code.
				inputDataServer.typingState.typeShuMa(100);
				typedMaTextView.setText("");
				errorCounter += 1;
				errorCounterLabel.setText(Integer.toString(errorCounter));
				errorPromptLabel.setText("Error, Answer: " + Integer.toString(danZiObj.ma1/10) + "-");
				break;
			}// if;

			typedMaTextView.setText(Integer.toString(typedState.ma1) + "-");
			errorPromptLabel.setText("");
			break;
		case 2:
			if (typedState.ma1 != danZiObj.ma1) {
				inputDataServer.typingState.typeShuMa(100);
				errorCounter += 1;
				errorCounterLabel.setText(Integer.toString(errorCounter));
				errorPromptLabel.setText("Error, Answer: " + Integer.toString(danZiObj.ma1));
				break;
			}// if;

			// A ma2 of 0 means the code ends after ma1, so a correct ma1 already completes the
			// target.
			if (danZiObj.ma2 == 0) {
				typedCharCounter += 1;
				lcs.lrAtRuntime.typeWords += 1;
				updateCounterScoreAndSpeed();
				if (bGameSoundOn) {
					playSound4ZiCiObject(danZiObj);
				}// if;
				// The animation is cancelled before the view is removed, so the target stops
				// moving before the next one is spawned.
				if (bImageView) {
					imageView.animate().cancel();
					animImageViewList.remove(imageView);
					animationArea.removeView(imageView);
				} else if (bTextView) {
					textView.animate().cancel();
					animTextViewList.remove(textView);
					animationArea.removeView(textView);
				}// if;
				// The next target is added before the input is cleared, and addAnimationView
				// clears it as well for text targets.
				addAnimationView();

				inputDataServer.clearState();
				typedMaTextView.setText("");
				errorPromptLabel.setText("");
				break;
			}// if;

			// Each correct two-digit code counts as one typed unit, so a target with three codes
			// adds three to the counters.
			typedCharCounter += 1;
			lcs.lrAtRuntime.typeWords += 1;
			updateCounterScoreAndSpeed();
			typedMaTextView.setText(Integer.toString(typedState.ma1));
			errorPromptLabel.setText("");
			break;
		case 3:
			if (typedState.ma2 != danZiObj.ma2/10) {
				inputDataServer.typingState.typeShuMa(100);
				errorCounter += 1;
				errorCounterLabel.setText(Integer.toString(errorCounter));
				errorPromptLabel.setText("Error, Answer: " + Integer.toString(danZiObj.ma2/10) + "-");
				break;
			}// if;

			typedMaTextView.setText(Integer.toString(typedState.ma1) + " " +
									Integer.toString(typedState.ma2) + "-");
			errorPromptLabel.setText("");
			break;
		case 4:
			if (typedState.ma2 != danZiObj.ma2) {
				inputDataServer.typingState.typeShuMa(100);
				errorCounter += 1;
				errorCounterLabel.setText(Integer.toString(errorCounter));
				errorPromptLabel.setText("Error, Answer: " + Integer.toString(danZiObj.ma2));
				break;
			}// if;
			//~   correctly typed ma2
			if (danZiObj.ma3 == 0) {
				typedCharCounter += 1;
				lcs.lrAtRuntime.typeWords += 1;
				updateCounterScoreAndSpeed();
				if (bGameSoundOn) {
					playSound4ZiCiObject(danZiObj);
				}// if;
				if (bImageView) {
					imageView.animate().cancel();
					animImageViewList.remove(imageView);
					animationArea.removeView(imageView);
				} else if (bTextView) {
					textView.animate().cancel();
					animTextViewList.remove(textView);
					animationArea.removeView(textView);
				}// if;
				addAnimationView();
				inputDataServer.clearState();
				typedMaTextView.setText("");
				errorPromptLabel.setText("");
				break;
			}// if;
			//~   ma3 > 0;

			typedCharCounter += 1;
			lcs.lrAtRuntime.typeWords += 1;
			updateCounterScoreAndSpeed();
			typedMaTextView.setText(	Integer.toString(typedState.ma1) + " " +
										Integer.toString(typedState.ma2));
			errorPromptLabel.setText("");
			break;// case 4;
		case 5:
			if (typedState.ma3 != danZiObj.ma3/10) {
				inputDataServer.typingState.typeShuMa(100);
				errorCounter += 1;
				errorCounterLabel.setText(Integer.toString(errorCounter));
				errorPromptLabel.setText("Error, Answer: " + Integer.toString(danZiObj.ma3/10) + "-");
				break;
			}// if;

			typedMaTextView.setText(Integer.toString(typedState.ma1) + " " +
									Integer.toString(typedState.ma2) + " " +
									Integer.toString(typedState.ma3) + "-");
			errorPromptLabel.setText("");
			break;
		case 6:
			// Six digits is the longest code, so a correct ma3 always completes the target.
			if (typedState.ma3 != danZiObj.ma3) {
				errorCounter += 1;
				errorCounterLabel.setText(Integer.toString(errorCounter));
				inputDataServer.typingState.typeShuMa(100);
				errorPromptLabel.setText("Error, Answer: " + Integer.toString(danZiObj.ma3));
				break;
			}// if;

			typedCharCounter += 1;
			lcs.lrAtRuntime.typeWords += 1;
			updateCounterScoreAndSpeed();
			if (bGameSoundOn) {
				playSound4ZiCiObject(danZiObj);
			}// if;

			if (bImageView) {
				imageView.animate().cancel();
				animImageViewList.remove(imageView);
				animationArea.removeView(imageView);
			} else if (bTextView) {
				textView.animate().cancel();
				animTextViewList.remove(textView);
				animationArea.removeView(textView);
			}// if;

			addAnimationView();
			inputDataServer.clearState();
			typedMaTextView.setText("");
			break;
		}// switch
	}// checkTyping4FlyView;
}// class WordGame_Fragment;
