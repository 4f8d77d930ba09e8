// Plain stand-in for the YouTube Android Player API, which no registry here serves.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** Outcome of initializing a player. */
public enum YouTubeInitializationResult {
    SUCCESS,
    INVALID_DEVELOPER_KEY;

    /** Whether the user could fix this error; never in this stand-in. */
    public boolean isUserRecoverableError() {
        // The real API returns true for some results, such as a missing service.
        return false;
    }

    /** Returns a dialog naming this result, with an OK button. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage(name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
