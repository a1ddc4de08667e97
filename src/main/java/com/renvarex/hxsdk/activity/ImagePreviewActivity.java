/*
 * Shows one image full screen on black, taken from the "url" extra as either a remote address
 * (TYPE_NET) or a local file path (TYPE_LOCAL). onCreate takes url, type, message and contact from
 * saved state or from the intent, builds a PhotoView inside a FrameLayout, and starts loadPhoto.
 * loadPhoto measures the image in an AsyncTask, shrinks the size to the screen width, then lets
 * Picasso load the image at that size. Tapping the photo or the frame closes the screen. A long
 * press offers a save that writes the visible bitmap to the download folder and registers it with
 * the gallery. Horizontal flings go to nextPicture and prePicture, which are empty here.
 */
package com.renvarex.hxsdk.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.manager.SdkActivityManager;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.HooXinListDialog;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

public class ImagePreviewActivity extends SdkBaseActivity {
	/**
	 * loadPhoto compares type with 0 directly, so any value other than TYPE_NET takes the
	 * local-file path.
	 */
	public static final int TYPE_NET = 0;
	public static final int TYPE_LOCAL = 1;
	private GestureDetector gestureDetector;
	private PhotoView photoView;
	private int type = TYPE_NET;
	private String url;
	/**
	 * 是否是头像
	 */
	private boolean isHeader;
	private SdkMessage Message;
	private SdkContacts sdkContacts;
	private boolean isOne;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered with the activity manager here and removed again in onDestroy.
		SdkActivityManager.getInstance().pushOneActivity(this);
		// isHeader is read from the intent in both branches because it is not put into outState.
		if (savedInstanceState == null) {
			url = getIntent().getStringExtra("url");
			type = getIntent().getIntExtra("type", TYPE_NET);
			Message = (SdkMessage) getIntent().getSerializableExtra("Message");
			sdkContacts = (SdkContacts) getIntent().getSerializableExtra(
					"sdkContacts");
		} else {
			url = savedInstanceState.getString("url");
			type = savedInstanceState.getInt("type", TYPE_NET);
			Message = (SdkMessage) savedInstanceState
					.getSerializable("Message");
			sdkContacts = (SdkContacts) savedInstanceState
					.getSerializable("sdkContacts");
		}
		isHeader = getIntent().getBooleanExtra("isHeader", false);
		super.onCreate(savedInstanceState);
		initUIData();
		processAppLogic();
	}

	public void initUIData() {
		photoView = new PhotoView(mContext);
		// CENTER scaling shows the bitmap at its loaded size, which loadPhoto sets through
		// resize().
		photoView.setScaleType(ImageView.ScaleType.CENTER);
		photoView.setBackgroundColor(Color.BLACK);
		FrameLayout frameLayout = new FrameLayout(mContext);
		frameLayout.setBackgroundColor(Color.BLACK);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.CENTER);
		frameLayout.addView(photoView, params2);
		setContentView(frameLayout, new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		photoView.setOnClickLisenter(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		photoView
				.setOnLongClickListener(new android.view.View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						final HooXinListDialog dialog = new HooXinListDialog(
								mContext);
						dialog.addItemButton("保存",
								new android.view.View.OnClickListener() {

									@TargetApi(Build.VERSION_CODES.FROYO)
									@Override
									public void onClick(View view) {
										dialog.dismiss();
										LogUtils.e("mm", "url = " + url);
										// What is saved is the on-screen rectangle at the current
										// zoom, not the original file; the name keeps only the
										// last path segment, so a url ending in "a/b/123" becomes
										// "/123.jpg".
										saveImageToGallery(
												mContext,
												url + ".jpg",
												photoView
														.getVisibleRectangleBitmap());
									}
								});
						dialog.show();
						return true;
					}
				});
		frameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Shrinks to screen width keeping the aspect ratio, editing the array in place; for example
	 * 2160x1440 on a 1080-wide screen gives 1440*1080/2160 = 720, so 1080x720. Narrower images are
	 * not enlarged.
	 */
	private int[] fitScreen(final int[] wh) {
		int screenW = DisplayUtil.getScreenWidth(mContext);
		LogUtils.e("mm", "screenW = " + screenW);
		if (wh[0] > screenW) {
			wh[1] = wh[1] * screenW / wh[0];
			wh[0] = screenW;
		}
		LogUtils.e("mm", "w3 = " + wh[0] + " h = " + wh[1]);
		return wh;
	}

	private void loadPhoto(final String url) {
		AsyncTask<Object, Object, int[]> task = new AsyncTask<Object, Object, int[]>() {
			@Override
			protected int[] doInBackground(Object... params) {
				final int[] wh = new int[2];
				if (type == 0) {
					try {
						// Picasso's get() downloads the whole bitmap just to read its size, and
						// the bitmap is recycled at once.
						Bitmap map = PicassoUtils
								.loadImage(url, mContext, "img_header_pre.png")
								.get();
						wh[0] = map.getWidth();
						wh[1] = map.getHeight();
						map.recycle();
						LogUtils.e("mm", "w1 = " + wh[0] + " h = " + wh[1]);
					} catch (IOException e) {
						// An IOException falls back to a square the width of the screen, while any
						// other exception returns 1x1 directly, skipping fitScreen.
						wh[0] = DisplayUtil.getScreenWidth(mContext);
						wh[1] = wh[0];
					} catch (Exception e) {
						wh[0] = 1;
						wh[1] = 1;
						return wh;
					}
				} else {
					final BitmapFactory.Options opts = new BitmapFactory.Options();
					// inJustDecodeBounds reads only the dimensions; an unreadable file reports 0,
					// which falls back to a screen-width square.
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(url, opts);
					wh[0] = opts.outWidth;
					wh[1] = opts.outHeight;
					LogUtils.e("mm", "w2 = " + wh[0] + " h = " + wh[1]);
					if (wh[0] == 0 || wh[1] == 0) {
						wh[0] = DisplayUtil.getScreenWidth(mContext);
						wh[1] = wh[0];
					}

				}
				return fitScreen(wh);
			}

			@Override
			protected void onPostExecute(int[] wh) {
				super.onPostExecute(wh);
				if (type == 0) {
					// Network images use the header placeholder when isHeader is set and the
					// sending placeholder otherwise; a null RequestCreator leaves the view empty.
					if (isHeader) {
						RequestCreator requestCreator = PicassoUtils
								.loadImage(url, mContext,
										"img_header_pre.png");
						if (requestCreator != null) {
							requestCreator.resize(wh[0], wh[1]).centerCrop()
									.into(photoView);
						}
					} else {
						RequestCreator requestCreator = PicassoUtils
								.loadImage(url, mContext, "tupianfasong.png");
						if (requestCreator != null) {
							requestCreator.resize(wh[0], wh[1]).centerCrop()
									.into(photoView);
						}
					}
				} else {
					// Local files are loaded from a File with the same size and centerCrop, and
					// the placeholder is set explicitly from assets.
					RequestCreator requestCreator = Picasso.with(mContext)
							.load(new File(url));
					if (requestCreator != null) {
						requestCreator
								.placeholder(
										DynamicLayoutUtil.getDrawableFromAssets(
												mContext, "tupianfasong.png"))
								.resize(wh[0], wh[1]).centerCrop()
								.into(photoView);
					}
				}
			}
		};
		task.execute();
	}

	public void processAppLogic() {
		loadPhoto(url);
		// The detector is built after the load starts; onTouchEvent forwards every touch to it.
		gestureDetector = new GestureDetector(mContext,
				new GestureDetector.SimpleOnGestureListener() {

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// Only the sign of the horizontal movement counts: positive goes to the
						// previous picture, negative to the next, zero to neither, and the fling
						// is always consumed.
						float diferenceX = e2.getX() - e1.getX();
						if (diferenceX > 0) {// right
							prePicture();
						} else if (diferenceX < 0) {// left
							nextPicture();
						}
						return true;
					}
				});
	}

	/**
	 * Empty here; being protected, they can be overridden to page between images.
	 */
	protected void nextPicture() {
	}

	protected void prePicture() {
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones onCreate reads back when savedInstanceState is not null.
		outState.putString("url", url);
		outState.putInt("type", type);
		outState.putSerializable("Message", Message);
		outState.putSerializable("sdkContacts", sdkContacts);
	}

	public void recycle() {
		// Recycles the current bitmap only when the view holds a BitmapDrawable whose bitmap is
		// not already recycled.
		if (photoView != null && photoView.getDrawable() != null) {
			BitmapDrawable bimap = (BitmapDrawable) photoView.getDrawable();
			if (bimap != null && bimap.getBitmap() != null
					&& !bimap.getBitmap().isRecycled()) {
				bimap.getBitmap().recycle();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public void Close(View v) {
		finish();
	};

	public static void saveImageToGallery(Context context, String fileName,
			Bitmap bmp) {
		File appDir = new File(FileConfig.getPicDownLoadPath());
		if (!appDir.exists()) {
			// mkdir creates only the last directory level.
			appDir.mkdir();
		}
		LogUtils.e("mm", "fileName = " + fileName);
		if (TextUtils.isEmpty(fileName)) {
			// An empty name falls back to a timestamp-based name, which is resolved inside appDir.
			fileName = "/HuXin/Pic/" + System.currentTimeMillis() + ".jpg";
			LogUtils.e("mm", "fileName = " + fileName);
		} else {
			int lastIndex = fileName.lastIndexOf("/");
			fileName = fileName.substring(lastIndex, fileName.length());
		}
		File file = new File(appDir, fileName);
		try {
			// If writing fails, a failure toast is shown and the method returns before anything is
			// added to the gallery.
			FileOutputStream fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(context, "保存失败!", Toast.LENGTH_SHORT).show();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, "保存失败!", Toast.LENGTH_SHORT).show();
			return;
		}
		// 其次把文件插入到系统图库
		try {
			// insertImage adds the image to the system gallery; the success toast appears only if
			// this call does not throw.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);

			Toast.makeText(context, "保存成功!", Toast.LENGTH_SHORT).show();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// 最后通知图库更新
		context.sendBroadcast(new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
						+ file.getAbsolutePath())));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this screen from the manager that onCreate registered it with.
		SdkActivityManager.getInstance().popOneActivity(this);
		finish();
	}
}
