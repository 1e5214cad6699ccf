/*
 * Sends each single-character insertion to every key listener with a nanosecond timestamp. It
 * finds the character by comparing the new text with the previous text stored on the view, then
 * rechecks the input method.
 */
package app.crash;

import android.text.Editable;
import android.text.TextWatcher;

class TextChangeWatcher implements TextWatcher {
	final SecureEditText owner;

	TextChangeWatcher(SecureEditText view) {
		owner = view;
	}

	// Returns the single character added to old to give updated, or 0 if the length did not grow by exactly one
	private char findInsertedChar(String old, String updated)
	{
		if (updated.length() - old.length() == 1) {
			// Example: old "abc" and updated "abxc" first differ at index 2, so 'x' is returned.
			// With "ab" to "abc" no index differs, so the last character is returned.
			for (int i = 0; i < old.length(); i++) {
				if (old.charAt(i) != updated.charAt(i))
					return updated.charAt(i);
			}
			return updated.charAt(updated.length() - 1);
		}
		return 0;
	}

	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		long timestamp = System.nanoTime();
		String newText = s.toString();
		if (count - before == 1) {
			char insertedChar = findInsertedChar(owner.previousText, newText);
			if (insertedChar != 0) {
				for (KeyEventListener listener : owner.listeners) {
					listener.onCharEvent(timestamp, insertedChar);
				}
			}
		}
		// Updated after the comparison and on every change, so the next insertion is compared with
		// the current text.
		owner.previousText = newText;
		owner.checkInputMethod(true);
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	public void afterTextChanged(Editable s) {
	}
}
