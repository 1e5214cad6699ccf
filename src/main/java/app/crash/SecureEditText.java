/*
 * An EditText that can replace the system soft keyboard with an in-app keyboard view placed in a
 * container from the same window. Setup finds the hosting Activity, picks the initial mode from
 * the force flags or the native LUdReAin result, and builds a numeric or localized keyboard view.
 * Focus, back-key and refresh events run checkInputMethod, showInAppKeyboard or hideInAppKeyboard.
 * These toggle the system input method and attach or detach the view, while keyboardShown and
 * inAppKeyboardVisible track what is on screen. A static list of attached instances lets
 * refreshAll recheck every field at once.
 */
package app.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.provider.Settings;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public final class SecureEditText extends EditText {

    /**
     * An instance is added on attach and removed on detach, both only when an activity exists;
     * refreshAll walks this list.
     */
    private static List<SecureEditText> instances = new ArrayList<>();

    private BaseKeyboardView keyboardView = null;
    /**
     * The last default input method id seen, which checkInputMethod compares against to notice a
     * switch.
     */
    private String lastInputMethod = "";

    /**
     * useInAppKeyboard selects which keyboard appears. setUp checks forceSystemKeyboard first,
     * then forceInAppKeyboard, then autoSwitchKeyboard, so that order sets the precedence.
     */
    Boolean useInAppKeyboard = false;
    Boolean autoSwitchKeyboard = true;
    Boolean forceSystemKeyboard = false;
    Boolean forceInAppKeyboard = false;
    boolean waiting = false;
    boolean waitingToHide = false;

    /**
     * keyboardShown tracks the system soft input and inAppKeyboardVisible the attached view;
     * isKeyboardShown is true when either is.
     */
    private boolean keyboardShown = false;
    private boolean inAppKeyboardVisible = false;

    List<KeyEventListener> listeners = new ArrayList<>();
    String previousText = "";
    Activity activity = null;
    private int keyboardContainerId = 0;
    private ViewGroup keyboardContainer = null;
    private Boolean warnUntrusted = false;
    private InputMethodChangeReceiver inputMethodReceiver = new InputMethodChangeReceiver(this);

    public SecureEditText(Context context) {
        super(context);
        setUp();
    }

    public SecureEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        readContainerId(context, attrs);
        setUp();
    }

    public SecureEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readContainerId(context, attrs);
        setUp();
    }

    private void readContainerId(Context context, AttributeSet attrs) {
        String containerIdString = attrs.getAttributeValue(null, "keyboard_container_id");

        if (containerIdString != null) {
            // Strips a leading "@+" or "@", so "@+id/panel" and "@id/panel" both become
            // "id/panel". getIdentifier returns 0 when nothing matches, and hasKeyboardContainer
            // treats 0 as no container.
            containerIdString = containerIdString.replaceAll("^@\\+", "").replaceAll("^@", "");
            keyboardContainerId = context.getResources().getIdentifier(containerIdString, "id", context.getPackageName());
        }
    }

    private void setUp() {
        // If no Activity is found, setUp stops here: no text watcher, no touch listener and no
        // keyboard view.
        if (activity == null)
            activity = findActivity();
        if (activity != null) {
            if (forceSystemKeyboard)
                useInAppKeyboard = false;
            else if (forceInAppKeyboard)
                useInAppKeyboard = true;
            else if (autoSwitchKeyboard) {
                // When no force flag is set and auto-switch is on, the native result for this
                // activity decides the initial mode.
                useInAppKeyboard = LUdReAin(activity);
            }
            lastInputMethod = getDefaultInputMethod();
            addTextChangedListener(new TextChangeWatcher(this));
            setOnTouchListener(new ShowOnTouchListener(this));
            createKeyboardView(true);
        }
    }

    private Activity findActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity turns up; returns null once the chain
        // reaches a context that is not a wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    @SuppressWarnings("JavaReflectionInvocation")
    private boolean isActivityStopped() {
        // Reads Activity's private mStopped field by reflection; any failure, such as the field
        // being absent, yields false.
        try {
            Field field = Activity.class.getDeclaredField("mStopped");
            field.setAccessible(true);
            return (boolean)field.get(activity);
        }
        catch (Exception ignored) {}
        return false;
    }

    @SuppressWarnings("JavaReflectionInvocation")
    private boolean isActivityPaused() {
        try {
            Field field = Activity.class.getDeclaredField("mResumed");
            field.setAccessible(true);
            // Treats paused as not resumed by negating mResumed; a failure also yields false.
            return !(boolean) field.get(activity);
        }
        catch (Exception ignored) {}
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (activity != null) {
            // Only "global" and "in-app" trigger a switch; any other returned string keeps the
            // current mode.
            String inputMethodMode = P_lVDX6y(activity);
            if (inputMethodMode.equals("global"))
                enableGlobalKeyboard();
            if (inputMethodMode.equals("in-app"))
                enableInAppKeyboard();
            Selection.setSelection(getText(), length());
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
            // Registered here and unregistered on detach, both only when an activity exists, so
            // the calls stay paired.
            activity.registerReceiver(inputMethodReceiver, intentFilter);
            instances.add(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (activity != null) {
            // On detach, the panel is hidden only if the activity has been stopped.
            if (isActivityStopped())
                hideKeyboardPanel();
            activity.unregisterReceiver(inputMethodReceiver);
            instances.remove(this);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if ((activity != null) && keyboardView != null) {
            // The language is refreshed on every focus change so the letter layout follows the
            // system locale.
            keyboardView.setLanguage(getSystemLanguage());
            if (gainFocus)
                Selection.setSelection(getText(), length());
            // Passing false re-evaluates the input method even if it has not changed since the
            // last check.
            checkInputMethod(false);
            if (useInAppKeyboard)
                showInAppKeyboard();
            if (gainFocus) {
                // Forward focus moves, such as a Next action, do not open the panel; gaining focus
                // any other way does.
                if (direction != View.FOCUS_FORWARD)
                    showKeyboardPanel();
            } else {
                hideKeyboardPanel();
            }
        }
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && useInAppKeyboard) {
            // Back is consumed only when the in-app panel was visible, and that panel is then
            // hidden. Otherwise it passes through so the normal back action runs.
            boolean retValue = inAppKeyboardVisible;
            if (inAppKeyboardVisible)
                hideKeyboardPanel();
            return retValue;
        }
        return false;
    }

    private String getDefaultInputMethod() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    @SuppressWarnings("WeakerAccess")
    final void hideInAppKeyboard() {
        // Reads whether any keyboard was up before switching, so the system keyboard reappears
        // only if a panel was showing.
        boolean hasPanel = isKeyboardShown();
        useInAppKeyboard = false;
        detachInAppKeyboard();
        if (hasPanel)
            showSoftInput();
    }

    final void showInAppKeyboard() {
        // Same ordering as hideInAppKeyboard: the in-app view is attached only if a keyboard was
        // already showing.
        boolean hasPanel = isKeyboardShown();
        useInAppKeyboard = true;
        hideSoftInput();
        if (hasPanel)
            attachInAppKeyboard();
    }

    public void enableGlobalKeyboard() {
        // Each mode change is posted to the UI thread, so these methods can be called from any
        // thread.
        if (activity != null)
            activity.runOnUiThread(new EnableModeTask(this));
    }

    public void enableInAppKeyboard() {
        if (activity != null)
            activity.runOnUiThread(new ShowInAppTask(this));
    }

    public void disableInAppKeyboard() {
        if (activity != null)
            activity.runOnUiThread(new DisableModeTask(this));
    }

    final void checkInputMethod(boolean ignoreIfUnchanged) {
        String newInputMethod = getDefaultInputMethod();
        // The dialog appears only when warnings are on, the input method id differs from the last
        // one seen, and the native check returns true.
        if (warnUntrusted && !newInputMethod.equals(lastInputMethod) && LUdReAin(activity))
            showUntrustedDialog();
        // Example: with ignoreIfUnchanged true and the same id as before, no mode change happens
        // and only lastInputMethod is rewritten.
        if (!ignoreIfUnchanged || !newInputMethod.equals(lastInputMethod)) {
            boolean untrusted = LUdReAin(activity);
            // A true native result moves to the in-app keyboard and a false one back to the system
            // keyboard, each only when auto-switch is on.
            if (untrusted && !useInAppKeyboard) {
                if (autoSwitchKeyboard)
                    showInAppKeyboard();
            } else if (!untrusted && useInAppKeyboard && autoSwitchKeyboard) {
                hideInAppKeyboard();
            }
        }
        // Updated last, so the next call compares against this id.
        lastInputMethod = newInputMethod;
    }

    public String getActiveInputMethodPackage() {
        String packageName = "";
        String inputMethodId;

        // Finds the enabled method whose id equals the default setting and returns its package. If
        // none matches, the result is an empty string; in in-app mode it is the literal "in-app".
        if (!useInAppKeyboard) {
            inputMethodId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            List<InputMethodInfo> enabledMethods = ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).getEnabledInputMethodList();
            for (InputMethodInfo methodInfo: enabledMethods) {
                if (methodInfo.getId().equals(inputMethodId)) {
                    packageName = methodInfo.getPackageName();
                    break;
                }
            }
        } else {
            packageName = "in-app";
        }

        return packageName;
    }

    public void setKeyboardContainer(ViewGroup container) {
        keyboardContainer = container;
    }

    public boolean isKeyboardShown() {
        return keyboardShown || inAppKeyboardVisible;
    }

    private boolean hasKeyboardContainer() {
        boolean retValue = false;
        // A container counts whether it was set directly or given only as a nonzero id that has
        // not yet been resolved to a view.
        if (keyboardContainer != null || (keyboardContainerId != 0))
            retValue = true;
        return retValue;
    }

    private ViewGroup findKeyboardContainer() {
        // A directly set container takes precedence over the id; an id that resolves to a view
        // that is not a ViewGroup yields null.
        if (keyboardContainer != null)
            return keyboardContainer;
        if (keyboardContainerId == 0)
            return null;
        View root = getRootView();
        if (root == null)
            return null;
        View view = root.findViewById(keyboardContainerId);
        ViewGroup retValue = null;
        if (view instanceof ViewGroup) {
            retValue = (ViewGroup) view;
        }
        return retValue;
    }

    final void attachInAppKeyboard() {
        if (activity != null && keyboardView != null && hasKeyboardContainer() && isFocused()) {
            Configuration configuration = getResources().getConfiguration();
            // Attaching happens only when the configuration reports no hardware keyboard.
            if (configuration.keyboard == Configuration.KEYBOARD_NOKEYS) {
                ViewGroup container = findKeyboardContainer();
                if (container != null) {
                    ViewParent currentKeyboardHolder = keyboardView.getParent();
                    if (currentKeyboardHolder != container) {
                        // The view is first removed from any other parent, because addView throws
                        // when a child already has one.
                        if ((currentKeyboardHolder != null) && (currentKeyboardHolder instanceof ViewGroup))
                            ((ViewGroup) currentKeyboardHolder).removeView(keyboardView);
                        View child = container.getChildAt(0);
                        // An empty container just receives the view, while one holding another
                        // view is cleared first. In both cases key state is reset and the mode
                        // returns to unshifted letters.
                        if (child == null) {
                            if (keyboardView.getParent() == null) {
                                container.addView(keyboardView);
                                keyboardView.resetKeyState();
                                keyboardView.resetMode();
                            }
                        } else if (!child.equals(keyboardView) && (keyboardView.getParent() == null)) {
                            container.removeAllViews();
                            container.addView(keyboardView);
                            keyboardView.resetKeyState();
                            keyboardView.resetMode();
                        }
                        inAppKeyboardVisible = true;
                    } else {
                        inAppKeyboardVisible = true;
                    }
                }
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    final void detachInAppKeyboard() {
        if (activity != null && keyboardView != null && hasKeyboardContainer()) {
            ViewGroup container = findKeyboardContainer();
            if (container != null) {
                // Removes every child of the container, not only the keyboard view.
                container.removeAllViews();
                inAppKeyboardVisible = false;
            }
        }
    }

    // Reads the view the input method manager currently serves, via reflection.
    private View getServedView(InputMethodManager im) {
        // Stays null if the field cannot be read; callers then act only on this view.
        View retValue = null;
        try {
            Field field = InputMethodManager.class.getDeclaredField("mServedView");
            field.setAccessible(true);
            retValue = (View) field.get(im);
        } catch (Exception ignored) {}
        return retValue;
    }

    final void showSoftInput() {
        final int stateMask = WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
        // Only the state bits of softInputMode are replaced and the adjust bits are kept. Example:
        // ADJUST_RESIZE|STATE_HIDDEN becomes ADJUST_RESIZE|STATE_ALWAYS_VISIBLE.
        final int keptFlags = activity.getWindow().getAttributes().softInputMode & ~stateMask;
        final int newMode = keptFlags | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;

        activity.getWindow().setSoftInputMode(newMode);
        InputMethodManager im = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View servedView = getServedView(im);
        // The served view, when readable, and this field are both asked to show input.
        if (servedView != null)
            im.showSoftInput(servedView, 0);
        im.showSoftInput(this, 0);
        keyboardShown = true;
    }

    final void hideSoftInput() {
        final int stateMask = WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
        // Uses the same masking as showSoftInput, with ALWAYS_HIDDEN; activity is dereferenced
        // without a check, so callers must have one.
        final int keptFlags = activity.getWindow().getAttributes().softInputMode & ~stateMask;
        final int newMode = keptFlags | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        activity.getWindow().setSoftInputMode(newMode);
        InputMethodManager im = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View servedView = getServedView(im);
        if (servedView != null)
            im.hideSoftInputFromWindow(servedView.getWindowToken(), 0);
        im.hideSoftInputFromWindow(getWindowToken(), 0);
        keyboardShown = false;
    }

    public void showKeyboardPanel() {
        if (activity != null)
            activity.runOnUiThread(new WindowCheckRunnable(this));
    }

    public void hideKeyboardPanel() {
        if (activity != null)
            activity.runOnUiThread(new WindowAttachChecker(this));
    }

    private void createKeyboardView(boolean force) {
        if (activity == null)
            activity = findActivity();
        // Number, phone and date-time input classes get the numeric view; every other class gets
        // the localized view in the system language.
        if (needsNumericKeyboard())
            keyboardView = new NumericKeyboardView(activity, null, this);
        else
            keyboardView = new LocalizedKeyboardView(activity, null, getSystemLanguage(), this);
    }

    private boolean needsNumericKeyboard() {
        // Masking leaves only the class bits, so variations and flags do not affect the choice.
        int inputClass = getInputType() & InputType.TYPE_MASK_CLASS;
        boolean retValue = false;
        switch (inputClass) {
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_PHONE:
            case InputType.TYPE_CLASS_DATETIME:
                retValue = true;
                break;
            default:
                break;
        }
        return retValue;
    }

    private static String getSystemLanguage() {
        // Reads the locale from the system-wide resources rather than from this view's context.
        return Resources.getSystem().getConfiguration().locale.getLanguage();
    }

    private void showUntrustedDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity).create();

        dialog.setTitle("Untrusted keyboard");
        dialog.setMessage("The software keyboard you are currently using is untrusted. We recommend that you switch to another keyboard.");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogDismissListener(this));

        dialog.show();
    }

    public void setWarnUntrusted(boolean value) {
        warnUntrusted = value;
    }

    public void addListener(KeyEventListener listener) {
        // Duplicates are ignored, with equality decided by the listener's equals.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(KeyEventListener listener) {
        listeners.remove(listener);
    }

    public List<KeyEventListener> getListeners() {
        // Returns the live list, so changes callers make to it affect this field.
        return listeners;
    }

    /**
     * Like the other native methods, this needs its library loaded before the first call, or the
     * JVM throws UnsatisfiedLinkError.
     */
    private static native boolean LUdReAin(@SuppressWarnings("SameParameterValue") Context context);

    private static native String P_lVDX6y(Context context);

    private static native void mPfgybgT(@SuppressWarnings("SameParameterValue") Context context);

    public static void refreshAll(Context context) {
        // The native call runs first; then each attached instance rechecks its input method
        // without skipping unchanged ids.
        mPfgybgT(context);
        for (SecureEditText ref : instances)
            ref.refresh();
    }

    private void refresh() {
        checkInputMethod(false);
    }
}
