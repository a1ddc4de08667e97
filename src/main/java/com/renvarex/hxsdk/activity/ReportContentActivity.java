/*
 * Builds a complaint-notice screen entirely in code: a vertical layout with a 50 dp header above a
 * padded block of fixed notice text. The layout is passed to SdkBaseActivity.setContentView, which
 * shows it in the host activity and fills the header title from the root layout's tag.
 */
package com.renvarex.hxsdk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.views.HeaderSdkView;

/**
 * 类描述：投诉须知
 */
public class ReportContentActivity extends SdkBaseActivity {
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( getView() );
	}
		
	  private View getView(){
		  LinearLayout parent = new LinearLayout(mContext);
		  parent.setOrientation( LinearLayout.VERTICAL );
		  String  title = "投诉须知";
		  // The tag is the title source: the base setContentView reads the root's tag and writes
		  // it into any descendant view tagged tv_title.
		  parent.setTag(title);
		  HeaderSdkView hv = new HeaderSdkView(mContext);
		  LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 50));
		  parent.addView(hv,params);
		  
			TextView tv = new TextView(mContext);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setTextSize(13.33f);
			// Padding is converted from dp to pixels by DisplayUtil, while setTextSize(float)
			// already takes sp units.
			int padding = DisplayUtil.dip2px(mContext, 13.33f);
			tv.setPadding(padding, padding, padding, padding);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			tv.setText(content);
			parent.addView(tv,params);
			
			return parent;
	  }
	private String content ="你应该保证你的投诉行为基于善意，并代表你本人真实的意思。作为中立的平台服务者，收到你的投诉后，会尽快按照相关法律法规的规定独立判断并进行处理。我们将会采取合理的措施保护你的个人信息，除法律法规规定的情形外，未经用户许可不会向第三方公开或者透露你的个人信息。";
}
