/*
 * Dialog click listener that keeps a SecureEditText reference but does nothing, whichever button
 * is pressed.
 */
package app.crash;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
	final SecureEditText guardedView;

	DialogDismissListener(SecureEditText view) {
		guardedView = view;
	}

	public void onClick(DialogInterface dlg, int which) {
	}
}
