/*
 * Drives a ProgressDialog from progress updates: each setProgress call shows the dialog, then sets
 * its value to the given progress.
 */
package cn.com.tordavia.hourw.biz.autoupdate;

import android.app.ProgressDialog;

import cn.com.tordavia.hourw.biz.AbstractProgressHandler;

public class ProgressDialogHandler extends AbstractProgressHandler {

    private ProgressDialog progressDialog;

    public ProgressDialogHandler(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public void setProgress(int progress, String msg) {
        progressDialog.show();
        progressDialog.setProgress(progress);
    }

}
