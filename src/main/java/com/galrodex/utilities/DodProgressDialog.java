/*
 * A plain dialog whose only content is an indeterminate spinner, with its title bar turned off.
 */
package com.galrodex.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown while DodRequest waits for the server.
 */
public class DodProgressDialog extends Dialog {

    public DodProgressDialog(Activity activity) {
        super(activity);
        // Must come before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
    }
}
