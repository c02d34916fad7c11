/*
 * Drives a ProgressDialog from broadcast intents. onReceive maps three action strings to setting
 * progress, showing the dialog or dismissing it, and ignores any other action. The helper methods
 * are synchronized on the receiver, so calls that touch progressDialog do not interleave.
 */
package com.gartaza.faxlib.controls;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class LocalBroadcastReceiverProgressDialog extends BroadcastReceiver {
    public static String ACTION_UPDATE_PROGRESS = "CMD_UPDATE_PROGRESS";
    public static String ACTION_SHOW_DIALOG = "CMD_SHOW_DIALOG";
    public static String ACTION_DISMISS_DIALOG = "CMD_DISMISS_DIALOG";
    public static String EXTRA_PROGRESS = "EXTRA_PROGRESS_INT";
    ProgressDialog progressDialog;


    synchronized void dismissDialog(){
        if (progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    synchronized void updateProgress(int progress){
        // progressDialog must be non-null here and in showDialog; dismissDialog sets it to null.
        progressDialog.setProgress(progress);
    }

    synchronized void showDialog(){
        if (!progressDialog.isShowing())
            progressDialog.show();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_UPDATE_PROGRESS.equals(action)) {
            // A missing progress extra is read as 0.
            this.updateProgress(intent.getIntExtra(EXTRA_PROGRESS, 0));
        }else if (ACTION_SHOW_DIALOG.equals(action)) {
            this.showDialog();
        }else if (ACTION_DISMISS_DIALOG.equals(action)) {
            this.dismissDialog();
        }
    }
}
