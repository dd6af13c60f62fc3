/*
 * Holds one TypingState, passes each typed number code to it and returns its boolean answer;
 * clearState resets that same state between inputs.
 */
package net.MelbeFen.Android.HeBookLibrary.App_Base;

import net.MelbeFen.Android.HeLibrary.HeInput.Setting;
import net.MelbeFen.Android.HeLibrary.HeInput.TypingState;

public class HeInput_DataServer_4_Number {
	
	public TypingState typingState = new TypingState();
	public Setting setting;
	
	public void clearState(){
		typingState.clearState();
	}
	
	private String typedString;
	
	public boolean typingCharAndNumber(int typedShuMa){		
		
		return typingState.typeShuMa(typedShuMa);
	}
}
