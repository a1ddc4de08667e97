/*
 * Lets the user pick images from the device's media store, or take a new photo, and returns their
 * file paths to the caller. onCreate reads the options from the intent and builds the view. It
 * then loads every image on a background task into the folders map, keyed by parent directory name
 * plus an all-images entry; when loading finishes, the folder list is filled and the all-images
 * album is shown. The grid reads from photos, which after loading points at one list inside
 * folders, while the selected list drives the commit button and the check marks. Every exit that
 * carries a choice goes through returnPhotos, which sets RESULT_OK and finishes.
 */
package com.renvarex.hxsdk.activity.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarex.hxsdk.activity.SdkBaseActivity;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.views.ItemCameraView;
import com.renvarex.hxsdk.views.PhotoPickerView;
import com.renvarex.hxsdk.views.PpTabbarView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片选择：extras " "（显示拍照）、"select_mode"（0 单选，1 多选）、"max_num"；
 * 以 RESULT_OK 返回 "picker_result"（图片路径列表）
 */
public class PhotoPickerActivity extends SdkBaseActivity {
	public static final String EXTRA_SHOW_CAMERA = " ";
	public static final String EXTRA_SELECT_MODE = "select_mode";
	public static final String EXTRA_MAX_NUM = "max_num";
	public static final String KEY_RESULT = "picker_result";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;
	private static final int REQUEST_CAMERA = 1;
	private static final String ALL = "全部图片";
	private static final String KEY_CAMERA_FILE = "camera_file";

	private boolean showCamera;
	private int mode;
	private int maxNum;
	private File cameraFile;

	/** 相册名 -> 图片路径（新的在前） */
	private final Map<String, List<String>> folders = new LinkedHashMap<String, List<String>>();
	private List<String> photos = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();

	private TextView folderName, photoNum;
	private Button commit;
	private ListView folderList;
	private PhotoAdapter photoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The camera target file is restored here because the activity may be recreated while the
		// camera app is in front; without it onActivityResult would see a null cameraFile and
		// ignore the shot.
		if (savedInstanceState != null && savedInstanceState.getString(KEY_CAMERA_FILE) != null) {
			cameraFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE));
		}
		showCamera = getIntent().getBooleanExtra(EXTRA_SHOW_CAMERA, false);
		mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_SINGLE);
		// maxNum defaults to 9 and only limits multi-select, through toggle.
		maxNum = getIntent().getIntExtra(EXTRA_MAX_NUM, 9);

		PhotoPickerView view = new PhotoPickerView(mContext);
		setContentView(view);
		GridView grid = (GridView) view.findViewWithTag(PhotoPickerView.photo_gridview_tag);
		folderList = (ListView) view.findViewWithTag(PhotoPickerView.listView_tag);
		folderName = (TextView) view.findViewWithTag(PhotoPickerView.floder_name_tag);
		photoNum = (TextView) view.findViewWithTag(PhotoPickerView.photo_num_tag);
		commit = (Button) view.findViewWithTag(PpTabbarView.commit_tag);

		view.findViewWithTag(PpTabbarView.btn_back_tag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnPhotos(selected);
			}
		});
		folderName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the folder name shows or hides the album list.
				folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		photoAdapter = new PhotoAdapter();
		grid.setAdapter(photoAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String path = photoAdapter.getItem(position);
				// A null item is the camera cell, which exists only at position 0 of the
				// all-images album when showCamera is set. In single mode a tap returns that one
				// path at once; in multi mode it toggles the selection.
				if (path == null) {
					openCamera();
				} else if (mode == MODE_SINGLE) {
					ArrayList<String> one = new ArrayList<String>();
					one.add(path);
					returnPhotos(one);
				} else {
					toggle(path);
				}
			}
		});
		folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				showFolder((String) parent.getItemAtPosition(position));
				folderList.setVisibility(View.GONE);
			}
		});

		// loadPhotos runs off the main thread; onPostExecute runs on the main thread after it
		// returns, so the folder list adapter is built from the finished map.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				loadPhotos();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Names are copied in the map's insertion order, so the all-images entry comes
				// first, followed by directories in the order their newest image appeared in the
				// date-sorted scan.
				folderList.setAdapter(new FolderAdapter(new ArrayList<String>(folders.keySet())));
				showFolder(ALL);
			}
		}.execute();
	}

	/**
	 * 从媒体库读出所有图片，按所在目录分相册
	 */
	private void loadPhotos() {
		// The all-images list is inserted before the query so it exists and heads the map even if
		// the cursor is null or empty; showFolder(ALL) then shows 0 images instead of failing on a
		// missing key.
		List<String> all = new ArrayList<String>();
		folders.put(ALL, all);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null,
				MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Rows whose file no longer exists are skipped, so albums hold only paths that existed
			// at scan time.
			if (path == null || !new File(path).exists()) {
				continue;
			}
			all.add(path);
			// Albums are keyed by the bare parent directory name, so a/Camera/x.jpg and
			// b/Camera/y.jpg both land in one album named "Camera".
			String dir = new File(path).getParentFile().getName();
			List<String> list = folders.get(dir);
			if (list == null) {
				list = new ArrayList<String>();
				folders.put(dir, list);
			}
			list.add(path);
		}
		cursor.close();
	}

	private void showFolder(String name) {
		// photos becomes the folder's own list, not a copy; PhotoAdapter.camera compares it by
		// identity with the all-images list to decide whether to add the camera cell.
		photos = folders.get(name);
		folderName.setText(name);
		photoNum.setText(photos.size() + "张");
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Deselecting is always allowed. Adding stops at maxNum with a toast and no other change.
	 * After a change the button reads, e.g., 3 of 9 selected, and it is hidden again once nothing
	 * is selected.
	 */
	private void toggle(String path) {
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < maxNum) {
			selected.add(path);
		} else {
			toast("最多选择" + maxNum + "张图片");
			return;
		}
		commit.setText("确定(" + selected.size() + "/" + maxNum + ")");
		commit.setEnabled(!selected.isEmpty());
		commit.setVisibility(selected.isEmpty() ? View.GONE : View.VISIBLE);
		photoAdapter.notifyDataSetChanged();
	}

	private void openCamera() {
		// The capture target is named by the current time in milliseconds under the configured
		// picture directory, and the camera app is told to write there through EXTRA_OUTPUT.
		cameraFile = new File(FileConfig.getPicDownLoadPath(), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (cameraFile != null) {
			outState.putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the camera request is handled, and only when a target file is known. On success its
		// path is returned as the single result; otherwise the target file is deleted.
		if (requestCode == REQUEST_CAMERA && cameraFile != null) {
			if (resultCode == Activity.RESULT_OK) {
				ArrayList<String> one = new ArrayList<String>();
				one.add(cameraFile.getAbsolutePath());
				returnPhotos(one);
			} else {
				cameraFile.delete();
			}
		}
	}

	/**
	 * Multi-select commit, single picks and camera shots all end here; the list is sent under
	 * KEY_RESULT and the activity finishes.
	 */
	private void returnPhotos(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(KEY_RESULT, paths);
		returnResult(Activity.RESULT_OK, data);
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {
		/**
		 * The check is by identity, so it relies on showFolder assigning the map's own all-images
		 * list.
		 */
		private boolean camera() {
			return showCamera && photos == folders.get(ALL);
		}

		@Override
		public int getCount() {
			// For example, 20 images in the all-images album with the camera on give 21 cells, and
			// getItem shifts each index by one, so position 5 returns photos.get(4).
			return photos.size() + (camera() ? 1 : 0);
		}

		/** 拍照格返回 null */
		@Override
		public String getItem(int position) {
			if (camera()) {
				return position == 0 ? null : photos.get(position - 1);
			}
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep the grid from handing a camera view to an image position for
			// reuse, which the FrameLayout cast in getView depends on.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position) == null ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are square, their height set to the grid's column width; a size of 0 skips the
			// image load so Picasso is never asked to resize to zero.
			int size = ((GridView) parent).getColumnWidth();
			String path = getItem(position);
			if (path == null) {
				View camera = convertView != null ? convertView : new ItemCameraView(mContext);
				camera.setLayoutParams(new AbsListView.LayoutParams(-1, size));
				return camera;
			}
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				// A new cell holds the image as child 0 and the check mark as child 1; the
				// getChildAt calls below depend on that order.
				cell = new FrameLayout(mContext);
				ImageView image = new ImageView(mContext);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, -1, -1);
				TextView check = new TextView(mContext);
				check.setGravity(Gravity.CENTER);
				check.setTextColor(Color.WHITE);
				check.setText("✓");
				int w = DisplayUtil.dip2px(mContext, 22);
				cell.addView(check, new FrameLayout.LayoutParams(w, w, Gravity.RIGHT | Gravity.TOP));
			}
			cell.setLayoutParams(new AbsListView.LayoutParams(-1, size));
			ImageView image = (ImageView) cell.getChildAt(0);
			TextView check = (TextView) cell.getChildAt(1);
			boolean on = selected.contains(path);
			// The check mark shows only in multi mode, green when the path is selected and
			// translucent black otherwise.
			check.setVisibility(mode == MODE_MULTI ? View.VISIBLE : View.GONE);
			check.setBackgroundColor(on ? Color.parseColor("#44bf1a") : Color.parseColor("#66000000"));
			if (size > 0) {
				Picasso.with(mContext).load(new File(path)).resize(size, size).centerCrop().into(image);
			}
			return cell;
		}
	}

	private class FolderAdapter extends BaseAdapter {
		private final List<String> names;

		FolderAdapter(List<String> names) {
			this.names = names;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public String getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
			int p = DisplayUtil.dip2px(mContext, 12);
			tv.setPadding(p, p, p, p);
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(16);
			// Each row shows the album name with its image count, e.g. Camera（12）; the lookup
			// expects every name in the list to still be a key of folders.
			tv.setText(names.get(position) + "（" + folders.get(names.get(position)).size() + "）");
			return tv;
		}
	}
}
