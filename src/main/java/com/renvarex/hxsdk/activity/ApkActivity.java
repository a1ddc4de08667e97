/*
 * Shows the user's installed non-system apps in a grid and returns the chosen package name. The
 * list is loaded by an AsyncTask off the main thread and appended on the main thread, after which
 * the loading view is hidden. Tapping an item stores its index in selected and redraws to
 * highlight it. The header's right button checks selected, then passes the package to returnResult
 * with RESULT_APK and closes.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.renvarex.hooxin.dynamiclayout.view.ApkGridItemView;
import com.renvarex.hooxin.dynamiclayout.view.ApkView;
import com.renvarex.hxsdk.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用推荐：列出本机安装的应用，选中一个后点确定，以结果码150返回其包名
 */
public class ApkActivity extends SdkBaseActivity {
	public static final int RESULT_APK = 150;
	public static final String INTENT_PACKAGE = "packageName";

	private ApkView apkView;
	private final List<AppInfo> apps = new ArrayList<AppInfo>();
	/**
	 * Index into apps of the highlighted item; -1 means nothing is chosen yet, which the confirm
	 * button rejects with a toast.
	 */
	private int selected = -1;
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public AppInfo getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given; the cast relies on this adapter having created
			// it.
			ApkGridItemView item = convertView == null ? new ApkGridItemView(mContext) : (ApkGridItemView) convertView;
			item.getItem_icon().setImageDrawable(apps.get(position).icon);
			item.getItem_txt().setText(apps.get(position).name);
			// The background is set for every bound row, because a recycled view keeps the color
			// from its previous position.
			item.setBackgroundColor(position == selected ? Color.parseColor("#ffd705") : Color.TRANSPARENT);
			return item;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apkView = new ApkView(mContext);
		setContentView(apkView);
		GridView grid = apkView.getmGridView();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected = position;
				// Redraws all rows, so the old highlight is cleared and the new one is drawn.
				adapter.notifyDataSetChanged();
			}
		});
		apkView.getHeaderSdkView().setRightVisible(true);
		apkView.getHeaderSdkView().setRightClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected < 0) {
					toast("请选择要推荐的应用");
					return;
				}
				Intent data = new Intent();
				data.putExtra(INTENT_PACKAGE, apps.get(selected).packageName);
				returnResult(RESULT_APK, data);
				finish();
			}
		});
		// Icons and labels are loaded per package, so the scan runs in the background. Results are
		// added in onPostExecute on the main thread, where the adapter reads apps.
		new AsyncTask<Void, Void, List<AppInfo>>() {
			@Override
			protected List<AppInfo> doInBackground(Void... params) {
				return loadApps(getPackageManager());
			}

			@Override
			protected void onPostExecute(List<AppInfo> result) {
				apps.addAll(result);
				adapter.notifyDataSetChanged();
				apkView.getmLloading().setVisibility(View.GONE);
			}
		}.execute();
	}

	/**
	 * 非系统应用
	 */
	private static List<AppInfo> loadApps(PackageManager pm) {
		// Packages with no applicationInfo or with FLAG_SYSTEM set are skipped, and the order
		// follows getInstalledPackages.
		List<AppInfo> list = new ArrayList<AppInfo>();
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			ApplicationInfo ai = pi.applicationInfo;
			if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			AppInfo app = new AppInfo();
			app.icon = ai.loadIcon(pm);
			app.name = ai.loadLabel(pm).toString();
			app.packageName = pi.packageName;
			list.add(app);
		}
		return list;
	}
}
