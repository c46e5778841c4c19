package cn.com.tordavia.hourw.base.net.core;

import java.io.File;

/**
 * Http下载流处理的回调处理类
 * 
 */
public interface HttpDownloadListener {

    /**
     * 开始下载前的处理逻辑，保存文件，对文件进行初始化等
     * 
     * @param file 保存的文件
     */
    public void onStart(File file);

    /**
     * 下载过程中的处理，一般记录了下载的进度
     * 
     * @param downloadSize 已下载字节数
     * @param totalSize 总大小
     */
    public void onDownLoading(long downloadSize, long totalSize);

    /**
     * 下载结束后的处理
     * 
     * @param file 下载完成的文件
     */
    public void onSuccess(File file);

    /**
     * Handles a failed download; the exception carries the cause.
     */
    public void onFailure(Exception e);

}
