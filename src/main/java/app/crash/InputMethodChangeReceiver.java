package app.crash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receives ACTION_INPUT_METHOD_CHANGED for a SecureEditText and re-checks its input method;
// the field is disabled during the check and re-enabled by ReEnableTask once the message queue gets to it.
class InputMethodChangeReceiver extends BroadcastReceiver {
    final SecureEditText editText;

    InputMethodChangeReceiver(SecureEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        editText.setEnabled(false);
        editText.checkInputMethod(false);
        editText.post(new ReEnableTask(this));
    }
}
