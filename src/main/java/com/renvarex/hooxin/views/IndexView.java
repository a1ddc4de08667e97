/*
 * Draws the home screen as a yellow canvas on which animated dashed lines run from a centre point
 * (the user) to each contact's position; avatar images are then added as child views. The caller
 * must call setMyPoint before setPathList, which builds one MyPath per contact after a leading
 * centre path. setData then binds call records to the paths by index and starts a background
 * thread that steps every path about every 30 ms and requests redraws until all have arrived.
 * updateData rebinds the records and reloads the avatars without animating. The path list is
 * shared between the UI thread and the worker and is locked while it is rebuilt or stepped.
 */
package com.renvarex.hooxin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ab.util.AbViewUtil;
import com.renvarex.hooxin.entity.CallLogBean;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面，自绘独特动画效果
 */
public class IndexView extends FrameLayout {
	private PathThread pathThread;
	private List<MyPath> listPath = new ArrayList<MyPath>();
	private Paint paint;
	private Bitmap bitmap;

	/**
	 * Avatar radius shared with MyPath, set from 30 through dip2px on every init; because it is
	 * static, the value from the last view created holds for all of them.
	 */
	public static int HEADERRADIUS;
	public int screenWidth;
	public int screenHeight;

	public IndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public IndexView(Context context) {
		this(context, null);
	}

	public IndexView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private MyPoint myPoint;

	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
		HEADERRADIUS = (int) AbViewUtil.dip2px(getContext(), 30);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#693900"));
		paint.setStrokeWidth(1);
		paint.setTextSize(AbViewUtil.dip2px(getContext(), 16));
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT);

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		// Whole-screen size, used to centre the empty-state picture and text.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pic_nolianxiren);
		// Created here but only started by setData.
		pathThread = new PathThread();
	}

	/**
	 * 添加联系人路径（也就是一个联系人的头像位置）
	 * 
	 * @param end
	 *            联系人位置
	 */
	public void addPath(MyPoint end) {
		// The first path is always the centre one: its end of -1,-1 makes it stay at myPoint, and
		// setCenter runs before setHeaderPoint so its header point is kept unscaled.
		if (listPath.size() <= 0) {
			listPath.add(new MyPath(this, myPoint.x, myPoint.y, -1, -1).setCenter(true).setHeaderPoint(new MyPoint(myPoint.x, myPoint.y)));
		}
		// Every contact path starts at myPoint, so setMyPoint must have been called first.
		listPath.add(new MyPath(this, myPoint.x, myPoint.y, end.x, end.y).setHeaderPoint(new MyPoint(end.headerPoint.x, end.headerPoint.y)));
	}

	/**
	 * 添加联系人列表
	 */
	public void setPathList(List<MyPoint> listEnd) {
		// Locked so the animation thread never steps a half-built list.
		synchronized (listPath) {
			listPath.clear();
			for (MyPoint end : listEnd) {
				addPath(end);
			}
		}
	}


	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.parseColor("#ffd705"));
		// One path or fewer means only the centre exists, so the no-contacts picture and message
		// are drawn, centred on the screen size rather than on the view size.
		if (listPath == null || listPath.size() <= 1) {
			if (bitmap != null) {
				canvas.drawBitmap(bitmap, this.screenWidth / 2 - bitmap.getWidth() / 2 + AbViewUtil.dip2px(getContext(), 15), this.screenHeight / 2 - bitmap.getHeight(), paint);
			}
			String text = "还没有联系任何人哦~";
			canvas.drawText(text, this.screenWidth / 2 - paint.measureText(text) / 2, this.screenHeight / 2 + AbViewUtil.dip2px(getContext(), 40), paint);
		}
		for (MyPath path : listPath) {
			path.draw(canvas);
		}
	}

	/**
	 * @param list
	 *            加载联系人数据
	 */
	public void setData(List<CallLogBean> list) {
		if (list == null) {
			list = new ArrayList<CallLogBean>();
		}
		CallLogBean myBean = new CallLogBean();
		myBean.setNumber(SdkSharedPreferenceGetData.getMyPhone(getContext()));
		// Inserted at index 0 of the passed list itself so that record i pairs with path i: with 3
		// contacts there are 4 paths, and after this insert there are also 4 records.
		list.add(0, myBean);

		for (int i = 0; i < listPath.size(); i++) {
			// A missing record throws an IndexOutOfBoundsException, which is swallowed, so that
			// path keeps its earlier record.
			try {
				listPath.get(i).setCallData(list.get(i));
			} catch (Exception e) {}
		}
		for (MyPath path : listPath) {
			path.setMyPathOnClick(myPathOnClick);
		}
		// A running animation is left alone; the new records are already bound.
		if (pathThread.isAlive()) {
			return;
		}
		// A finished Thread cannot be started again, so a fresh one replaces it.
		if (pathThread.isRuned()) {
			pathThread = new PathThread();
		}
		pathThread.start();
	}

	/**
	 * @param list
	 *            更新联系人信息
	 */
	public void updateData(List<CallLogBean> list) {
		if (list == null) {
			list = new ArrayList<CallLogBean>();
		}
		CallLogBean myBean = new CallLogBean();
		myBean.setNumber(SdkSharedPreferenceGetData.getMyPhone(getContext()));
		list.add(0, myBean);

		for (int i = 0; i < listPath.size(); i++) {
			try {
				listPath.get(i).setCallData(list.get(i));
			} catch (Exception e) {}
		}

		// Posted so the avatar views are added on the UI thread.
		post(new Runnable() {
			
			@Override
			public void run() {
				for (MyPath path : listPath) {
					path.loadHeader(getContext());
				}
			}
		});
	}

	/**
	 * 设置坐标
	 * 
	 * @param myPoint
	 */
	public void setMyPoint(MyPoint myPoint) {
		this.myPoint = myPoint;
	}

	private MyPath.MyPathOnClick myPathOnClick;

	/**
	 * 联系人点击
	 * 
	 * @param myPathOnClick
	 */
	public void setMyPathOnClick(MyPath.MyPathOnClick myPathOnClick) {
		this.myPathOnClick = myPathOnClick;
	}

	/**
	 * 绘图刷新
	 */
	private class PathThread extends Thread {
		private boolean isRun = false;

		@Override
		public void run() {
			isRun = true;
			// Each pass moves every path one step; calcPoint returns true only after a path has
			// already reached its end, so the loop needs one more pass after the last arrival.
			while (true) {
				boolean isFinish = true;
				synchronized (listPath) {
					for(MyPath path : listPath){
							boolean flag = path.calcPoint();
							if (!flag)
								isFinish = false;
						}
				}
				try {
					// Gives about 33 steps per second.
					sleep(30);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isFinish) {
					// Avatars are added on the UI thread only after all paths have finished, and
					// the thread then ends.
					post(new Runnable() {

						@Override
						public void run() {
							for (MyPath path : listPath) {
								path.loadHeader(getContext());
							}
						}
					});
					return;
				}
				// Requests a redraw from this worker thread.
				postInvalidate();
			}
		}

		public boolean isRuned() {
			return isRun;
		}
	}

}
