/*
 * Shows the user's collected pictures as a paged list from the server, lets a long press delete or
 * forward an entry, and, when opened with type 1, sends a tapped picture into the current chat.
 * getCollect fetches pages into the shared models list that the adapter renders, and the scroll
 * listener asks for the next page once the last row shows. Sending runs in a chain: a background
 * download records width and height, a confirm dialog calls getToken, HttpTokenResponseHandler
 * passes the token to onSendPicture, and that passes the returned fileid to JWrapper. The static
 * sendCollector posts a chat message's picture to the collection.
 */
package com.renvarex.hxsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.CollectModel;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.AbJsonUtil;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.utils.HooXinListDialog;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.views.CollectItemView;
import com.renvarex.hxsdk.views.CollectView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends SdkBaseActivity {

	private ListView collect_lv;
	private EditText search_et;
	private TextView search_tv;
	private CollectView collect_v;
	/**
	 * Page number sent to the server, starting at 1; it only advances after a response whose s is
	 * 1, so a failed request is retried with the same page.
	 */
	private int page = 1;
	/**
	 * Page size sent with each request; a page with fewer items than this ends paging.
	 */
	private int size = 10;
	/**
	 * Backing list for the adapter: getCollect appends to it, deleteCollect removes from it, and
	 * getView rewrites picture URLs inside its entries.
	 */
	private List<CollectModel> models = new ArrayList<CollectModel>();
	private boolean hasNext =true;
	private String phone;
	/**
	 * Read from the intent: 1 makes a row tap send its picture, 0 gives the image preview and
	 * long-press listeners in getView; it is also passed to JWrapper.sendPicture.
	 */
	private int type = 0;
	/**
	 * Written by the background task in onItemClick and read later in onSendPicture; if the
	 * download fails they keep their earlier values, 0 on the first try.
	 */
	private int width;
	private int height;
	protected int mSendMode =1;

	/**
	 * Index one past the last visible row, from onScroll; it equals the adapter count when the
	 * last row is on screen.
	 */
	private int lastVisibleItem = 0;
	/**
	 * Set before each page request and cleared in both callbacks, so scrolling cannot start a
	 * second request for the same page.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phone = getIntent().getStringExtra("phone");
		type = getIntent().getIntExtra("type", 0);
		mSendMode = getIntent().getIntExtra("sendmode", 1);
		collect_v = new CollectView(mContext);
		setContentView(collect_v);

		collect_lv = collect_v.getContent_list();
		search_et = collect_v.getSearch_et();
		search_tv = collect_v.getSearch_tv();
		// Starts in the empty state; getCollect switches to the list only once models holds at
		// least one item.
		collect_v.setEmpty();

		// The first page is requested before the adapter is attached; the adapter reads models on
		// demand, so the response can arrive in either order.
		getCollect();
		collect_lv.setAdapter(adapter);
		collect_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				longclick(models.get(position));
				return true;
			}
		});

		collect_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				LogUtils.e("mm", "last = " + lastVisibleItem + " count = "+adapter.getCount());
				// Example: with 10 rows loaded and rows 5 to 9 visible, lastVisibleItem is 5 + 5 =
				// 10, equal to the count, so the next page loads when scrolling stops.
				if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasNext && !loading &&lastVisibleItem == adapter.getCount()) {
					getCollect();
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleItem = firstVisibleItem + visibleItemCount;
			}

		});
		
		collect_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				if(type == 1){
					// Downloads the full picture off the main thread only to measure it;
					// onPostExecute runs on the UI thread and opens the send dialog whether or not
					// the download worked.
					AsyncTask<Object, Object, String> task = new AsyncTask<Object, Object, String>() {
						@Override
						protected String doInBackground(Object... params) {
								Bitmap bitmap;
								try {
									bitmap = Picasso.with(getApplicationContext()).load(models.get(position).getContent().getPictureUrl()).get();
									if(bitmap != null){
										width = bitmap.getWidth();
										height = bitmap.getHeight();
										// The bitmap is recycled at once because only its
										// dimensions are kept.
										bitmap.recycle();
									}
								}catch(IOException e){
									e.printStackTrace();
								}
								
				            return null;
				        }
				        
				        @Override
				        protected void onPostExecute(String result) {
				        	super.onPostExecute(result);
				        	onSend(models.get(position).getContent().getPictureUrl());
				        }
				    };
				    task.execute();
				}
				
			}
		});

	}

	/**
	 * Two-option dialog: delete calls deleteCollect, and forward opens SdkHuxinActivity hosting
	 * ForwardCardActivity with an empty SdkContacts, the picture URL and forwardType 3.
	 */
	private void longclick(final CollectModel model) {
		final HooXinListDialog dialog = new HooXinListDialog(mContext);
		dialog.addItemButton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCollect(model);
				dialog.dismiss();
			}
		});
		dialog.addItemButton("转发", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SdkHuxinActivity.class);
				intent.putExtra("extra.className", ForwardCardActivity.class.getName());
				SdkContacts contact = new SdkContacts();
				intent.putExtra("contact", contact);
				intent.putExtra("pic", model.getContent().getPictureUrl());
				intent.putExtra("forwardType", 3);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 弹框发送
	 * 
	 * @param pictureUrl
	 */
	private void onSend(final String pictureUrl) {
		// On confirm, the token request is posted and the activity finishes straight away, so the
		// rest of the send chain runs in HTTP callbacks after the screen has closed.
		final HooXinAlertDialog dialog = new HooXinAlertDialog(mContext);
		dialog.setMessage("确定发送吗？").addButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}).addButton("发送", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// 发送请求
				getToken(pictureUrl);
				finish();
			}
		});
		dialog.show();

	}

	/**
	 * 获取令牌
	 */
	private void getToken(String content) {
		// Posts an empty UTF-8 form to the token endpoint, with the session cookie when one is
		// stored; the handler carries the picture URL on to onSendPicture.
		AsyncHttpClient client = new AsyncHttpClient();
		String paksid = SdkSharedPreferenceGetData.getMySessionId(getApplicationContext());
		if (paksid != null)
			client.addHeader("Cookie", "PHPSESSID=" + paksid);
		RequestParams params2 = new RequestParams();
		params2.setContentEncoding("UTF-8");
		client.post(AppServiceUrl_SDK.TOKEN, params2, new HttpTokenResponseHandler(content));
	}

	/**
	 * 发送图片
	 */
	private void onSendPicture(String content, String lingPai) {
		// Expects the URL form built in getView. Example: "...?uphone=123&fid=77&small=2" splits
		// on "&fid=" into "...?uphone=123" and "77&small=2", giving fid "77" and tooldphone "123".
		// A URL without "&fid=" or "uphone=" throws an index exception.
		String[] fids = content.split("&fid=");
		String fid = fids[1].split("&")[0];
		String fphone = fids[0];
		String tooldphone = fphone.split("uphone=")[1];
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("msisdn", SdkSharedPreferenceGetData.getMyPhone(mContext));
		params.put("tokens", lingPai);
		params.put("fid", fid);
		// The target chat phone from the intent, while tooldphone is the owner taken from the
		// picture URL.
		params.put("tonewphone", phone);
		params.put("tooldphone", tooldphone);
		client.post(AppServiceUrl_SDK.COLLECTFILEID, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int s, Header[] headers, byte[] msg) {
				String content;
				JSONObject jsonObject;
				try {
					content = new String(msg);
					LogUtils.i("----------", "==新的的文件ID=" + content);
					jsonObject = new JSONObject(content);
					// Here the status field is compared as a string, and "d" holds a nested JSON
					// string that is parsed a second time.
					if (jsonObject.getString("s").equals("1")) {
						// 发送图片
						JSONObject jsonObjectd = new JSONObject(jsonObject.getString("d"));
						LogUtils.i("--------------", "========新的的文件ID======="+jsonObjectd.getString("fileid"));
						// The payload joins the new fileid with the measured size, for example
						// "abc,640,480".
						JWrapper.getInstance(mContext).sendPicture(phone, type, jsonObjectd.getString("fileid")+","+width+","+height, "collect", 0, mSendMode);
						finish();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, Header[] headers, byte[] msg, Throwable arg3) {
			}
		});

	}

	/**
	 * Holds the picture URL during the token request so that onSuccess can hand it to
	 * onSendPicture along with the token.
	 */
	private class HttpTokenResponseHandler extends AsyncHttpResponseHandler {
		String content = null;

		public HttpTokenResponseHandler(String content) {
			this.content = content;
		}

		@Override
		public void onFailure(int errorCode, Header[] headers, byte[] msg, Throwable arg3) {
			LogUtils.i("---", "获取令牌请求失败--------14.38----- : " + ((msg == null) ? "???" : new String(msg)));
		}

		@Override
		public void onSuccess(int s, Header[] headers, byte[] msg) {
			String content1, lingPai;
			try {
				// The body is passed through unicodeToUtf8 before parsing, and the token is the
				// "d" field; a parse error stops the chain here and only logs.
				content1 = CharacterConvertUtil.unicodeToUtf8(new String(msg));
				LogUtils.i("---", "获取令牌请求成功结果是 :-------------10:54 ");
				JSONObject jsonObject = new JSONObject(content1);
				lingPai = jsonObject.getString("d");
				onSendPicture(content, lingPai);
				LogUtils.i("---", "获取到的FILETOkENS----");
			} catch (JSONException e) {
				LogUtils.i("---", "json出错");
				e.printStackTrace();
			}

		}

	}

	/**
	 * Renders models; each bind can also rewrite the model's picture URL, so later binds and sends
	 * see the rewritten form.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final CollectModel model = getItem(position);
			// New rows get a CollectItemView and a holder stored as its tag; recycled rows reuse
			// that holder.
			if (convertView == null) {
				convertView = new CollectItemView(mContext);
				holder = new ViewHolder((CollectItemView) convertView);
				((CollectItemView) convertView).setDivierInVisible();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			String url = model.getContent().getPictureUrl();
			if(url != null){
				// A stored picture value like "555,640,480" (three comma-separated digit groups)
				// becomes a download URL from the first group, the user's own phone and small=2,
				// and is written back into the model so it is rewritten only once.
				String regex = "^(\\d+),(\\d+),(\\d+)$";
				 Pattern pattern = Pattern.compile(regex);
			        Matcher matcher = pattern.matcher(url);
			        if (matcher.matches() && matcher.groupCount()== 3) {
			            String fid = matcher.group(1);
			            String phone = SdkSharedPreferenceGetData.getMyPhone(mContext);
			            url = Config.getHttpHost() +  "/file/download/user/receiveMsgPt/?uphone="+phone+"&fid="+fid + "&small=2";
			           model.getContent().setPictureUrl(url);
			        }
			}

			// Only in browse mode: a tap opens ImagePreviewActivity with the picture URL, and the
			// listeners are replaced on each bind so recycled rows act on their current model.
			if (type == 0) {
				holder.collect_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent i = new Intent(mContext, SdkHuxinActivity.class);
						i.putExtra("url", model.getContent().getPictureUrl());
						i.putExtra("extra.className", ImagePreviewActivity.class.getName());
						startActivity(i);
					}
				});

				holder.collect_iv.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						longclick(model);
						return true;
					}
				});
			}

			// The picture is scaled to fit the view and center-cropped; the asset name given to
			// PicassoUtils is passed per request.
			PicassoUtils.loadImage(model.getContent().getPictureUrl(), mContext, "img_header.png").fit()
					.centerCrop().into(holder.collect_iv);
			
			// The avatar is a square 23.33 dp wide, converted to pixels, resized and cropped to
			// that size, then passed through MaskTransform.
			int headerW = DisplayUtil.dip2px(mContext, 23.33f);

			RequestCreator requestCreator = PicassoUtils.loadImage(model.getContent().getHeaderUrl(), mContext, "collect_default.png");

			requestCreator.resize(headerW, headerW).centerCrop();

			if (requestCreator != null) {

				MaskTransform form = new MaskTransform(mContext, model.getContent().getHeaderUrl(), headerW);

				// The avatar is loaded into header_iv only when the mask transform gives a key, so
				// a null key leaves the view as it was.
				if (form != null && form.key() != null) {

					requestCreator = requestCreator.transform(form);

					if (requestCreator != null) {
						requestCreator.into(holder.header_iv);
					}
				}
			}
			holder.nickname_tv.setText(model.getContent().getNickName());
			
			// The update time from the server is shown exactly as it was returned.
			holder.date_tv.setText(model.getUpttime());
			
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public CollectModel getItem(int position) {
			return models.get(position);
		}

		@Override
		public int getCount() {
			return models.size();
		}

	};
	public class ViewHolder {

		ImageView collect_iv;

		TextView collect_tv;

		ImageView header_iv;

		TextView nickname_tv;

		TextView date_tv;

		View divier;

		ViewHolder(CollectItemView view) {
			this.collect_iv = view.getCollect_iv();
			this.collect_tv = view.getCollect_tv();
			this.header_iv = view.getHeader_iv();
			this.nickname_tv = view.getNickname_tv();
			this.date_tv = view.getDate_tv();
		}
	}
	

	/**
	 * Formats a timestamp by its day offset from now: 0 gives "HH:mm", 1 gives the "yesterday"
	 * text, 2 to 27 give "MM-dd", and anything else, negative offsets included, gives
	 * "yyyy-MM-dd"; for example, 3 days ago shows as "MM-dd".
	 */
	private String showConvertDate(Long date) {
		long endTime = System.currentTimeMillis();
		if (AbDateUtil.getOffectDay(endTime, date.longValue()) == 0) {
			return AbDateUtil.getStringByFormat(date.longValue(), "HH:mm");
		} else if (AbDateUtil.getOffectDay(endTime, date.longValue()) == 1) {
			return "昨天";
		} else if (AbDateUtil.getOffectDay(endTime, date.longValue()) > 1 && AbDateUtil.getOffectDay(endTime, date.longValue()) < 28) {
			return AbDateUtil.getStringByFormat(date.longValue(), "MM-dd");
		} else {
			return AbDateUtil.getStringByFormat(date.longValue(), "yyyy-MM-dd");
		}
	}

	/**
	 * Posts page and size to the collection list with the session cookie, and on status 1 appends
	 * the decoded items and moves on to the next page.
	 */
	private void getCollect() {
		loading = true;
		AsyncHttpClient client = new AsyncHttpClient();
		
		String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
		if (sid != null)
			client.addHeader("Cookie", "PHPSESSID=" + sid);
		
		RequestParams params = new RequestParams();
		
		params.add("page", String.valueOf(page));
		
		params.add("size", String.valueOf(size));
		
		client.post(AppServiceUrl_SDK.collectionlist, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						loading = false;
						String content = CharacterConvertUtil.unicodeToUtf8(new String(arg2));
						LogUtils.e("mm","content = "+content);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							if (jsonObject.optInt("s") == 1) {
									page ++;
									String items = jsonObject.optJSONObject("d").optString("items");
									LogUtils.e("mm", "items = " + items);
									List<CollectModel> cmodels = GsonUtils.getGson().fromJson(items, new TypeToken<List<CollectModel>>() {
									}.getType());
									// Example with size 10: 7 items end paging; exactly 10 keeps
									// it open, and a later empty or null page then ends it.
									if(cmodels == null || cmodels.size() < size) hasNext = false;
									if(cmodels != null){
										models.addAll(cmodels);
										adapter.notifyDataSetChanged();
									}
								// Only moves from empty to list; returning to the empty view is
								// left to deleteCollect.
								if (models.size() > 0) {
									collect_v.setListVisible();
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
							LogUtils.e("mm","message = "+e.getMessage());
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						// A failure only clears loading, so the next idle scroll at the bottom
						// retries the same page.
						loading = false;
					}
				});
	}

	/**
	 * Deletes one entry by id on the server, and only on status 1 removes that same model object
	 * from the list and refreshes the view.
	 */
	public void deleteCollect(final CollectModel model) {
		AsyncHttpClient client = new AsyncHttpClient();
		
		String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
		if (sid != null)
			client.addHeader("Cookie", "PHPSESSID=" + sid);
		
		RequestParams params = new RequestParams();
		
		params.add("id", model.getId());
		
		client.post(AppServiceUrl_SDK.collectiondel, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String content = CharacterConvertUtil.unicodeToUtf8(new String(arg2));
						LogUtils.e("mm","content = "+content);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(content);
							if (jsonObject.optInt("s") == 1) {
									models.remove(model);
									adapter.notifyDataSetChanged();
							}
							// Runs after any parsed reply, so the empty view appears whenever the
							// list is empty, even when the delete was rejected.
							if(models.size() == 0){
								collect_v.setEmpty();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					}
				});
	}
	


	/**
	 * Builds a JSON map of widthHeight, pictureUrl, headerUrl and nickName and posts it as
	 * "content" with the session cookie. For the user's own message the URLs use the message phone
	 * and the name comes from the contact, falling back to msisdn; otherwise they use user_id and
	 * the stored "userNickName", falling back to user_id.
	 */
	public static void sendCollector(final Context context, SdkContacts sdkContacts, SdkMessage sdkMessage) {
		final Map<String,String> map = new HashMap<String, String>();
		String filed = "";
		String pictureUrl = "";
		String headerUrl = "";
		String nickName = "";
		if (sdkMessage.getIsMine().intValue() == 1) {
			filed = sdkMessage.getFiled();
			map.put("widthHeight", filed);
			
			pictureUrl = FileConfig.getChatYuanTuImgUrl(sdkMessage.getPhone(), sdkMessage.getFiled(), "5");
			map.put("pictureUrl", pictureUrl);
			
			headerUrl = FileConfig.getImageHeaderUrl(sdkMessage.getPhone(), 0);
			map.put("headerUrl", headerUrl);
			
			nickName = sdkContacts.getNname(); 
			if(TextUtils.isEmpty(nickName)) nickName = sdkContacts.getMsisdn();
		}else{
			filed = sdkMessage.getFiled();
			map.put("widthHeight", filed);
			
			pictureUrl = FileConfig.getChatYuanTuImgUrl(sdkMessage.getUser_id(), sdkMessage.getFiled(), "5");
			map.put("pictureUrl", pictureUrl);
			
			headerUrl = FileConfig.getImageHeaderUrl(sdkMessage.getUser_id(), 0);
			map.put("headerUrl", headerUrl);
			
			nickName = SharePrefUtil.getString(context, "userNickName", null);
			if(TextUtils.isEmpty(nickName)) nickName = sdkMessage.getUser_id();
		}
		
		map.put("nickName", nickName);
		
		LogUtils.i("-------------",AbJsonUtil.toJson(map));

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();

		params.put("content", AbJsonUtil.toJson(map));

		String paksid = SdkSharedPreferenceGetData.getMySessionId(context);
		if (paksid != null)
			client.addHeader("Cookie", "PHPSESSID=" + paksid);

		client.post(AppServiceUrl_SDK.PICTURECOLLECTION, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int s, Header[] headers, byte[] msg) {
				String content;
				JSONObject jsonObject;
				try {
					content = CharacterConvertUtil.unicodeToUtf8(new String(msg));
					jsonObject = new JSONObject(content);
					// Shows the success toast only when s equals "1"; a parse error or HTTP
					// failure shows the failure toast, like a rejected status.
					if (jsonObject.getString("s").equals("1")) {
						Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int errorCode, Header[] headers, byte[] msg, Throwable arg3) {
				Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
