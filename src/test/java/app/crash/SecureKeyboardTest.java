package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// The secure in-app keyboard: SecureEditText in an Activity, the stand-in shield answering
// LUdReAin / P_lVDX6y from Settings.Secure.DEFAULT_INPUT_METHOD and shield.trustedImes / shield.keyboardMode.
@RunWith(RobolectricTestRunner.class)
public class SecureKeyboardTest {
    private static final String TRUSTED = "com.android.inputmethod.latin/.LatinIME";
    private static final String UNTRUSTED = "com.example.logger/.LoggerIme";

    private ActivityController<Activity> controller;
    private Activity activity;
    private FrameLayout container;

    @After
    public void tearDown() {
        System.clearProperty("shield.keyboardMode");
        if (controller != null)
            controller.pause().stop().destroy();
        controller = null;
    }

    private static void setIme(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, id);
    }

    // A SecureEditText and a keyboard container in a running Activity, with the given IME as the default one.
    private SecureEditText field(String ime, int inputType) {
        setIme(ime);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        SecureEditText edit = inputType == 0 ? new SecureEditText(activity) : new SecureEditText(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.inputType, "number").build());
        container = new FrameLayout(activity);
        edit.setKeyboardContainer(container);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(edit);
        root.addView(container);
        activity.setContentView(root);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(
                new InputMethodInfo("com.android.inputmethod.latin", "com.android.inputmethod.latin.LatinIME", "Latin", null)));
        return edit;
    }

    private BaseKeyboardView shown() {
        return (BaseKeyboardView) container.getChildAt(0);
    }

    private boolean systemKeyboardVisible() {
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    // Taps the key with this code on the keyboard view, as a finger would.
    private static void tap(BaseKeyboardView view, int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (key.codes[0] == code) {
                float x = view.getPaddingLeft() + key.x + key.width / 2f, y = view.getPaddingTop() + key.y + key.height / 2f;
                long t = SystemClock.uptimeMillis();
                view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no key " + code);
    }

    private static String letters(BaseKeyboardView view) {
        StringBuilder sb = new StringBuilder();
        for (Keyboard.Key key : view.getKeyboard().getKeys())
            if (key.label != null && key.label.length() == 1 && Character.isLetter(key.label.charAt(0)))
                sb.append(key.label);
        return sb.toString();
    }

    @Test
    public void untrustedImeOrInAppModeShowsInAppKeyboardTrustedImeTheSystemOne() {
        SecureEditText edit = field(UNTRUSTED, 0);
        edit.requestFocus();
        assertTrue(shown() instanceof LocalizedKeyboardView);
        assertEquals("in-app", edit.getActiveInputMethodPackage());
        assertFalse(systemKeyboardVisible());
        tearDown();

        System.setProperty("shield.keyboardMode", "in-app");
        edit = field(TRUSTED, 0);
        edit.requestFocus();
        assertTrue(shown() instanceof LocalizedKeyboardView);
        assertEquals("in-app", edit.getActiveInputMethodPackage());
        tearDown();

        edit = field(TRUSTED, 0);
        edit.requestFocus();
        assertEquals(0, container.getChildCount());
        assertEquals("com.android.inputmethod.latin", edit.getActiveInputMethodPackage());
        assertTrue(systemKeyboardVisible());
    }

    @Test
    public void typingOnInAppKeysEditsFieldAndReportsKeyAndCharEvents() {
        SecureEditText edit = field(UNTRUSTED, 0);
        final List<String> events = new ArrayList<>();
        edit.addListener(new KeyEventListener() {
            public void onKeyEvent(long when, int action, int keyCode) {
                events.add((action == ACTION_DOWN ? "down " : "up ") + keyCode);
            }

            public void onCharEvent(long when, char keyChar) {
                events.add("char " + keyChar);
            }
        });
        edit.requestFocus();
        BaseKeyboardView kb = shown();
        tap(kb, Keyboard.KEYCODE_SHIFT);
        assertEquals("QWERTYUIOPASDFGHJKLZXCVBNM", letters(kb));
        tap(kb, 'a');
        tap(kb, 'b');
        tap(kb, Keyboard.KEYCODE_MODE_CHANGE);
        tap(kb, '1');
        tap(kb, Keyboard.KEYCODE_ALT);
        tap(kb, '~');
        tap(kb, Keyboard.KEYCODE_DELETE);
        tap(kb, Keyboard.KEYCODE_ALT);
        tap(kb, '#');
        assertEquals("Ab1#", edit.getText().toString());
        assertEquals("[down -1, up -1, down 97, char A, up 97, down 98, char b, up 98]", events.subList(0, 8).toString());
        assertTrue(events.contains("char ~") && events.contains("down -5") && events.contains("char #"));
        tap(kb, Keyboard.KEYCODE_DONE);
        assertEquals(0, container.getChildCount());
        assertFalse(edit.isKeyboardShown());
    }

    @Test
    public void systemLanguagePicksLettersLayoutAndNumericTypeGetsDigitPad() {
        RuntimeEnvironment.setQualifiers("de");
        SecureEditText edit = field(UNTRUSTED, 0);
        edit.requestFocus();
        BaseKeyboardView kb = shown();
        assertEquals("qwertzuiopüasdfghjklöäyxcvbnmß", letters(kb));
        tap(kb, Keyboard.KEYCODE_SHIFT);
        String[][] layouts = {{"no", "QWERTYUIOPÅASDFGHJKLØÆZXCVBNM"}, {"nb", "QWERTYUIOPÅASDFGHJKLØÆZXCVBNM"},
                {"nn", "QWERTYUIOPÅASDFGHJKLØÆZXCVBNM"}, {"sv", "QWERTYUIOPÅASDFGHJKLÖÄZXCVBNM"},
                {"da", "QWERTYUIOPÅASDFGHJKLÆØZXCVBNM"}, {"fr", "QWERTYUIOPASDFGHJKLZXCVBNM"}};
        for (String[] layout : layouts) {
            kb.setLanguage(layout[0]);
            assertEquals(layout[0], layout[1], letters(kb));
        }
        kb.setLanguage("da");
        kb.dispatchConfigurationChanged(activity.getResources().getConfiguration());
        assertEquals("QWERTYUIOPÅASDFGHJKLÆØZXCVBNM", letters(kb));
        tearDown();

        edit = field(UNTRUSTED, 1);
        edit.requestFocus();
        assertTrue(shown() instanceof NumericKeyboardView);
        tap(shown(), '7');
        assertEquals("7", edit.getText().toString());
    }

    @Test
    public void modeControlSwitchesBetweenKeyboards() {
        SecureEditText edit = field(TRUSTED, 0);
        edit.requestFocus();
        edit.enableInAppKeyboard();
        assertTrue(shown() instanceof LocalizedKeyboardView);
        assertFalse(systemKeyboardVisible());
        edit.disableInAppKeyboard();
        assertEquals(0, container.getChildCount());
        assertTrue(systemKeyboardVisible());
        setIme(UNTRUSTED);
        edit.enableGlobalKeyboard();
        edit.clearFocus();
        edit.requestFocus();
        assertEquals(0, container.getChildCount());
        assertEquals("", edit.getActiveInputMethodPackage());
    }

    @Test
    public void imeChangeBroadcastSwitchesToInAppAndWarnsRefreshAllSwitchesBack() {
        SecureEditText edit = field(TRUSTED, 0);
        edit.setWarnUntrusted(true);
        edit.requestFocus();
        setIme(UNTRUSTED);
        activity.sendBroadcast(new Intent(Intent.ACTION_INPUT_METHOD_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof LocalizedKeyboardView);
        assertTrue(edit.isEnabled());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Untrusted keyboard", shadowOf(dialog).getTitle().toString());

        setIme(TRUSTED);
        SecureEditText.refreshAll(activity);
        assertEquals(0, container.getChildCount());
        assertEquals("com.android.inputmethod.latin", edit.getActiveInputMethodPackage());
    }

    @Test
    public void backKeyHidesVisibleInAppKeyboardOnly() {
        SecureEditText edit = field(UNTRUSTED, 0);
        edit.requestFocus();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, back));
        assertEquals(0, container.getChildCount());
        assertFalse(edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, back));
        tearDown();

        edit = field(TRUSTED, 0);
        edit.requestFocus();
        assertFalse(edit.onKeyPreIme(KeyEvent.KEYCODE_BACK, back));
        assertTrue(systemKeyboardVisible());
    }
}
