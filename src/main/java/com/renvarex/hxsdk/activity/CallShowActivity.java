/*
 * Shows one call-show entry taken from the sdkMessage extra. The header shows the contact's real
 * name, or a default title when no contact is passed, and the frame_img JSON supplies the title, a
 * cover image and an optional detail link. A file_type of "0" is treated as an image; any other
 * value shows the movie icon and uses pcover. A JSON parse error is printed and leaves only the
 * header set.
 */
package com.renvarex.hxsdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvarex.hooxin.dynamiclayout.view.CallShowView;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.U;
import com.squareup.picasso.RequestCreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来电秀详情：sdkMessage 的 frame_img 为 JSON（title、file_type、cover 或 pcover、detailurl）
 */
public class CallShowActivity extends SdkBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CallShowView view = new CallShowView(mContext);
		setContentView(view);
		SdkMessage sdkMessage = (SdkMessage) getIntent().getSerializableExtra("sdkMessage");
		final SdkContacts contacts = (SdkContacts) getIntent().getSerializableExtra("mSdkContacts");
		view.getHeaderSdkView().getTv_title().setText(contacts == null ? "来电秀" : contacts.getRealName());
		view.getHeaderSdkView().setRightVisible(false);
		try {
			JSONObject json = new JSONObject(sdkMessage.getFrame_img());
			final String title = json.optString("title");
			boolean isImage = json.optString("file_type").equals("0");
			if (!TextUtils.isEmpty(title)) {
				view.getTitle_tv().setText(title);
			}
			view.getIv_movie().setVisibility(isImage ? View.GONE : View.VISIBLE);
			// loadImage may return null, and then the card image is left unset.
			RequestCreator card = PicassoUtils.loadImage(json.optString(isImage ? "cover" : "pcover"), mContext,
					"tupianfasong.png");
			if (card != null) {
				card.into(view.getCard_iv());
			}
			final String detailurl = json.optString("detailurl");
			// Hidden when detailurl is empty. The listener is still attached, but a GONE view
			// receives no taps.
			view.getShowDetailView().setVisibility(TextUtils.isEmpty(detailurl) ? View.GONE : View.VISIBLE);
			view.getShowDetailView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					U.startWebViewActivity(mContext, title, detailurl, false);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
