package com.renvarex.huxin.jni;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pulls messages on one background thread and dispatches each one by protocol to an onRecv*
 * handler. Subclasses override the protected overloads to consume the parsed fields.
 */
public abstract class JniReceiver extends J1Siewiewiukads {
    private static final String TAG = "JniRecv";

    /**
     * Volatile because finalize sets it on the finalizer thread while the loop thread reads it.
     */
    private volatile boolean mIsThreadExit = false;
    private ExecutorService mSingleThreadExecutor = null;

    protected JniReceiver(Context context) {
        super(context);
    }

    @Override
    protected abstract void initialize();

    /**
     * This only asks the loop to stop. shutdown does not interrupt the running task, so the loop
     * ends at its next flag check, which can be up to about 3 seconds away while it waits for
     * init.
     */
    @Override
    protected void finalize() {
        L.v(TAG, "JniWrapper finalize");
        if (mSingleThreadExecutor != null) {
            // Set before shutdown so the running loop sees the exit request.
            mIsThreadExit = true;

            mSingleThreadExecutor.shutdown();
        }

        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the executor and submits the loop only on the first call. Later calls start nothing
     * and just return true.
     */
    protected boolean assertRecvThread() {
        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor= Executors.newSingleThreadExecutor();
            mSingleThreadExecutor.execute(mLooper);
        }

        return (mSingleThreadExecutor != null);
    }

    private Runnable mLooper = new Runnable() {
        private void sleep(long time) {
            try {
                Thread.sleep(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Declared outside the try so the finally block can flush whatever handle was
            // received, even after a handler throws.
            Long msg=0L;
            while (!mIsThreadExit) {
                // Until assertInit(false) returns true, poll every 3 seconds without calling
                // tryRecv.
                if (!assertInit(false)) {
                    sleep(3000);
                    continue;
                }

                try {
                    msg = tryRecv(mContext);
                    // Zero means nothing was received, so run onIdle and wait 100 ms. There is
                    // nothing to flush.
                    if (msg == 0) {
                        onIdle(mContext);
                        sleep(100);
                        continue;
                    }

                    int protocol = getProtocol(msg);
                    if (isSendResult(protocol)) { // 回执 返回
                        // Keeps only the low 16 bits, so for example 0x1000C becomes 12.
                        protocol &= 0xffff;
                        int errno = getShortTag(msg, 14);
                        int localId = getIntTag(msg, 12);
                        // Pending resend and observe entries for this localId are cleared before
                        // any callback, including for protocol 12.
                        removeMessageResend(protocol, localId);
                        removeMessageObserve(protocol, localId);

                        // A result for protocol 12 goes to onRecvCallPush instead of onSendResult.
                        // The continue still runs the finally block, so the handle is flushed.
                        if ((protocol & 0xffff) == 12) {
                            onRecvCallPush(msg);
                            continue;
                        }

                        long msgId = getLongTag(msg, 11); // 返回回执带msgid
                        onSendResult(protocol, getRealLocalId(localId), msgId, 0, errno, "");
                    } else {
                        // Other messages are dispatched on the low 16 bits of the protocol.
                        switch(protocol&0xffff) {
                            case 1:
                                onRecvText(msg);
                                break;

                            case 2:
                                onRecvPicture(msg);
                                break;

                            case 3:
                                onRecvAudio(msg);
                                break;

                            case 4:
                                onRecvVideo(msg);
                                break;

                            case 5:
                                break;

                            case 6:
                                onRecvUrl(msg);
                                break;

                            case 7:
                                onRecvLocation(msg);
                                break;

                            case 8:
                                onRecvBeginLocation(msg);
                                break;

                            case 9:
                                onRecvAnswerLocation(msg);
                                break;

                            case 10:
                                onRecvContinueLocation(msg);
                                break;

                            case 11:
                                onRecvEndLocation(msg);
                                break;

                            case 12:
                                onRecvCallNotice(msg);
                                break;

                            // Unknown protocols are only logged, and the handle is still flushed
                            // in finally.
                            default:
                                L.v(TAG, "mLooper protocol error==." + protocol);
                                sleep(100);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Every nonzero handle is flushed once per iteration, whether the handler
                    // returned, continued or threw. Resetting to 0 keeps a later iteration from
                    // flushing it again.
                    if (msg != 0) {
                        recvFlush(msg);
                        msg = 0L;
                    }
                }

                // Random 0 to 99 ms pause after each handled message. The idle, not-ready and
                // protocol 12 result paths skip it through continue.
                sleep((long)(Math.random()*100));
            }
        }
    };

    /**
     * The default only logs, so override it to consume text. The first argument is the tag 65536
     * value, not the handle. The handle is flushed as soon as the dispatching method returns, so
     * it must not be kept.
     */
    protected void onRecvText(long recvMessage,
        long fromId, int uid, String fromPhone, String strText, int timeStamp) {
        L.v(TAG, "onRecvText:"+recvMessage + "," + fromId + "," + uid + ","
                + fromPhone + "," + strText + "," + timeStamp);
    }

    public void onRecvText(long recvMessage) {
        // With no context the message is dropped, but the loop still flushes it.
        if (mContext == null) {
            L.e(TAG, "onRecvText init mContext==null.");
            return;
        }

        int talk_utype = super.getCharTag(recvMessage, 36);
        String fromPhone = super.getStringTag(recvMessage, 2);
        int timeStamp = super.getCharTag(recvMessage, 37);
        long fromId = super.getLongTag(recvMessage, 11);
        String strText =  super.getStringTag(recvMessage, 25);
        // The int tag is widened to long and passed in the recvMessage slot.
        long uid = super.getIntTag(recvMessage, 65536);

        onRecvText(uid, fromId, talk_utype, fromPhone, strText, timeStamp);
    }


    protected void onRecvPicture(long recvMessage, long fromId, String fromPhone,
        String fileId, int timeStamp) {
        L.v(TAG, "onRecvPicture:"+recvMessage + "," + fromId + "," + fromPhone + ","
                + fileId + "," + timeStamp);
    }

    public void onRecvPicture(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvPicture init mContext==null.");
            return;
        }

        long uid = super.getIntTag(recvMessage, 65536);
        String fromPhone = super.getStringTag(recvMessage, 2);
        int timeStamp = super.getCharTag(recvMessage, 37);
        long fromId = super.getLongTag(recvMessage, 11);
        String fileId =  super.getStringTag(recvMessage, 15);

        onRecvPicture(uid, fromId, fromPhone, fileId, timeStamp);
    }


    protected void onRecvAudio(long recvMessage,
        long fromId, String fromPhone, String fileId, int timeStamp) {
        L.v(TAG, "onRecvAudio:"+recvMessage + "," + fromId + "," + fromPhone + ","
                + fileId + "," + timeStamp);
    }

    public void onRecvAudio(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvAudio init mContext==null.");
            return;
        }

        String fromPhone = super.getStringTag(recvMessage, 2);
        int timeStamp = super.getCharTag(recvMessage, 37);
        long fromId = super.getLongTag(recvMessage, 11);
        String fileId =  super.getStringTag(recvMessage, 16);
        long uid = super.getIntTag(recvMessage, 65536);

        onRecvAudio(uid, fromId, fromPhone, fileId, timeStamp);
    }


    protected void onRecvVideo(long recvMessage,
        long fromId, String fromPhone, String fileId, int timeStamp) {
        L.v(TAG, "onRecvVideo:"+recvMessage + "," + fromId + "," + fromPhone + ","
                + fileId + "," + timeStamp);
    }

    public void onRecvVideo(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvVideo init mContext==null.");
            return;
        }

        long uid = super.getIntTag(recvMessage, 65536);
        String fromPhone = super.getStringTag(recvMessage, 2);
        int timeStamp = super.getCharTag(recvMessage, 37);
        long fromId = super.getLongTag(recvMessage, 11);
        String fileId =  super.getStringTag(recvMessage, 17);

        onRecvVideo(uid, fromId, fromPhone, fileId, timeStamp);
    }

    protected void onRecvUrl(long recvMessage,
        long fromId, String fromPhone, String url, String title, String description, int timeStamp) {
        L.v(TAG, "onRecvUrl:"+recvMessage + "," + fromId + "," + fromPhone + "," + url
                + "/" + title +"#"+description+ "," + timeStamp);
    }

    public void onRecvUrl(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvUrl init mContext==null.");
            return;
        }

        long uid = super.getIntTag(recvMessage, 65536);
        String fromPhone = super.getStringTag(recvMessage, 2);
        int timeStamp = super.getCharTag(recvMessage, 37);
        long fromId = super.getLongTag(recvMessage, 11);
        String url =  super.getStringTag(recvMessage, 18);
        String title =  super.getStringTag(recvMessage, 19);
        String description =  super.getStringTag(recvMessage, 20);

        onRecvUrl(uid, fromId, fromPhone, url, title, description, timeStamp);
    }

    protected void onRecvLocation(long recvMessage,
        long fromId, String fromPhone, String longitude, String latitude,
        int zoom, String label, int timeStamp) {
        L.v(TAG, "onRecvLocation:" + recvMessage + "," + fromId + "," + fromPhone + "," +
                longitude + "/" + latitude + "#" + label+"@"+zoom+ ","+ timeStamp);
    }

    public void onRecvLocation(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvLocation init mContext==null.");
            return;
        }

        long uid = super.getIntTag(recvMessage, 65536);
        String fromPhone = super.getStringTag(recvMessage, 2);
        int timeStamp = super.getCharTag(recvMessage, 37);
        String longitude = super.getStringTag(recvMessage, 21);
        String latitude = super.getStringTag(recvMessage, 22);
        int zoom = super.getCharTag(recvMessage, 23);
        String label = super.getStringTag(recvMessage, 24);
        long fromId = super.getLongTag(recvMessage, 11);

        onRecvLocation(uid, fromId, fromPhone, longitude, latitude, zoom, label, timeStamp);
    }

    protected void onRecvBeginLocation(long recvMessage,
        long fromId, String fromPhone, String longitude, String latitude) {
        L.v(TAG, "onRecvBeginLocation:"+recvMessage + "," + fromId + "," + fromPhone +
                ","+longitude+"/"+latitude);
    }

    public void onRecvBeginLocation(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvBeginLocation init mContext==null.");
            return;
        }

        long uid = super.getIntTag(recvMessage, 65536);
        String fromPhone = super.getStringTag(recvMessage, 2);
        long fromId = super.getLongTag(recvMessage, 11);
        String longitude = super.getStringTag(recvMessage, 21);
        String latitude = super.getStringTag(recvMessage, 22);

        onRecvBeginLocation(uid, fromId, fromPhone, longitude, latitude);
    }

    protected void onRecvContinueLocation(long recvMessage,
        long fromId, String fromPhone, String longitude, String latitude, String direction) {
        L.v(TAG, "onRecvContinueLocation:"+recvMessage + "," + fromId + "," + fromPhone +
                ","+longitude+"/"+latitude);
    }

    public void onRecvContinueLocation(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvContinueLocation init mContext==null.");
            return;
        }

        long uid = super.getIntTag(recvMessage, 65536);
        String fromPhone = super.getStringTag(recvMessage, 2);
        long fromId = super.getLongTag(recvMessage, 11);
        String longitude = super.getStringTag(recvMessage, 21);
        String latitude = super.getStringTag(recvMessage, 22);
        String direction = super.getStringTag(recvMessage, 35);

        onRecvContinueLocation(uid, fromId, fromPhone, longitude, latitude, direction);
    }

    protected void onRecvEndLocation(long recvMessage,
        long fromId, String fromPhone) {
        L.v(TAG, "onRecvEndLocation:"+recvMessage + "," + fromId + "," + fromPhone);
    }

    public void onRecvEndLocation(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvContinueLocation init mContext==null.");
            return;
        }

        long uid = super.getIntTag(recvMessage, 65536);
        String fromPhone = super.getStringTag(recvMessage, 2);
        long fromId = super.getLongTag(recvMessage, 11);

        onRecvEndLocation(uid, fromId, fromPhone);
    }

    protected void onRecvAnswerLocation(long recvMessage, long fromId, String fromPhone,
            boolean answerOrReject) {
        L.v(TAG, "onRecvAnswerLocation:"+recvMessage + "," + fromId + ","
                + fromPhone + "," + answerOrReject);
    }

    public void onRecvAnswerLocation(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvAnswerLocation init mContext==null.");
            return;
        }

        long uid = super.getIntTag(recvMessage, 65536);
        String fromPhone = super.getStringTag(recvMessage, 2);
        long fromId = super.getLongTag(recvMessage, 11);
        int aor = super.getCharTag(recvMessage, 31);

        // Any positive value counts as answered; zero or negative counts as rejected.
        onRecvAnswerLocation(uid, fromId, fromPhone, (aor > 0));
    }

    protected void onRecvCallNotice(long recvMessage, long fromId, String fromPhone,
                int callio, int callstate, int talk_uid, int talk_utype, int talk_ushow) {
        L.v(TAG, "onRecvCallNotice:"+recvMessage + "," + fromId + "," + fromPhone + "," +
                callio + "," + callstate + "," + talk_uid + "," + talk_utype + "," + talk_ushow);
    }

    public void onRecvCallNotice(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvCallNotice init mContext==null.");
            return;
        }

        long uid = super.getIntTag(recvMessage, 65536);
        String fromPhone = super.getStringTag(recvMessage, 2);
        long fromId = super.getLongTag(recvMessage, 11);
        int callio = super.getCharTag(recvMessage, 27);
        int callstate = super.getCharTag(recvMessage, 26);
        int talk_utype = super.getCharTag(recvMessage, 39);
        int talk_uid = super.getIntTag(recvMessage, 38);
        int talk_ushow = super.getShortTag(recvMessage, 41);

        onRecvCallNotice(uid, fromId, fromPhone, callio, callstate, talk_uid, talk_utype, talk_ushow);
    }

    protected void onRecvCallPush(long recvMessage, long fromId, String fromPhone,
            int callio, int callstate, int talk_uid, int talk_utype, int talk_ushow) {
        L.v(TAG, "onRecvCallPush:"+recvMessage + "," + fromId + "," + fromPhone + "," +
                callio + "," + callstate + "," + talk_uid + "," + talk_utype + "," + talk_ushow);
    }

    /**
     * Reached from the send-result branch for protocol 12, while onRecvCallNotice handles incoming
     * protocol 12. Both read the same tags.
     */
    public void onRecvCallPush(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvAnswerLocation init mContext==null.");
            return;
        }

        long uid = super.getIntTag(recvMessage, 65536);
        String fromPhone = super.getStringTag(recvMessage, 2);
        long fromId = super.getLongTag(recvMessage, 11);
        int callio = super.getCharTag(recvMessage, 27);
        int callstate = super.getCharTag(recvMessage, 26);
        int talk_utype = super.getCharTag(recvMessage, 39);
        int talk_uid = super.getIntTag(recvMessage, 38);
        int talk_ushow = super.getShortTag(recvMessage, 41);

        onRecvCallPush(uid, fromId, fromPhone, callio, callstate, talk_uid, talk_utype, talk_ushow);
    }

}
