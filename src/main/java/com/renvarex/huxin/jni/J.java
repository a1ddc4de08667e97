/*
 * Bridges Java to the native "huxin" library, which is loaded when the class is first used. Apart
 * from isSendResult, every method is native: session start and end, typed get and set calls keyed
 * by an int tag on a long handle, receive and send calls that also exchange such long values, int
 * and string configuration, log writing, and account queries such as uid, sid and phone.
 * Subclasses such as the sender classes reach the protected members.
 */
package com.renvarex.huxin.jni;

import android.content.Context;

public class J {
	
	/**
	 * Runs once at class initialisation, so the library is in place before any native method here
	 * can be called; if it cannot be found, class initialisation fails and no J subclass can be
	 * created.
	 */
	static
	{
		System.loadLibrary("huxin"); 
	}
	
	/**
	 * Tests only the top bit of the id, so any negative int counts as a send result: 0x80000005
	 * gives true, 5 gives false.
	 */
	public boolean isSendResult(int id){
		return (id&0x80000000) != 0;		
	}
	
	public native int start(Context ctxt, int terminalID, String phone, String mseq, String tseq);
	
	public native int end(boolean bLogin);

	protected native String getStringTag(long lparam, int tag);
	protected native String getError();

	protected native int getCharTag(long lparam, int tag);
	protected native int getShortTag(long lparam, int tag);
	protected native int getIntTag(long lparam, int tag);
	protected native byte[] getBytetTag(long lparam, int tag);
	protected native long getLongTag(long lparam, int tag);

	protected native void setCharTag(long lparam, int tag, int value);
	protected native void setShortTag(long lparam, int tag, int value);
	protected native void setIntTag(long lparam, int tag, int value);
	protected native void setLongTag(long lparam, int tag,long value);

	protected native void setStringTag(long lparam, int tag, String value);
	protected native int setByteTag(long lparam, int tag, byte[] value);

	protected native int getProtocol(long lparam);

	protected native long tryRecv(Context ctxt);
	protected native void recvFlush(long lparam);

	protected native int onIdle(Context ctxt);

	/*
	 * J_SendPrepare
	 */
	protected native long sendPrepare(Context ctxt, int port);
	protected native int sendFlush(long lparam);
	protected native void sendFree(long lparam);
	
	protected native int 	getErrno();
	public  native int 		getIntConfig(int key);
	public  native String 	getStrConfig(int key);

	protected native int 	setIntConfig(int key, int value);
	protected native int 	setStrConfig(int key, String value);

	protected native String test();

	/**
	 * writeLog  1: "debug", 2:"notice", 3:"info", 4:"warn", 5:"error", 6:"critical", 7:"panic"
	 * @param loglevel
	 * @param tag
	 * @param content
	 */
	protected native void writeLog(int loglevel, String tag, String content);
	
	public native boolean isHuxin(Context ctxt);
	
	public native boolean isHuxinEx(Context ctxt, String number);
	
	protected native int		getVersion();
	
	public native String 		getMsgId(long lparam);
	public native int			getUid(Context ctxt);
	public native String        getSid(Context ctxt);	
	public native long			getTerminalId(Context ctxt);
	public native String 		getPhone(Context ctxt);
	
	public native int			isInit(Context ctxt, boolean bDet);
	
}
