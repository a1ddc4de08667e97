/*
 * Builds a small do-not-disturb card for chat: an 87 by 110 dp image over a one-line title.
 * setMessage parses the message body as a NotDisturb object and builds a download address from its
 * file id and a phone number. It then sets the title and loads the image through getimg, which
 * uses Picasso with asset placeholder and error images.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renvarex.hxsdk.bean.NotDisturb;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;

/**
 *免扰消息视图
 */
public class ChatNotDisturbView extends LinearLayout{
	private ImageView card_iv;
	private TextView title_tv;
	private Context ct;

	public ChatNotDisturbView(Context context) {
		super(context);
		this.ct=context;
		initContentView();
	}
	
	private void initContentView(){
		setPadding(DynamicLayoutUtil.dip2px(getContext(), 6.0F),
				DynamicLayoutUtil.dip2px(getContext(), 6.0F),
				DynamicLayoutUtil.dip2px(getContext(), 6.0F),
				DynamicLayoutUtil.dip2px(getContext(), 0.0F));
		setTag("chat_notDisturb_view_tag");
		setOrientation(LinearLayout.VERTICAL);
		initView();
	}

	private void initView() {
		card_iv = new ImageView(ct);
		card_iv.setBackgroundColor(Color.parseColor("#d7d7d7"));
		card_iv.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams rParams = new LayoutParams(
				DisplayUtil.dip2px(ct, 87.0F), DisplayUtil.dip2px(ct, 110.0F));
		addView(card_iv, rParams);
		LinearLayout mlLinearLayout = new LinearLayout(getContext());
		mlLinearLayout.setGravity(Gravity.CENTER);
		addView(mlLinearLayout,new LayoutParams(DisplayUtil.dip2px(ct, 87.0F), DisplayUtil.dip2px(ct, 27.0F)));
		title_tv=new TextView(ct);
		title_tv.setTextColor(Color.parseColor("#999999"));
		title_tv.setTextSize(12.0F);
		title_tv.setSingleLine(true);
		title_tv.setEllipsize(TextUtils.TruncateAt.END);
		mlLinearLayout.addView(title_tv,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setMessage(SdkMessage sdkMessage) {
		// No try block surrounds this, so any exception from parsing or from reading the result
		// goes to the caller.
		NotDisturb notDisturb = GsonUtils.getGson().fromJson(sdkMessage.getMessage(), NotDisturb.class);
		String phone = notDisturb.getPhone();
		// When getIsMine() returns 0, the message's user id replaces the phone from the message
		// body in the address.
		if (sdkMessage.getIsMine() == 0) {
			phone = sdkMessage.getUser_id();
		}
		// The values are joined in as they are: FILE_URL + "download/user/show?fid=" + fid +
		// "&uphone=" + phone. For example, fid 7 and phone 555 give the query ?fid=7&uphone=555.
		String url = AppServiceUrl_SDK.FILE_URL+"download/user/show" + "?fid="
				+ notDisturb.getFid() + "&uphone=" + phone;
		String title = notDisturb.getContent();
		// An empty or missing content falls back to the fixed title 免扰提示.
		if(TextUtils.isEmpty(title)){
			title_tv.setText("免扰提示");
		}else{
			title_tv.setText(title);
		}
		getimg(card_iv,url);
	}
	
	
	public void getimg(ImageView iv,String url){
		Picasso.with(getContext())
        .load(url)
        .placeholder(
        		DynamicLayoutUtil.getDrawableFromAssets(getContext(),
        				"tupianfasong.png"))
        .fit().centerCrop()
        .error(DynamicLayoutUtil.getDrawableFromAssets(getContext(),
        				"tupianfasongshibai.png"))
        .into(iv);
	}


}
