// Stand-in for AndBase's AbHttpUtil: form/multipart POST and GET (a file listener saves the body) through loopj android-async-http.
package com.ab.http;

import android.content.Context;
import android.os.Environment;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;

import java.io.File;
import java.util.Map;

/**
 * Callbacks arrive on the calling thread's looper: onStart, onProgress..., then onSuccess (HTTP 200 only) or
 * onFailure, and onFinish last. A file listener's body is saved to
 * {@code <external storage>/HuXin/App} + {@code url.substring(url.lastIndexOf('/'))}.
 */
public class AbHttpUtil {

    private static AbHttpUtil instance;

    private final AsyncHttpClient client = new AsyncHttpClient();

    private AbHttpUtil() {
        client.setTimeout(10 * 1000);
    }

    public static synchronized AbHttpUtil getInstance(Context context) {
        if (instance == null) {
            instance = new AbHttpUtil();
        }
        return instance;
    }

    public void post(String url, AbRequestParams params, AbHttpResponseListener listener) {
        ResponseHandlerInterface handler = handler(url, listener);
        RequestParams requestParams = new RequestParams();
        try {
            for (Map.Entry<String, String> e : params.texts.entrySet()) {
                requestParams.put(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, File> e : params.files.entrySet()) {
                requestParams.put(e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            handler.sendStartMessage();
            handler.sendFailureMessage(0, null, null, e);
            handler.sendFinishMessage();
            return;
        }
        client.post(url, requestParams, handler);
    }

    public void get(String url, AbHttpResponseListener listener) {
        client.get(url, handler(url, listener));
    }

    private static ResponseHandlerInterface handler(String url, final AbHttpResponseListener listener) {
        if (listener instanceof AbFileHttpResponseListener) {
            File file = new File(Environment.getExternalStorageDirectory() + "/HuXin/App" + url.substring(url.lastIndexOf('/')));
            return new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onStart() {
                    listener.onStart();
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    listener.onProgress(bytesWritten, totalSize);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    if (statusCode == 200) {
                        ((AbFileHttpResponseListener) listener).onSuccess(statusCode, file);
                    } else {
                        onFailure(statusCode, headers, new HttpResponseException(statusCode, "HTTP " + statusCode), file);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
                    deleteTargetFile();
                    listener.onFailure(statusCode, error.getMessage(), error);
                }

                @Override
                public void onFinish() {
                    listener.onFinish();
                }
            };
        }
        return new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                listener.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                String content = text(body);
                if (statusCode == 200) {
                    ((AbStringHttpResponseListener) listener).onSuccess(statusCode, content);
                } else {
                    listener.onFailure(statusCode, content, new HttpResponseException(statusCode, "HTTP " + statusCode));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                listener.onFailure(statusCode, body != null ? text(body) : error.getMessage(), error);
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }

            private String text(byte[] body) {
                try {
                    return body == null ? null : new String(body, getCharset());
                } catch (java.io.UnsupportedEncodingException e) {
                    return new String(body);
                }
            }
        };
    }
}
