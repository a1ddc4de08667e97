/*
 * Fixes initialize to call assertSendThread and then assertRecvThread, which starts the receive
 * loop; finalize only delegates to JniReceiver's shutdown.
 */
package com.renvarex.huxin.jni;

import android.content.Context;

public abstract class JniTransceiver extends JniReceiver {
    protected JniTransceiver(Context context) {
        super(context);
    }

    @Override
    protected void initialize() {
        super.assertSendThread();
        super.assertRecvThread();
    }

    @Override
    protected void finalize() {
        super.finalize();
    }
}
