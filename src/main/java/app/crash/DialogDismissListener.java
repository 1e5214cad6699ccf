package app.crash;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final KeyboardController guardedView;

	DialogDismissListener(KeyboardController view) {
		guardedView = view;
	}

	public void onClick(DialogInterface dlg, int which) {
	}
}
