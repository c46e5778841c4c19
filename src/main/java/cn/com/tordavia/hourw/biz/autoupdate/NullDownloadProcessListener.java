/*
 * Provides a DownloadProcessListener whose three callbacks do nothing, for callers that need a
 * listener but ignore download events.
 */
package cn.com.tordavia.hourw.biz.autoupdate;

import cn.com.tordavia.hourw.AppException;

public class NullDownloadProcessListener implements DownloadProcessListener {

    @Override
    public void downloadComplete(Object... params) throws AppException {
    }

    @Override
    public void downloadSuccess(Object... params) throws AppException {
    }

    @Override
    public void downloadFailed(Object... params) throws AppException {
    }
}
