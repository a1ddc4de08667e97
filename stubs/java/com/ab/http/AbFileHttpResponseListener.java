// Stand-in for AndBase's AbFileHttpResponseListener: success delivers the file the response body was saved to.
package com.ab.http;

import java.io.File;

public abstract class AbFileHttpResponseListener extends AbHttpResponseListener {

    public abstract void onSuccess(int statusCode, File file);
}
