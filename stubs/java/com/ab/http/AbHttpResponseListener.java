// Stand-in for AndBase's AbHttpResponseListener: the callbacks AbHttpUtil delivers around every request.
package com.ab.http;

public abstract class AbHttpResponseListener {

    public abstract void onStart();

    public abstract void onProgress(long bytesWritten, long totalSize);

    public abstract void onFailure(int statusCode, String content, Throwable error);

    public abstract void onFinish();
}
