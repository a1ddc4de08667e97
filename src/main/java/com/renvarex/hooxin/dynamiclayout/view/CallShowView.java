/*
 * Builds the call-show main screen in code: a grey page holding a 50 dp header with a more button
 * and a white panel inset 32 dp at the sides. The panel holds a cover image with a title below it
 * and a play badge over them. Under those come a thin divider and a right-aligned 查看详情 row with an
 * arrow. Only layout is done here; the getters expose the cover, title, detail row, header and
 * badge so other code can fill them and attach handlers.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.HeaderSdkView;

/**
 * 来电秀 主界面
 */
public class CallShowView extends LinearLayout{

	private ImageView card_iv;
	private TextView title_tv;
	private LinearLayout ll_showDetail;
	private HeaderSdkView headerSdkView;
	private ImageView iv_movie;

	public CallShowView(Context context) {
		super(context);
		initContentView();
	}

	private void initContentView() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setBackgroundColor(Color.parseColor("#e6e6e6"));
		headerSdkView = new HeaderSdkView(getContext());
		// Three drawables build a state drawable for the right button: the plain icon first, then
		// the hover icon for the other two.
		headerSdkView.setRightDrawable(DynamicLayoutUtil.addStateDrawableShape(
				getContext(),
				DynamicLayoutUtil
						.getDrawableFromAssets(getContext(), "icon_more02.png"),
				DynamicLayoutUtil.getDrawableFromAssets(getContext(),
						"icon_more02_hover.png"), DynamicLayoutUtil
						.getDrawableFromAssets(getContext(),
								"icon_more02_hover.png")
				));
		addView(headerSdkView, new LayoutParams(-1, DynamicLayoutUtil.dip2px(
				getContext(), 50.0F)));
		int t_padding = DisplayUtil.dip2px(getContext(), 32.0F);
		LinearLayout mainLinearLayout = new LinearLayout(getContext());
		mainLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mainLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		LayoutParams lp = new LayoutParams(-1,-2);
		// Margins are 32 dp at the sides and half that, 16 dp, at top and bottom.
		lp.setMargins(t_padding, t_padding / 2,
				t_padding, t_padding / 2);
		initView(mainLinearLayout);
		addView(mainLinearLayout, lp);
	}

	private void initView(LinearLayout mainLinearLayout) {
		RelativeLayout rLayout = new RelativeLayout(getContext());
		rLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		rLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		LayoutParams rlp = new LayoutParams(-1,-2);
		mainLinearLayout.addView(rLayout, rlp);
		int margin = DynamicLayoutUtil.dip2px(getContext(), 10.0F);
		card_iv = new ImageView(getContext());
		// A fixed id is needed so the title can be placed below this image with
		// RelativeLayout.BELOW.
		card_iv.setId(1);
		card_iv.setBackgroundColor(Color.parseColor("#d7d7d7"));
		card_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The height is 1.25 times the panel width, which is the screen width less the two 32 dp
		// side margins. Example: on a 1080 px screen where 32 dp is 96 px, this gives 1.25 × (1080
		// − 192) = 1110 px.
		LayoutParams lp = new LayoutParams(-1, (int)(1.25D * (DisplayUtil.getScreenWidth(getContext()) - 2 * DisplayUtil.dip2px(getContext(), 32.0F))));
		lp.setMargins(margin, margin,
				margin, margin);
		rLayout.addView(card_iv, lp);

		title_tv = new TextView(getContext());
		title_tv.setTextColor(Color.parseColor("#333333"));
		title_tv.setTextSize(16F);
		title_tv.setSingleLine(true);
		title_tv.setEllipsize(TextUtils.TruncateAt.END);
		title_tv.setText("个人秀标题");
		title_tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		title_tv.setPadding(margin, 0, margin, 0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, DynamicLayoutUtil.dip2px(getContext(), 35.0F));
		params.addRule(RelativeLayout.BELOW, card_iv.getId());
		rLayout.addView(title_tv, params);
		
		//视频标志
		iv_movie = new ImageView(getContext());
		iv_movie.setVisibility(View.GONE);
		iv_movie.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "icon_bofang.png"));
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				DisplayUtil.dip2px(getContext(), 60.0F),
				DisplayUtil.dip2px(getContext(), 60.0F));
		// The badge is centred in the whole relative layout, which also holds the title, so it
		// sits over the middle of the image and title together. It stays GONE until other code
		// shows it.
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rLayout.addView(iv_movie,rlParams);
		
		
		View divier = new View(getContext());
		divier.setBackgroundColor(Color.parseColor("#e6e6e6"));
		// The height 2 is in raw pixels, not dp, so the divider looks thinner next to the dp-sized
		// parts on denser screens.
		LayoutParams divierParams = new LayoutParams(-1, 2);
		divierParams.topMargin = DynamicLayoutUtil.dip2px(getContext(), 10.0F);
		mainLinearLayout.addView(divier, divierParams);

		
		ll_showDetail = new LinearLayout(getContext());
		ll_showDetail.setOrientation(LinearLayout.HORIZONTAL);
		ll_showDetail.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		TextView tv_showDetail = new TextView(getContext());
		tv_showDetail.setText("查看详情");
		tv_showDetail.setTextSize(16.0F);
		tv_showDetail.setGravity(Gravity.CENTER_VERTICAL);
		tv_showDetail.setTextColor(Color.parseColor("#999999"));
		ll_showDetail.addView(tv_showDetail, -2, -2);

		ImageView iv_goButton = new ImageView(getContext());
		iv_goButton.setPadding(DynamicLayoutUtil.dip2px(getContext(), 5.0F), 0,
				0, 0);
		iv_goButton.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(
				getContext(), "icon_jiantou02.png"));
		ll_showDetail.addView(iv_goButton, -2, DynamicLayoutUtil.dip2px(getContext(), 40.0F));

		LayoutParams divierParams1 = new LayoutParams(-2, -2);
		// Gravity RIGHT on these layout params pushes the wrap-content detail row to the right
		// edge of the vertical panel.
		divierParams1.gravity = Gravity.RIGHT;
		divierParams1.rightMargin = DynamicLayoutUtil.dip2px(getContext(), 10.0F);
		divierParams1.bottomMargin = DynamicLayoutUtil.dip2px(getContext(), 10.0F);

		mainLinearLayout.addView(ll_showDetail, divierParams1);
	}

	public ImageView getCard_iv() {
		return card_iv;
	}

	public TextView getTitle_tv() {
		return title_tv;
	}

	public LinearLayout getShowDetailView() {
		return ll_showDetail;
	}
	
	public HeaderSdkView getHeaderSdkView(){
		return headerSdkView;
	}


	public ImageView getIv_movie() {
		return iv_movie;
	}

	
	
}
