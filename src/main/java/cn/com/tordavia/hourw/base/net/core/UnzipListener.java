package cn.com.tordavia.hourw.base.net.core;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Zip解压缩处理的回调处理类
 * 
 */
public interface UnzipListener {
    /**
     * 解压开始前的处理，可对ZIP文件及其中项进行处理
     * 
     * @param zip ZIP文件
     */
    public void onStart(ZipFile zip);

    /**
     * 解压缩过程中的处理，一般记录了解压的进度
     * 
     * @param fileName 当前解压项的文件
     * @param completeCount 已解压项的数量
     * @param maxCount 项的总数量
     */
    public void onUnziping(String fileName, int completeCount, int maxCount);

    /**
     * 解压缩完成后的处理
     * 
     * @param dir 解压缩所在的目录
     */
    public void onSuccess(File dir);

    /**
     * 解压缩失败后的处理
     * 
     * @param e 失败的异常
     */
    public void onFailure(Exception e);

}
