package com.renvarex.huxin.jni;

import android.content.Context;

import com.renvarex.hxsdk.dbhelper.BlackContactDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

public abstract class J3lweosksjfaddd123 extends JniSendBase {

	protected J3lweosksjfaddd123(Context ctxt) {
		super(ctxt);
	}

	/**
	 * 号码是否在当前账号的黑名单中（BlackNameListHelper 按 user_id + msisdn 保存）
	 */
	public static boolean isBlackContacts(Context ctxt, String phone) {
		BlackContactDao dao = new BlackContactDao(ctxt);
		dao.startReadableDatabase();
		int count = dao.queryCount(" user_id=? and msisdn=? ",
				new String[]{SdkSharedPreferenceGetData.getMyPhone(ctxt), phone});
		dao.closeDatabase();
		return count > 0;
	}
}
