package app.crash;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {
	final SecureEditText owner;

	TextChangeWatcher(SecureEditText controller) {
		owner = controller;
	}

	// Returns the single character added to old to give nuovo, or 0 if the length did not grow by exactly one
	private char findInsertedChar(String old, String nuovo)
	{
		if (nuovo.length() - old.length() == 1) {
			for (int i = 0; i < old.length(); i++) {
				if (old.charAt(i) != nuovo.charAt(i))
					return nuovo.charAt(i);
			}
			return nuovo.charAt(nuovo.length() - 1);
		}
		return 0;
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		long timestamp = System.nanoTime();
		String newpackage = s.toString();
		if (count - before == 1) {
			char insertedChar = findInsertedChar(owner.inputMethodPackage, newpackage);
			if (insertedChar != 0) {
				for (KeyEventListener listener : owner.listeners) {
					listener.onCharEvent(timestamp, insertedChar);
				}
			}
		}
		owner.inputMethodPackage = newpackage;
		owner.checkInputMethod(true);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}
