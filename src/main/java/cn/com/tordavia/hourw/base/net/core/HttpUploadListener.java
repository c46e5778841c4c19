package cn.com.tordavia.hourw.base.net.core;

public interface HttpUploadListener {

    /**
     * 开始上传前的处理逻辑
     */
    public void onStart();

    /**
     * 上传过程中的处理，一般记录了上传的进度
     * 
     * @param uploadSize 已上传字节数
     * @param totalSize 总大小
     */
    public void onUpLoading(long uploadSize, long totalSize);

    /**
     * 附带返回的文件名称或ID等
     * 
     * @param msg
     */
    public void onSuccess(String msg);

    /**
     * Handles a failed upload; the exception carries the cause.
     */
    public void onFailure(Exception e);

}
