package app.crash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives ACTION_INPUT_METHOD_CHANGED for a SecureEditText and re-checks its input method;
// the field is disabled during the check and re-enabled by StartTask once the message queue gets to it.
class InputMethodChangeReceiver extends BroadcastReceiver {
    final SecureEditText checker;

    InputMethodChangeReceiver(SecureEditText checker) {
        this.checker = checker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        checker.setEnabled(false);
        checker.checkInputMethod(false);
        checker.post(new StartTask(this));
    }
}
