/*
 * On each touch, rechecks the input method and shows the keyboard panel. With the in-app keyboard,
 * it requests focus and consumes the event.
 */
package app.crash;

import android.view.MotionEvent;
import android.view.View;

class ShowOnTouchListener implements View.OnTouchListener {
	final SecureEditText guardedView;

	ShowOnTouchListener(SecureEditText view) {
		guardedView = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		guardedView.checkInputMethod(false);
		guardedView.showKeyboardPanel();
		if (guardedView.useInAppKeyboard) {
			v.requestFocus();
			return true;
		}
		return false;
	}
}
