/*
 * Callback that reports a progress value and message for a unit id.
 */
package cn.com.tordavia.hourw.biz;

public interface ProgressUpdater {

    void publishProgress(String unitID, int progress, String msg);

}
