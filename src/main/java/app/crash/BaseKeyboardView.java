package app.crash;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.Selection;
import android.util.AttributeSet;

abstract class BaseKeyboardView extends KeyboardView implements KeyboardView.OnKeyboardActionListener {

    protected Context context;
    protected SecureEditText editor = null;

    BaseKeyboardView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
        context = activity;
        setOnKeyboardActionListener(this);
    }

    int getLayoutId(String name) {
        return context.getResources().getIdentifier(name, "xml", context.getPackageName());
    }

    void setEditor(SecureEditText editor) {
        this.editor = editor;
    }

    // Shows the sticky (shift) keys as on while the keyboard is shifted.
    void updateKeyStates() {
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            if (key.sticky)
                key.on = isShifted();
        }
        invalidateAllKeys();
    }

    // Labels the letter keys in the case they type.
    void updateLabels(Keyboard keyboard) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes.length > 0 && Character.isLetter(key.codes[0])) {
                char c = (char) key.codes[0];
                key.label = String.valueOf(keyboard.isShifted() ? Character.toUpperCase(c) : Character.toLowerCase(c));
            }
        }
        invalidateAllKeys();
    }

    public void resetKeyState() {
        for (Keyboard.Key key : getKeyboard().getKeys())
            key.pressed = false;
        updateKeyStates();
    }

    public abstract void setLanguage(String language);

    public abstract void reloadKeyboards();

    public abstract void resetMode();

    protected abstract void showLetters();

    protected abstract void toggleShift();

    protected abstract void toggleSymbolsAlt();

    protected abstract void toggleSymbols();

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        reloadKeyboards();
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        switch (primaryCode) {
            case Keyboard.KEYCODE_SHIFT:
                toggleShift();
                break;
            case Keyboard.KEYCODE_MODE_CHANGE:
                toggleSymbols();
                break;
            case Keyboard.KEYCODE_ALT:
                toggleSymbolsAlt();
                break;
            case Keyboard.KEYCODE_DELETE:
                deleteBeforeCursor();
                break;
            case Keyboard.KEYCODE_DONE:
                editor.hideKeyboardPanel();
                break;
            default:
                char c = (char) primaryCode;
                onText(String.valueOf(isShifted() ? Character.toUpperCase(c) : c));
                if (isShifted())
                    showLetters(); // shift holds for one character
                break;
        }
        updateKeyStates();
        updateLabels(getKeyboard());
    }

    private void deleteBeforeCursor() {
        Editable text = editor.getText();
        int start = Selection.getSelectionStart(text);
        int end = Selection.getSelectionEnd(text);
        if (start == end && start > 0)
            start--;
        if (start >= 0 && start < end)
            text.delete(start, end);
    }

    @Override
    public void onText(CharSequence chars) {
        Editable text = editor.getText();
        int start = Math.max(Selection.getSelectionStart(text), 0);
        int end = Math.max(Selection.getSelectionEnd(text), 0);
        text.replace(Math.min(start, end), Math.max(start, end), chars);
    }

    @Override
    public void onPress(int primaryCode) {
        for (KeyEventListener listener : editor.getListeners())
            listener.onKeyEvent(System.nanoTime(), KeyEventListener.ACTION_DOWN, primaryCode);
    }

    @Override
    public void onRelease(int primaryCode) {
        for (KeyEventListener listener : editor.getListeners())
            listener.onKeyEvent(System.nanoTime(), KeyEventListener.ACTION_UP, primaryCode);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
