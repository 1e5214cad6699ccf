/*
 * Shows a letter, symbol or alternate-symbol keyboard inside BaseKeyboardView and picks the letter
 * layout by language code. A static map from language codes to layout ids is built on first lookup
 * and shared by all instances, with a US layout as the fallback. Every mode switch goes through
 * applyMode, which swaps the keyboard, refreshes key states and labels, and records the mode.
 * Language changes and reloads rebuild the letter keyboard but keep its shift state.
 */
package app.crash;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.Locale;

 class LocalizedKeyboardView extends BaseKeyboardView {

    public static final int MODE_LETTERS = 0;
    public static final int MODE_SYMBOLS = 1;
    public static final int MODE_SYMBOLS_ALT = 2;

    /**
     * Filled lazily by initLayouts; null means it has not been built yet.
     */
    private static HashMap<String, Integer> layoutByLanguage = null;
    private static Integer defaultLayout = null;

    private String systemLanguage = Locale.getDefault().getISO3Language();
    private Keyboard letterKeyboard;
    private Keyboard symbolsKeyboard;
    private Keyboard symbolsAltKeyboard;
    private String languageCode;
    private int currentMode = MODE_LETTERS;

    public LocalizedKeyboardView(Activity activity, AttributeSet attrs, String language, SecureEditText editor) {
        super(activity, attrs);
        languageCode = language;
        letterKeyboard = loadLetterKeyboard(language);
        symbolsKeyboard = new Keyboard(activity, getLayoutId("symbols"));
        symbolsAltKeyboard = new Keyboard(activity, getLayoutId("symbols_alt"));
        setEditor(editor);
        applyMode(MODE_LETTERS);
        setShifted(false);
    }

    private void applyMode(int mode) {
        switch (mode) {
            case MODE_SYMBOLS:
                setKeyboard(symbolsKeyboard);
                break;
            case MODE_SYMBOLS_ALT:
                setKeyboard(symbolsAltKeyboard);
                break;
            case MODE_LETTERS:
            default:
                setKeyboard(letterKeyboard);
                break;
        }
        updateKeyStates();
        updateLabels(getKeyboard());
        // The mode is stored after the swap. An unknown value shows letters but is still stored as
        // given, so toggleShift then does nothing.
        currentMode = mode;
    }

    public int getMode() {
        return currentMode;
    }

    private void initLayouts() {
        layoutByLanguage = new HashMap<>();
        layoutByLanguage.put("no", getLayoutId("letters_no"));
        layoutByLanguage.put("nb", getLayoutId("letters_no"));
        layoutByLanguage.put("nn", getLayoutId("letters_no"));
        layoutByLanguage.put("sv", getLayoutId("letters_se"));
        layoutByLanguage.put("da", getLayoutId("letters_dk"));
        layoutByLanguage.put("de", getLayoutId("letters_de"));
        defaultLayout = getLayoutId("letters_us");
    }

    private Keyboard loadLetterKeyboard(String language) {
        if (layoutByLanguage == null)
            initLayouts();
        // Example: "nb" and "nn" both get the Norwegian layout, while an unlisted code such as
        // "fr" gets null and falls back to the US layout.
        Integer layoutId = layoutByLanguage.get(language);
        if (layoutId == null)
            layoutId = defaultLayout;
        return new Keyboard(context, layoutId);
    }

    @Override
    public void setLanguage(String language) {
        // Passing the same code does nothing, so repeated focus changes do not rebuild the
        // keyboard.
        if (!languageCode.equals(language)) {
            languageCode = language;
            Keyboard oldKeyboard = letterKeyboard;
            letterKeyboard = loadLetterKeyboard(language);
            if (oldKeyboard != null)
                letterKeyboard.setShifted(oldKeyboard.isShifted());
            applyMode(currentMode);
        }
    }

    @Override
    protected void showLetters() {
        applyMode(MODE_LETTERS);
        letterKeyboard.setShifted(false);
    }

    @Override
    protected void toggleShift() {
        if (currentMode == MODE_LETTERS)
            setShifted(!isShifted());
    }

    @Override
    protected void toggleSymbolsAlt() {
        // From letters this also lands on the first symbol page, because every mode other than
        // MODE_SYMBOLS goes to MODE_SYMBOLS.
        if (currentMode == MODE_SYMBOLS)
            applyMode(MODE_SYMBOLS_ALT);
        else
            applyMode(MODE_SYMBOLS);
    }

    @Override
    protected void toggleSymbols() {
        if (currentMode == MODE_LETTERS)
            applyMode(MODE_SYMBOLS);
        else
            applyMode(MODE_LETTERS);
        // In both directions the letter keyboard ends up unshifted, so a return to letters starts
        // unshifted.
        letterKeyboard.setShifted(false);
    }

    @Override
    public void reloadKeyboards() {
        // The shift state is saved before the letter keyboard is replaced; a missing keyboard
        // counts as unshifted.
        boolean isShifted = (letterKeyboard != null) && letterKeyboard.isShifted();
        letterKeyboard = loadLetterKeyboard(languageCode);
        letterKeyboard.setShifted(isShifted);
        symbolsKeyboard = new Keyboard(context, getLayoutId("symbols"));
        symbolsAltKeyboard = new Keyboard(context, getLayoutId("symbols_alt"));
        applyMode(currentMode);
    }

    @Override
    public void resetMode() {
        currentMode = MODE_LETTERS;
        letterKeyboard.setShifted(false);
        applyMode(currentMode);
    }
}
