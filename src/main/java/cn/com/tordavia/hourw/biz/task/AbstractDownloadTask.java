/*
 * Base for download tasks that forward progress to a ProgressUpdater under a key. The no-argument
 * constructor leaves context null, so init must supply context, updater and key before any
 * progress is published.
 */
package cn.com.tordavia.hourw.biz.task;

import android.content.Context;

import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.ProgressUpdater;

public abstract class AbstractDownloadTask extends BusinessTask {
    protected ProgressUpdater progressUpdater;
    protected String key;

    protected AbstractDownloadTask(BaseActivity context) {
        super(context);
    }

    public AbstractDownloadTask() {
        super(null);
    }

    public void init(Context context, ProgressUpdater updater, String key) {
        this.context = context;
        this.progressUpdater = updater;
        this.key = key;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        super.onProgressUpdate(values);

        if (values != null) {
            // values[0] must be an Integer progress; an optional second value is passed on as the
            // message, otherwise the message is null.
            int progress = (Integer) values[0];
            String msg = null;

            if (values.length > 1) {
                msg = (String) values[1];
            }

            progressUpdater.publishProgress(key, progress, msg);
        }
    }
}
