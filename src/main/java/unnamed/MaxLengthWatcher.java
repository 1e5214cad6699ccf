/*
 * Watches an EditText and, after each edit, reports through two optional listeners whether its
 * text length is exactly at the limit or under it.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class MaxLengthWatcher implements TextWatcher {
    private final int maxLength;
    private final EditText editText;
    private final FullListener onFullListener;
    private final BelowLimitListener onBelowListener;

    public MaxLengthWatcher(EditText pEditText, int pMaxLength, FullListener pOnFullListener, BelowLimitListener pOnBelowListener) {
        editText = pEditText;
        maxLength = pMaxLength;
        onFullListener = pOnFullListener;
        onBelowListener = pOnBelowListener;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Reads the EditText's current text, not s. Example with maxLength 4: length 4 calls
        // onFull, 3 calls onBelowLimit, and 5 calls neither. A null listener is skipped.
        if (editText.getText().length() == maxLength) {
            if (onFullListener != null) {
                onFullListener.onFull();
            }
        } else if (editText.getText().length() < maxLength) {
            if (onBelowListener != null) {
                onBelowListener.onBelowLimit();
            }
        }
    }
}
