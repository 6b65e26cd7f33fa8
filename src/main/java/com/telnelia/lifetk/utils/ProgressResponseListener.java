package com.telnelia.lifetk.utils;

/**
 * Receives transfer progress; done marks the final report.
 */
public interface ProgressResponseListener {
    /**
     * 进度返回
     * @param bytesRead 这次返回读取了多少
     * @param contentLength 总长度
     * @param done 是否完成
     */
    public void onProgressResponse(long bytesRead, long contentLength, boolean done);
}
