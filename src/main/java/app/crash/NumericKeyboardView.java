package app.crash;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;

// The in-app keyboard for number, phone and date/time fields: one digits layout, no shift or symbol pages.
class NumericKeyboardView extends BaseKeyboardView {

    NumericKeyboardView(Activity activity, AttributeSet attrs, SecureEditText editor) {
        super(activity, attrs);
        setEditor(editor);
        reloadKeyboards();
    }

    @Override
    public void setLanguage(String language) {
        // digits are the same in every language
    }

    @Override
    public void reloadKeyboards() {
        setKeyboard(new Keyboard(context, getLayoutId("numeric")));
    }

    @Override
    public void resetMode() {
        setShifted(false);
    }

    @Override
    protected void showLetters() {
        setShifted(false);
    }

    @Override
    protected void toggleShift() {
        // the digits layout has no shift key
    }

    @Override
    protected void toggleSymbolsAlt() {
        // the digits layout has no symbol pages
    }

    @Override
    protected void toggleSymbols() {
        // the digits layout has no symbol pages
    }
}
