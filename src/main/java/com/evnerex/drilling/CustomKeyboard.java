/*
 * Wires a KeyboardView from the activity's layout to a key layout resource and hands each key
 * press to MainActivity.KB_input, so the activity passed in has to be a MainActivity or onKey
 * fails its cast. showCustomKeyboard makes the keypad visible and enabled and hides the system
 * soft keyboard, hideCustomKeyboard takes the keypad out of layout, and isCustomKeyboardVisible
 * reads that same visibility.
 */
package com.evnerex.drilling;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The numeric keypad the forms use in place of the system keyboard. Each key goes to the
 * activity's KB_input as its character, "del" or "done".
 */
public class CustomKeyboard {

	private final Activity activity;
	private final Context context;
	private final KeyboardView keyboardView;

	public CustomKeyboard(Activity activity, Context context, int viewId, int keyboardXmlId) {
		this.activity = activity;
		this.context = context;
		// The view id must already be in the activity's content view, or this returns null and the
		// next line throws.
		keyboardView = (KeyboardView) activity.findViewById(viewId);
		keyboardView.setKeyboard(new Keyboard(activity, keyboardXmlId));
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
			@Override public void onKey(int primaryCode, int[] keyCodes) {
				String value;
				if (primaryCode == Keyboard.KEYCODE_DELETE) value = "del";
				else if (primaryCode == Keyboard.KEYCODE_DONE) value = "done";
				else value = String.valueOf((char) primaryCode);
				((MainActivity) CustomKeyboard.this.activity).KB_input(CustomKeyboard.this.context, CustomKeyboard.this.activity, value);
			}
			@Override public void onPress(int primaryCode) {}
			@Override public void onRelease(int primaryCode) {}
			@Override public void onText(CharSequence text) {}
			@Override public void swipeLeft() {}
			@Override public void swipeRight() {}
			@Override public void swipeDown() {}
			@Override public void swipeUp() {}
		});
	}

	public boolean isCustomKeyboardVisible() {
		return keyboardView.getVisibility() == View.VISIBLE;
	}

	public void showCustomKeyboard(View view) {
		keyboardView.setVisibility(View.VISIBLE);
		keyboardView.setEnabled(true);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the view passed in, so that view has to be attached for the
		// system keyboard to close.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void hideCustomKeyboard() {
		keyboardView.setVisibility(View.GONE);
		keyboardView.setEnabled(false);
	}
}
