/*
 * Tracks one phone call at a time in static fields: its direction, the talker's number and type,
 * and timestamps for ringing, answer and release. Events arrive through set. Each event first
 * passes a time-limited cache, so an identical event within three seconds is ignored. A new event
 * drives the state: ACM stamps the ring time, ANM stamps the answer time, and REL or IDLE returns
 * to idle and remembers the last talker. Getters turn those stamps into elapsed milliseconds. All
 * state is static with no locking, and the class also holds unrelated activity names and a
 * foreground counter.
 */
package com.renvarex.hxsdk.utils;

import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public final class CallInfo 
{
    public static final int DIR_OUT = 0;		//call out
    public static final int DIR_INC = 1;		//call in
    public static final int DIR_UNK = -1;		//call unknown

    public static boolean DIR_INC_NO = true;

    public static final int TALK_UNK = 0;		//unknown
    public static final int TALK_PERSONAL = 1;	//user
    public static final int TALK_PUBLIC = 2;	//group
    
    public static final int STS_IDLE = 0;
    public static final int STS_ACM = 1;		//inc : ring, out : ring back tone
    public static final int STS_ANM = 2;		//inc/out : conversation
    public static final int STS_REL = 4;
    
    public static final int ring = 1;			//ring
    public static final int call = 2;			//conversation
    
    private static long mAcmTime = 0;
    private static long mAnmTime = 0;
    private static long mRelTime = 0;
    /**
     * Holds the state as passed in; every reader masks it with 0xF, so only the low four bits
     * decide the state.
     */
    private static int mState = STS_IDLE;		//call state
    public static int mDirection = DIR_UNK;
    private static String mTalker = null;
    public static int mTalkUtype = TALK_UNK;
    public static int mTalkUid = 0;
    public static String mLastTalker = null;
    public static int status = 1;

    
    /**
     * Resets the current call but keeps mTalkUtype, mTalkUid, mLastTalker and mRelTime.
     */
    public static void clean() {
		mTalker = null;
		mDirection = DIR_UNK;
		mAcmTime = 0L;
		mAnmTime = 0L;
		mState = STS_IDLE;
	}
    
    public static void setDirection(int io) {
    	mDirection = io;
    }
    
    public static String getDirectionName(int dir) {
    	String _result;
        LogUtils.e("mm", "dir = " + dir);
    	switch (dir) {
    	case DIR_INC: 
    		_result = getDIR_INC_NO() ? "[来电]" : "[来电]";
    		break;
    		
    	case DIR_OUT: 
    		_result = "[去电]";
    		break;
    		
    	default:
    		_result = "[未知]";
    		break;
    	}
    	return _result;
    }
    
    public static void setTalker(int io, String number, int uid, int utype) {
    	mTalker = number;
    	mDirection = io;
    	mTalkUtype = utype;
    	mTalkUid = uid;
    }
    
    public static String getTalker() {
    	return (mTalker == null) ? "" : mTalker;
    }
    
    public static boolean isCalling() {
    	boolean result = false;
    	// Only ringing (1) or conversation (2) counts as calling; idle and STS_REL (4) give false.
    	switch (mState & 0xF) {
		case STS_ACM:
		case STS_ANM:
			result = true;
			break;
		}
    	return result;
    }
    
    /**
     * Starting a new ring clears the answer stamp, so a stale conversation time is not reused.
     */
    private static void setAcm()
    {
        mState = STS_ACM;
        mAnmTime = 0L;
        mAcmTime = System.currentTimeMillis();
    }
    
    /**
     * Measured from the ring stamp; after clean the stamp is 0, so this returns the full current
     * epoch time.
     */
    public static long getAcmTime() {
    	return (System.currentTimeMillis() - mAcmTime);
    }
    
    private static void setAnm()
    {
        mState = STS_ANM;
        mAnmTime = System.currentTimeMillis();
    }
    
    public static long getAnmTime() 
    {
    	return (System.currentTimeMillis() - mAnmTime);
    }
    
    private static void setRel()
    {
        mState = STS_IDLE;
        // Keeps the finished call's number, because mTalker is overwritten by the next event or
        // cleared by clean.
        mLastTalker = mTalker;

        mRelTime = System.currentTimeMillis();
    }
    
    public static long getRelTime() 
    {
    	long intervals = 0L;
    	// The interval is chosen by the current state. With state ANM, mRelTime 10,000 and
    	// mAnmTime 4,000, the result is 6,000. Because setRel sets the state to idle, a call made
    	// just after a release returns 0.
    	switch (mState & 0xF) {
    	case STS_ACM:
    		intervals = mRelTime - mAcmTime;
    		break;
    		
    	case STS_ANM:
    		intervals = mRelTime - mAnmTime;
    		break;
    	}
    	// Negative results, and results over one day (86,400,000 ms), are reported as 0.
    	if(intervals > (24 * 3600 * 1000) || intervals < 0)
    	{
    		intervals = 0L;
    	}
    	return intervals;
    }
    
    public static boolean isIdle() 
    {
        return (((mState & 0xF) == STS_IDLE) ? true : false);
    }
    
    public static int getState() {
    	return mState & 0xF;
    }
    
    public static int getDirection() {
    	return mDirection;
    }
    
    public static int getTalkUType() {
    	return mTalkUtype;
    }
    
    /**
     * A null or empty number, or a repeat of a cached event, returns false and changes nothing. A
     * state outside the four cases still updates the direction and talker fields.
     */
    public static boolean set(int io, int state, String number, int uid, int utype) {
    	boolean result = false;
    	if (number != null && number.length() > 0) {
    		// add records the event as a side effect, so calling set twice within the window only
    		// applies it once.
    		if (CallInfo.CallCache.add(io, state, number, utype)) {
		        switch (state & 0xF) {
		        case STS_ACM:
		            CallInfo.setAcm();
		            break;
		            
		        case STS_ANM:
		            CallInfo.setAnm();
		            break;
		            
		        case STS_REL:
		        case STS_IDLE:
		            CallInfo.setRel();
		            break;

		        default:
		            break;
		        }
		        mDirection = io;
		        mTalker = number;
		        mTalkUtype = utype;
		        mTalkUid = uid;
		        result = true;
    		}
    	}
    	
        return result;
    }
    
    /**
     * Unlike set, this leaves the call fields untouched, but it still drops expired cache entries.
     */
    public static boolean isExists(int io, int state, String number, int uid, int utype) {
    	boolean result = false;
    	if (number != null && number.length() > 0) {
    		result = CallInfo.CallCache.exists(io, state, number, utype);
    	}
    	return result;
    }
    
    private static String mTriggerActivity = "";
    public static void setTriggerActivity(String activity) {
    	mTriggerActivity = activity;
    }
    
    public static String getTriggerActivity() {
    	return (mTriggerActivity == null) ? "" : mTriggerActivity;
    }
    
    private static String mFloatActivity = "";
    public static void setFloatActivity(String activity) {
    	mFloatActivity = activity;
    }
    
    public static String getFloatActivity() {
    	return (mFloatActivity == null) ? "" : mFloatActivity;
    }
    
    private static int mForeBack = 0;
    /**
     * reset true assigns v, otherwise v is added. For example, +1 then -1 returns to the starting
     * count.
     */
    public static void setForeBack(int v, boolean reset) {
    	if (reset) {
    		mForeBack = v;
    	} else {
    		mForeBack += v;
    	}
    }
    
    public static int getForeBack() {
    	return mForeBack;
    }

    public static boolean getDIR_INC_NO() {
        return DIR_INC_NO;
    }

    public static void setDIR_INC_NO(boolean dIR_INC_NO) {
        DIR_INC_NO = dIR_INC_NO;
    }

    private static final class CallCache {
    	/**
    	 * Dedup window in milliseconds.
    	 */
    	private static final int CACHE_TIME = 3 * 1000;
    	private static final class CallState {
    		int io = DIR_UNK;
    		int state = STS_IDLE;
    		String number = null;
    		long attime = 0L;
    		int utype = TALK_UNK;
    	}
    	/**
    	 * Entries are appended stamped with the current time, so the oldest are at the head. This
    	 * lets exists stop pruning at the first fresh one.
    	 */
    	private static final Queue<CallState> mQueue = new LinkedList<CallState>();
    	
    	public static boolean add(int io, int state, String number, int utype) {
    		assert (number != null);
    		boolean result = false;
    		if (number != null && number.length() > 0) {
    			int myState = state & 0xF;
				// The cached entry keeps the raw state, but matching always compares only the low
				// four bits.
				if (!exists(io, myState, number, utype)) {
    				long nowTime = System.currentTimeMillis();
    				CallState cs = new CallState();
    				cs.io = io;
    				cs.state = state;
    				cs.attime = nowTime;
    				cs.number = number;
    				cs.utype = utype;
    				mQueue.offer(cs);
    				result = true;
    			}
    		}
    		return result;
    	}
    	
    	public static boolean exists(int io, int state, String number, int utype) {
    		assert (number != null);
    		boolean result = false;
    		if (number != null && number.length() > 0) {
    			long nowTime = System.currentTimeMillis();
    			CallState cs;
    			// drop entries older than CACHE_TIME from the head of the queue
    			while((cs = mQueue.peek()) != null) {
    				// For example, an entry stamped 1,000 is dropped at 4,500 (3,500 > 3,000),
    				// while at 4,000 it stays.
    				if ((nowTime - cs.attime) > CACHE_TIME) {	
    					mQueue.poll();
    				} else {
    					break;
    				}
    			}
    			Iterator<CallState> it = mQueue.iterator();
    			while(it.hasNext()) {
    				cs = it.next();
    				assert (cs != null);
    				assert (cs.number != null);
    				if (cs.io == io && (cs.state & 0xF) == (state & 0xF) && 
    					cs.number.equals(number) && cs.utype == utype) {
    					result = true;
    					break;
    				}
    			}
    		}
    		return result;
    	}
    }
}
