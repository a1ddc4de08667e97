/*
 * Shows a QR code for the user's own link and offers a plain-text share of a link. processAppLogic
 * builds the QR code from AppConfig.getQrCodeLinkedUrl with the stored phone number, using the app
 * icon as the centre logo. shareTo builds the share link from the same phone number and opens the
 * system chooser with it.
 */
package com.renvarex.hooxin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvarex.BaseActivity;
import com.renvarex.Zxing.QRImageUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.config.AppConfig;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

public class SharedActivity extends BaseActivity {

	private ImageView iv_QRCode;
	

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_shared);
		iv_QRCode = (ImageView) findViewById(R.id.iv_QRCode);
	}

	@Override
	public void setEventListener() {
		
	}

	@Override
	public void processAppLogic() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Example: a width of 1080 px gives a square code of (int)(1080*0.8) = 864 px per side;
		// the cast drops any fraction.
		int width = wm.getDefaultDisplay().getWidth();
		Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		iv_QRCode.setImageBitmap(
				QRImageUtil.createQRImage(
						AppConfig.getQrCodeLinkedUrl(SdkSharedPreferenceGetData.getMyPhone(this)), (int)(width*0.8), (int)(width*0.8), logo)
		);
		
	}

	public void shareTo(View view){
		String text = AppConfig.getSharedLinkedUrl(SdkSharedPreferenceGetData.getMyPhone(this));
		// ACTION_SEND with "text/plain" offers the link to any app that accepts shared text,
		// chosen through the system chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);   
		intent.setType("text/plain"); 	       
		intent.putExtra(Intent.EXTRA_SUBJECT, "呼信APP");      
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		startActivity(Intent.createChooser(intent, "分享到")); 
	}

	
	
}
