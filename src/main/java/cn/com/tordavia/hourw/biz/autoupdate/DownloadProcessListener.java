/*
 * Callback contract for download completion, success and failure; each takes loose parameters and
 * may throw AppException.
 */
package cn.com.tordavia.hourw.biz.autoupdate;

import cn.com.tordavia.hourw.AppException;

public interface DownloadProcessListener {

    public void downloadComplete(Object... params) throws AppException;

    public void downloadSuccess(Object... params) throws AppException;

    public void downloadFailed(Object... params) throws AppException;

}
