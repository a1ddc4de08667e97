/*
 * Shows one Xiu card, passed in the "xiu" intent extra, and lets the user apply or withdraw it.
 * processAppLogic fills in the title, the name and the user's masked header image, then shows
 * either a cover image or a looping video, and labels the button from start_flag. The button calls
 * toCancel when start_flag is 1 and toShow otherwise. Each posts a showlv value and, on status
 * "1", updates the flag, sets RESULT_OK and closes the screen.
 */
package com.renvarex.hooxin.activity;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.entity.Xiu;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import org.json.JSONObject;

/**
 * Desc : 黄页秀的app端
 */
public class BusinessesXiuCardActivity extends BaseActivity {

	private TextView title_tv;

	private TextView tv_name;

	private Button btn_use;

	private ImageView card_iv;
	
	private VideoView mVideoView;

	private ImageView iv_header;

	private TextView tv_back;
	
	private Xiu xiu;

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_business_xiucard);

		// Every later method dereferences xiu, so the extra must be present when this screen
		// starts.
		xiu = (Xiu) getIntent().getSerializableExtra("xiu");

		title_tv = (TextView) findViewById(R.id.title_tv);
		tv_name = (TextView) findViewById(R.id.tv_name);
		btn_use = (Button) findViewById(R.id.btn_use);
		card_iv = (ImageView) findViewById(R.id.card_iv);
		iv_header = (ImageView) findViewById(R.id.iv_header);
		tv_back = (TextView) findViewById(R.id.tv_back);
		mVideoView = (VideoView) findViewById(R.id.videoView);

	}

	@Override
	public void setEventListener() {

		btn_use.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// start_flag 1 means the card is applied, so the button withdraws it; any other
				// value applies it.
				if (xiu.getStart_flag() == 1) {
					// 取消
					toCancel();
				} else {
					// 应用
					toShow();
				}
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void processAppLogic() {
		title_tv.setText(xiu.getTitle());
		tv_name.setText(xiu.getName());
		// The header is a square of 62 dp converted to pixels. The same size goes to
		// MaskTransform, so the mask matches the resized image.
		int w=DynamicLayoutUtil.dip2px(this, 62);
		String url=FileUtil.getImageHeaderUrl(this);
		PicassoUtils.loadImage(url,this,R.drawable.img_header)
		.resize(w, w).centerCrop().transform(new MaskTransform(this,url,w))
		.into(iv_header);
		// A file_type of "0" shows cover as a fitted image. Any other value treats cover as a
		// video path, which starts and loops once prepared.
		if (xiu.getFile_type().equals("0")) {
			card_iv.setVisibility(View.VISIBLE);
			Picasso.with(this).load(xiu.getCover()).fit().into(card_iv);
		} else {
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.setVideoPath(xiu.getCover());
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					mp.setLooping(true);

				}
			});
		}

		// The label follows the current state: an applied card shows the withdraw text, anything
		// else shows the apply text.
		if (xiu.getStart_flag() == 1) {
			btn_use.setText("取消应用");
		} else {
			btn_use.setText("应用");
		}

	}

	/**
	 * Posts showlv "2". Only status "1" changes state; other statuses leave the screen unchanged.
	 */
	public void toShow() {

		MyPostRequest post = new MyPostRequest("usershow/upt/showlv",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							filterJson(jsonObject);

							if (jsonObject.getString("s").equals("1")) {
								showToastMsg(jsonObject.getString("m"));
								xiu.setStart_flag(1);
								btn_use.setText("取消应用");
								// RESULT_OK tells the caller the state changed. The activity
								// closes right after, so the new label is barely seen.
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							showToastException(e);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToastVolleyError(error);
					}
				});

		post.put("showlv", "2");
		requestQueue.add(post);
	}

	/**
	 * Posts showlv "0" to withdraw, mirroring toShow but setting start_flag back to 0.
	 */
	public void toCancel() {
		MyPostRequest post = new MyPostRequest("usershow/upt/showlv",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							filterJson(jsonObject);
							if (jsonObject.getString("s").equals("1")) {
								showToastMsg(jsonObject.getString("m"));
								xiu.setStart_flag(0);
								btn_use.setText("应用");
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							showToastException(e);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToastVolleyError(error);
					}
				});

		post.put("showlv", "0");
		requestQueue.add(post);
	}
}
