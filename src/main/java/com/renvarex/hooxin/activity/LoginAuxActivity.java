/*
 * Runs the SDK login as a separate step. onCreate finishes the activities tracked by
 * SdkActivityManager and then calls SdkManager.Login with request code 99. onActivityResult passes
 * the outcome to a LoginSdkListener and then finishes: result 1 forwards phone and sessionId to
 * onComplete, negative results forward the code and message to onError, and result 0 only closes
 * the screen.
 */
package com.renvarex.hooxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.renvarex.hooxin.listener.LoginSdkListener;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.manager.SdkActivityManager;

public class LoginAuxActivity extends Activity  {
	
	private LoginSdkListener loginListener = new LoginSdkListener( this);

	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Closes the screens tracked by SdkActivityManager before the login flow is started.
        SdkActivityManager.getInstance().finishAllActivity();
        
        SdkManager.getInstance().Login(this, 99);
        
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		Log.v("login", "onActivityResult:" + requestCode + "<" + resultCode);

		switch (requestCode) {

		case 99:

			String phone = "";

			String sessionId = "";	

				switch (resultCode) {

				case 0:
					
					this.finish();
					
					break;

				case 1:

					phone = data.getStringExtra("phone");
					sessionId = data.getStringExtra("sessionId");

					loginListener.onComplete(phone, sessionId);

					break;

				default:

					if (resultCode < 0) {
						
						// A missing code extra defaults to -1.
						int code = data.getIntExtra("code", -1);
						String msg = data.getStringExtra("msg");

						loginListener.onError(code, msg);

					}

					break;

				}
				
				// Every result for request code 99 finishes here, including result 0, which has
				// already called finish.
				this.finish();

			break;

		}

	}
}
