/*
 * Runs one background loop that polls a native message source, sorts each message into either a
 * send receipt or an incoming content type, and hands it to a callback. assertRecvThread starts
 * the loop once on a single-thread executor, and finalize raises the exit flag and shuts that
 * executor down. Each pass checks assertInit and calls tryRecv. A nonzero handle has its typed
 * tags read through the superclass getters and is then released with recvFlush. Each incoming type
 * has a public onRecvX(long) that extracts fields and a protected overload of the same name that
 * only logs, which subclasses can override.
 */
package com.renvarex.huxin.jni;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Abstract because initialize is left to subclasses; the loop relies on assertInit, tryRecv,
 * recvFlush and the tag getters inherited through J1SendEx.
 */
public abstract class JniReceiver extends J1SendEx {
    private static final String TAG = "JniRecv";

    /**
     * Written by finalize and read at the top of every loop pass on the executor thread; volatile
     * so the loop sees the change without other locking. Once it is true, the loop ends after
     * finishing its current pass, including any sleep in progress.
     */
    private volatile boolean mIsThreadExit = false;
    /**
     * Null until the first assertRecvThread call, and its non-null value is what marks the loop as
     * already started.
     */
    private ExecutorService mSingleThreadExecutor = null;

    protected JniReceiver(Context context) {
        super(context);
    }

    /**
     * The receive loop does not start until something calls assertRecvThread, so an implementation
     * that never calls it gets no callbacks.
     */
    @Override
    protected abstract void initialize();

    /**
     * Sets the exit flag before calling shutdown because shutdown only refuses new tasks and does
     * not end the loop already running; the loop returns by itself the next time it checks the
     * flag. When the executor was never created there is no loop to stop.
     */
    @Override
    protected void finalize() {
        L.v(TAG, "JniWrapper finalize");
        if (mSingleThreadExecutor != null) {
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
     * Creates the executor and submits the loop only when the field is still null; later calls see
     * the existing executor and submit nothing. The result is true whenever the method returns
     * normally.
     */
    protected boolean assertRecvThread() {
        if (mSingleThreadExecutor == null) {
            mSingleThreadExecutor= Executors.newSingleThreadExecutor();
            mSingleThreadExecutor.execute(mLooper);
        }

        return (mSingleThreadExecutor != null);
    }

    /**
     * Poll loop run on the executor thread. Each pass waits 3000 ms while assertInit(false) fails
     * and 100 ms when nothing is received. Otherwise it dispatches one message, releases it, and
     * pauses 0 to 99 ms before the next pass.
     */
    private Runnable mLooper = new Runnable() {
        // An interruption is only printed, so the exit flag is the only thing that ends the loop.
        private void sleep(long time) {
            try {
                Thread.sleep(time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // Holds the current native handle across the try and finally blocks; 0 means no handle
            // is held and nothing needs flushing.
            Long msg=0L;
            while (!mIsThreadExit) {
                // No receive is tried until assertInit(false) succeeds, and the 3000 ms wait
                // limits those checks to about one every three seconds.
                if (!assertInit(false)) {
                    sleep(3000);
                    continue;
                }

                try {
                    msg = tryRecv(mContext);
                    // A zero handle means nothing arrived: onIdle runs, and the continue still
                    // passes through finally, which skips recvFlush because msg is 0.
                    if (msg == 0) {
                        onIdle(mContext);
                        sleep(100);
                        continue;
                    }

                    int protocol = getProtocol(msg);
                    // Receipts are matched on the low 16 bits only, so the mask drops any upper
                    // bits; for example 0x00010003 becomes 0x0003 before being compared with the
                    // JDefine constants.
                    if (isSendResult(protocol)) { // 回执 返回
                        protocol &= 0xffff;
                        int errno = getShortTag(msg, JDefine.TAG_ERRNO_U16);
                        int localId = getIntTag(msg, JDefine.TAG_LOCALID_U32);
                        // The resend and observe entries keyed by protocol and localId are removed
                        // before any callback runs, so an exception from onRecvCallPush or
                        // onSendResult cannot stop that removal.
                        removeMessageResend(protocol, localId);
                        removeMessageObserve(protocol, localId);

                        // A receipt carrying PROTO_CALL_NOTICE goes to onRecvCallPush instead of
                        // onSendResult. The continue still runs finally, so its handle is flushed.
                        if ((protocol & 0xffff) == JDefine.PROTO_CALL_NOTICE) {
                            onRecvCallPush(msg);
                            continue;
                        }

                        long msgId = getLongTag(msg, JDefine.TAG_MSGID_U64); // 返回回执带msgid
                        // The removals above use the raw localId, while the callback receives it
                        // after getRealLocalId; the fourth argument is fixed at 0 and the text is
                        // empty.
                        onSendResult(protocol, getRealLocalId(localId), msgId, 0, errno, "");
                    } else {
                        // The switch tests the low 16 bits but protocol itself is left unmasked
                        // here, so the default branch logs the full value.
                        switch(protocol&0xffff) {
                            case JDefine.PROTO_TEXT:
                                onRecvText(msg);
                                break;

                            case JDefine.PROTO_PICTURE:
                                onRecvPicture(msg);
                                break;

                            case JDefine.PROTO_AUDIO:
                                onRecvAudio(msg);
                                break;

                            case JDefine.PROTO_VIDEO:
                                onRecvVideo(msg);
                                break;

                            // Video share messages get no callback, but finally still flushes
                            // their handle.
                            case JDefine.PROTO_VIDEO_SHARE:
                                break;

                            case JDefine.PROTO_URL:
                                onRecvUrl(msg);
                                break;

                            case JDefine.PROTO_LOCATION:
                                onRecvLocation(msg);
                                break;

                            case JDefine.PROTO_LOC_BEGIN:
                                onRecvBeginLocation(msg);
                                break;

                            case JDefine.PROTO_LOC_ANSWER:
                                onRecvAnswerLocation(msg);
                                break;

                            case JDefine.PROTO_LOC_CONTINUE:
                                onRecvContinueLocation(msg);
                                break;

                            case JDefine.PROTO_LOC_END:
                                onRecvEndLocation(msg);
                                break;

                            case JDefine.PROTO_CALL_NOTICE:
                                onRecvCallNotice(msg);
                                break;

                            // An unknown protocol is logged and adds a 100 ms pause on top of the
                            // random pause at the end of the pass.
                            default:
                                L.v(TAG, "mLooper protocol error==." + protocol);
                                sleep(100);
                                break;
                        }
                    }
                } catch (Exception e) {
                    // An exception from tag reading or from a callback is printed and the loop
                    // keeps going; finally still releases the handle.
                    e.printStackTrace();
                } finally {
                    // Every nonzero handle from tryRecv is released here, whether dispatch
                    // returned, continued or threw. Resetting msg to 0 matters when the next
                    // tryRecv throws: msg would otherwise still hold this handle and it would be
                    // flushed a second time.
                    if (msg != 0) {
                        recvFlush(msg);
                        msg = 0L;
                    }
                }

                // Math.random() lies in [0, 1), so the cast truncates to a pause of 0 to 99 ms;
                // for example 0.734 gives 73 ms.
                sleep((long)(Math.random()*100));
            }
        }
    };

    /**
     * Default text callback that only logs; subclasses override this overload to receive the
     * parsed fields instead of the raw handle.
     */
    protected void onRecvText(long time,
        long fromId, int textType, String fromPhone, String strText, int bar) {
        L.v(TAG, "onRecvText:"+time + "," + fromId + "," + textType + ","
                + fromPhone + "," + strText + "," + bar);
    }

    /**
     * Reads the text fields from the handle and forwards them, or returns without any callback
     * when mContext is null. When it is called from the loop, recvFlush runs on the handle right
     * after this returns.
     */
    public void onRecvText(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvText init mContext==null.");
            return;
        }

        int textType = super.getCharTag(recvMessage, JDefine.TAG_TEXT_TYPE_U8);
        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        int bar = super.getCharTag(recvMessage, JDefine.TAG_BAR_U8);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);
        String strText =  super.getStringTag(recvMessage, JDefine.TAG_TEXT_S);
        // The int tag is widened to long and passed in the time slot.
        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);

        onRecvText(time, fromId, textType, fromPhone, strText, bar);
    }


    protected void onRecvPicture(long time, long fromId, String fromPhone,
        String fileId, int bar) {
        L.v(TAG, "onRecvPicture:"+time + "," + fromId + "," + fromPhone + ","
                + fileId + "," + bar);
    }

    /**
     * Same pattern as onRecvText, with the file id read from TAG_PICTURE_ID_S.
     */
    public void onRecvPicture(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvPicture init mContext==null.");
            return;
        }

        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);
        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        int bar = super.getCharTag(recvMessage, JDefine.TAG_BAR_U8);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);
        String fileId =  super.getStringTag(recvMessage, JDefine.TAG_PICTURE_ID_S);

        onRecvPicture(time, fromId, fromPhone, fileId, bar);
    }


    protected void onRecvAudio(long time,
        long fromId, String fromPhone, String fileId, int bar) {
        L.v(TAG, "onRecvAudio:"+time + "," + fromId + "," + fromPhone + ","
                + fileId + "," + bar);
    }

    /**
     * Same pattern, with the file id read from TAG_AUDIO_ID_S.
     */
    public void onRecvAudio(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvAudio init mContext==null.");
            return;
        }

        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        int bar = super.getCharTag(recvMessage, JDefine.TAG_BAR_U8);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);
        String fileId =  super.getStringTag(recvMessage, JDefine.TAG_AUDIO_ID_S);
        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);

        onRecvAudio(time, fromId, fromPhone, fileId, bar);
    }


    protected void onRecvVideo(long time,
        long fromId, String fromPhone, String fileId, int bar) {
        L.v(TAG, "onRecvVideo:"+time + "," + fromId + "," + fromPhone + ","
                + fileId + "," + bar);
    }

    /**
     * Same pattern, with the file id read from TAG_VIDEO_ID_S.
     */
    public void onRecvVideo(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvVideo init mContext==null.");
            return;
        }

        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);
        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        int bar = super.getCharTag(recvMessage, JDefine.TAG_BAR_U8);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);
        String fileId =  super.getStringTag(recvMessage, JDefine.TAG_VIDEO_ID_S);

        onRecvVideo(time, fromId, fromPhone, fileId, bar);
    }

    protected void onRecvUrl(long time,
        long fromId, String fromPhone, String url, String title, String description, int bar) {
        L.v(TAG, "onRecvUrl:"+time + "," + fromId + "," + fromPhone + "," + url
                + "/" + title +"#"+description+ "," + bar);
    }

    /**
     * Reads three string tags (url, title, description) in addition to the common time, phone, bar
     * and id fields.
     */
    public void onRecvUrl(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvUrl init mContext==null.");
            return;
        }

        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);
        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        int bar = super.getCharTag(recvMessage, JDefine.TAG_BAR_U8);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);
        String url =  super.getStringTag(recvMessage, JDefine.TAG_URL_S);
        String title =  super.getStringTag(recvMessage, JDefine.TAG_TITLE_S);
        String description =  super.getStringTag(recvMessage, JDefine.TAG_DESC_S);

        onRecvUrl(time, fromId, fromPhone, url, title, description, bar);
    }

    protected void onRecvLocation(long time,
        long fromId, String fromPhone, String longitude, String latitude,
        int zoom, String label, int bar) {
        L.v(TAG, "onRecvLocation:" + time + "," + fromId + "," + fromPhone + "," +
                longitude + "/" + latitude + "#" + label+"@"+zoom+ ","+ bar);
    }

    /**
     * Coordinates stay as strings, and zoom comes from the one-byte TAG_SCALE_U8 tag widened to
     * int.
     */
    public void onRecvLocation(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvLocation init mContext==null.");
            return;
        }

        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);
        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        int bar = super.getCharTag(recvMessage, JDefine.TAG_BAR_U8);
        String longitude = super.getStringTag(recvMessage, JDefine.TAG_LONGITUDE_S);
        String latitude = super.getStringTag(recvMessage, JDefine.TAG_LAITUDE_S);
        int zoom = super.getCharTag(recvMessage, JDefine.TAG_SCALE_U8);
        String label = super.getStringTag(recvMessage, JDefine.TAG_LABEL_S);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);

        onRecvLocation(time, fromId, fromPhone, longitude, latitude, zoom, label, bar);
    }

    protected void onRecvBeginLocation(long time,
        long fromId, String fromPhone, String longitude, String latitude) {
        L.v(TAG, "onRecvBeginLocation:"+time + "," + fromId + "," + fromPhone +
                ","+longitude+"/"+latitude);
    }

    /**
     * No bar tag is read for this type; only time, phone, id and the two coordinate strings are
     * read.
     */
    public void onRecvBeginLocation(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvBeginLocation init mContext==null.");
            return;
        }

        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);
        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);
        String longitude = super.getStringTag(recvMessage, JDefine.TAG_LONGITUDE_S);
        String latitude = super.getStringTag(recvMessage, JDefine.TAG_LAITUDE_S);

        onRecvBeginLocation(time, fromId, fromPhone, longitude, latitude);
    }

    protected void onRecvContinueLocation(long time,
        long fromId, String fromPhone, String longitude, String latitude, String direction) {
        L.v(TAG, "onRecvContinueLocation:"+time + "," + fromId + "," + fromPhone +
                ","+longitude+"/"+latitude);
    }

    /**
     * Reads the direction string in addition to the coordinates and passes it to the overload,
     * whose default log leaves it out.
     */
    public void onRecvContinueLocation(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvContinueLocation init mContext==null.");
            return;
        }

        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);
        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);
        String longitude = super.getStringTag(recvMessage, JDefine.TAG_LONGITUDE_S);
        String latitude = super.getStringTag(recvMessage, JDefine.TAG_LAITUDE_S);
        String direction = super.getStringTag(recvMessage, JDefine.TAG_DIRECTION_S);

        onRecvContinueLocation(time, fromId, fromPhone, longitude, latitude, direction);
    }

    protected void onRecvEndLocation(long time,
        long fromId, String fromPhone) {
        L.v(TAG, "onRecvEndLocation:"+time + "," + fromId + "," + fromPhone);
    }

    /**
     * Carries only time, sender phone and id.
     */
    public void onRecvEndLocation(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvContinueLocation init mContext==null.");
            return;
        }

        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);
        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);

        onRecvEndLocation(time, fromId, fromPhone);
    }

    protected void onRecvAnswerLocation(long time, long fromId, String fromPhone,
            boolean answerOrReject) {
        L.v(TAG, "onRecvAnswerLocation:"+time + "," + fromId + ","
                + fromPhone + "," + answerOrReject);
    }

    /**
     * aor > 0 turns the byte tag into the boolean, so 1 gives true and 0 gives false.
     */
    public void onRecvAnswerLocation(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvAnswerLocation init mContext==null.");
            return;
        }

        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);
        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);
        int aor = super.getCharTag(recvMessage, JDefine.TAG_LOC_ANSWER_U8);

        onRecvAnswerLocation(time, fromId, fromPhone, (aor > 0));
    }

    protected void onRecvCallNotice(long time, long fromId, String fromPhone,
                int callio, int callstate, int talk_uid, int talk_utype, int talk_ushow) {
        L.v(TAG, "onRecvCallNotice:"+time + "," + fromId + "," + fromPhone + "," +
                callio + "," + callstate + "," + talk_uid + "," + talk_utype + "," + talk_ushow);
    }

    /**
     * Reads the same tags as onRecvCallPush. The two differ only in which loop branch calls them:
     * this one handles call notices that are not receipts.
     */
    public void onRecvCallNotice(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvCallNotice init mContext==null.");
            return;
        }

        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);
        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);
        int callio = super.getCharTag(recvMessage, JDefine.TAG_CALL_DIR_U8);
        int callstate = super.getCharTag(recvMessage, JDefine.TAG_CALL_STATE_U8);
        int talk_utype = super.getCharTag(recvMessage, JDefine.TAG_TALK_UTYPE_U8);
        int talk_uid = super.getIntTag(recvMessage, JDefine.TAG_TALK_UID_U32);
        // The 16-bit tag is passed on as an int.
        int talk_ushow = super.getShortTag(recvMessage, JDefine.TAG_TALK_USHOW_U16);

        onRecvCallNotice(time, fromId, fromPhone, callio, callstate, talk_uid, talk_utype, talk_ushow);
    }

    protected void onRecvCallPush(long time, long fromId, String fromPhone,
            int callio, int callstate, int talk_uid, int talk_utype, int talk_ushow) {
        L.v(TAG, "onRecvCallPush:"+time + "," + fromId + "," + fromPhone + "," +
                callio + "," + callstate + "," + talk_uid + "," + talk_utype + "," + talk_ushow);
    }

    /**
     * Called from the receipt branch when the masked receipt protocol equals PROTO_CALL_NOTICE, in
     * place of onSendResult.
     */
    public void onRecvCallPush(long recvMessage) {
        if (mContext == null) {
            L.e(TAG, "onRecvAnswerLocation init mContext==null.");
            return;
        }

        long time = super.getIntTag(recvMessage, JDefine.TAG_MSG_TIME_U32);
        String fromPhone = super.getStringTag(recvMessage, JDefine.TAG_PHONE_S);
        long fromId = super.getLongTag(recvMessage, JDefine.TAG_MSGID_U64);
        int callio = super.getCharTag(recvMessage, JDefine.TAG_CALL_DIR_U8);
        int callstate = super.getCharTag(recvMessage, JDefine.TAG_CALL_STATE_U8);
        int talk_utype = super.getCharTag(recvMessage, JDefine.TAG_TALK_UTYPE_U8);
        int talk_uid = super.getIntTag(recvMessage, JDefine.TAG_TALK_UID_U32);
        int talk_ushow = super.getShortTag(recvMessage, JDefine.TAG_TALK_USHOW_U16);

        onRecvCallPush(time, fromId, fromPhone, callio, callstate, talk_uid, talk_utype, talk_ushow);
    }

}
