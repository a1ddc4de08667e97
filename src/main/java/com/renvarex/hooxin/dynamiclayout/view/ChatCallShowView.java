/*
 * Builds a small call-show card for chat: an 87 by 110 dp cover with an optional play badge over
 * it and a one-line title under it. setMessage reads the card data from the message's frame_img
 * JSON and fills in the title, badge and cover. It also makes a tap open the call-show screen with
 * the message and contact. getimg loads the cover through Picasso with asset placeholder and error
 * images.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renvarex.hxsdk.activity.CallShowActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *来电秀消息视图
 */
public class ChatCallShowView extends LinearLayout{
	private ImageView card_iv;
	private TextView title_tv;
	private Context ct;

	private ImageView iv_movie;  // 播放图标

	public ChatCallShowView(Context context) {
		super(context);
		this.ct=context;
		initContentView();
	}
	
	private void initContentView(){
		setPadding(DynamicLayoutUtil.dip2px(getContext(), 6.0F),
				DynamicLayoutUtil.dip2px(getContext(), 6.0F),
				DynamicLayoutUtil.dip2px(getContext(), 6.0F),
				DynamicLayoutUtil.dip2px(getContext(), 0.0F));
		setTag("chat_callshow_view_tag");
		setOrientation(LinearLayout.VERTICAL);
		initView();
	}

	private void initView() {
		RelativeLayout rLayout = new RelativeLayout(ct);
		LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT,  LayoutParams.WRAP_CONTENT);
		addView(rLayout,params);
		card_iv = new ImageView(ct);
		card_iv.setBackgroundColor(Color.parseColor("#d7d7d7"));
		card_iv.setScaleType(ImageView.ScaleType.CENTER);
		LayoutParams rParams = new LayoutParams(
				DisplayUtil.dip2px(ct, 87.0F), DisplayUtil.dip2px(ct, 110.0F));
		rLayout.addView(card_iv, rParams);
		// 隐藏
		iv_movie = new ImageView(ct);
		iv_movie.setVisibility(View.GONE);
		iv_movie.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(ct, "icon_bofang.png"));
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(ct, 20.0F),
				DisplayUtil.dip2px(ct, 20.0F));
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rLayout.addView(iv_movie,rlParams);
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

	public void setMessage(final SdkMessage sdkMessage, final SdkContacts mSdkContacts) {
		LogUtils.d("---来电秀---", "-----sdkMessage.getFrame_img()-----"+sdkMessage.getFrame_img());
		try {
			String content=sdkMessage.getFrame_img();
			JSONObject jsonObject=new JSONObject(content);
			String title =jsonObject.optString("title");
			String cover;
			// optString returns an empty string for a missing key, so only a file_type of exactly
			// "0" takes the plain cover path. Any other or missing value uses pcover and shows the
			// play badge.
			if(jsonObject.optString("file_type").equals("0")){
				cover =jsonObject.optString("cover");
				iv_movie.setVisibility(View.GONE);
			}else{
				cover =jsonObject.optString("pcover");
				iv_movie.setVisibility(View.VISIBLE);
			}
			if(TextUtils.isEmpty(title)){
				title_tv.setText("来电秀");
			}else{
				title_tv.setText(title);
			}
			// An empty cover is turned into null because Picasso rejects an empty path. Given
			// null, Picasso makes no request and just shows the placeholder.
			getimg(card_iv,TextUtils.isEmpty(cover)?null:cover);
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The intent goes to SdkHuxinActivity and names CallShowActivity in the
					// extra.className extra. The message and contact travel as extras, so both
					// must be types an Intent can carry.
					Intent intent=new Intent(ChatCallShowView.this.getContext(),SdkHuxinActivity.class);
					intent.putExtra("extra.className", CallShowActivity.class.getName()); // 类名关键字
					intent.putExtra("sdkMessage", sdkMessage);
					intent.putExtra("mSdkContacts", mSdkContacts);
					ChatCallShowView.this.getContext().startActivity(intent);
				}
			});
		} catch (JSONException e) {
			// A JSON parse error, or any other exception, is only printed. Since parsing comes
			// first, the views and click listener keep whatever an earlier call set.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void getimg(ImageView iv,String url){
		// The placeholder shows while loading and the error image shows if loading fails. fit()
		// waits until the view is measured and resizes to its bounds, and centerCrop fills those
		// bounds and trims the overflow.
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
