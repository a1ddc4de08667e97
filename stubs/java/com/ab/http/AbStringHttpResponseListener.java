// Stand-in for AndBase's AbStringHttpResponseListener: success delivers the response body as a String.
package com.ab.http;

public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {

    public abstract void onSuccess(int statusCode, String content);
}
