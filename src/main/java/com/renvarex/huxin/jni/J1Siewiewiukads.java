package com.renvarex.huxin.jni;

import android.content.Context;

public abstract class J1Siewiewiukads extends J1SendEx {

	protected J1Siewiewiukads(Context ctxt) {
		super(ctxt);
	}
}
