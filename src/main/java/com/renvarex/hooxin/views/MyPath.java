/*
 * Animates one connection line from a start point to a contact's end point and draws it, with the
 * contact's labels, onto a canvas supplied by IndexView. The owning worker calls calcPoint
 * repeatedly; each call moves the head 10 px and records the new point in one of three lists: the
 * straight leg before the turn, the curve around the turn, or the straight leg after it. The final
 * step fixes the end point. draw renders those lists as dashed segments and, once the path has
 * arrived, the end dot and labels; loadHeader then adds a clickable avatar view to the owning
 * FrameLayout. A centre path, marked with setCenter(true), draws a yellow disk instead of labels
 * and gets no click handler.
 */
package com.renvarex.hooxin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ab.util.AbViewUtil;
import com.squareup.picasso.Picasso;
import com.renvarex.hooxin.entity.CallLogBean;
import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.views.DiscolourImageView;

/**
 * 联系人路径
 */
public class MyPath {
	private Paint paint;
	private float x;
	private float y;
	private float endX;
	private float endY;

	private MyPoint startPoint = new MyPoint();// 初始位置
	/**
	 * These three are built from the initial startPoint before the constructor replaces it; only
	 * their path lists are used here.
	 */
	private MyPoint linePoint = new MyPoint(startPoint.x, startPoint.y, 0);// 线条位置
	private MyPoint linePoint2 = new MyPoint(startPoint.x, startPoint.y, 0);// 线条位置
	private MyPoint srcPoint = new MyPoint(startPoint.x, startPoint.y, 1);// 弧线位置
	private MyPoint endPoint = null;// 结束位置
	private MyPoint headerPoint;// 头像位置
	private FrameLayout frameLayout;

	/**
	 * Distance from the turn inside which points go to the curve list instead of a straight list.
	 */
	private int limitDistance;
	MyPoint myPoint = null;
	private CallLogBean callLogBean;

	private MyPathOnClick myPathOnClick;

	/**
	 * @param frameLayout
	 *            frameLayout
	 * @param x
	 *            开始X位置
	 * @param y
	 *            开始Y位置
	 * @param endX
	 *            结束X位置
	 * @param endY
	 *            结束Y位置
	 */
	public MyPath(FrameLayout frameLayout, float x, float y, float endX, float endY) {
		this.frameLayout = frameLayout;
		this.x = x;
		this.y = y;
		startPoint = new MyPoint(this.x, this.y);
		// Contact coordinates are divided by 3 and passed through dip2px; a negative end, such as
		// the centre path's -1,-1, makes the path end where it starts.
		if (endX >= 0 && endY >= 0) {
			this.endX = (int) AbViewUtil.dip2px(frameLayout.getContext(), endX / 3);
			this.endY = (int) AbViewUtil.dip2px(frameLayout.getContext(), endY / 3);
		} else {
			this.endX = x;
			this.endY = y;
		}
		limitDistance = (int) AbViewUtil.dip2px(frameLayout.getContext(), 35);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(AbViewUtil.dip2px(frameLayout.getContext(), 1));
		paint.setTextSize(AbViewUtil.dip2px(frameLayout.getContext(), 12));
		paint.setStyle(Paint.Style.STROKE);
		sdkContactsDao = new SdkContactsDao(frameLayout.getContext());
	}

	public void setCallData(CallLogBean callData) {
		this.callLogBean = callData;
	}

	public MyPath setHeaderPoint(MyPoint point) {
		// isMe must be set through setCenter before this call; otherwise the point is scaled like
		// a contact's.
		if (isMe) {
			headerPoint = new MyPoint(point.x, point.y);
		} else {
			headerPoint = new MyPoint((int) AbViewUtil.dip2px(frameLayout.getContext(), point.x / 3), (int) AbViewUtil.dip2px(frameLayout.getContext(), point.y / 3));
		}
		return this;
	}

	/**
	 * 画线条
	 * 
	 * @param canvas
	 * @param linePoint
	 */
	public void drawLine(Canvas canvas, MyPoint linePoint) {
		paint.setColor(Color.WHITE);
		synchronized (linePoint.path) {
			// Needs more than three recorded points; the first point is used both for moveTo and
			// for the first lineTo.
			if (linePoint.path.size() > 3) {
				Path path = new Path();
				path.moveTo(linePoint.path.get(0).x, linePoint.path.get(0).y);

				for (MyPoint l : linePoint.path) {
					path.lineTo(l.x, l.y);
				}

				canvas.drawPath(path, paint);
			}
		}
	}

	/**
	 * 画轨迹
	 * 
	 * @param canvas
	 */
	public void drawSrc(Canvas canvas) {
		paint.setColor(Color.WHITE);
		synchronized (srcPoint.path) {
			if (srcPoint.path.size() > 2) {
				Path path = new Path();
				MyPoint srcS = srcPoint.path.get(0);
				MyPoint srcE = srcPoint.path.get(srcPoint.path.size() - 1);
				path.moveTo(srcS.x, srcS.y);
				float cenX;
				float cenY;

				// The control point sits 7 (through dip2px) past the curve's start in the
				// direction of its end. Its y comes from the start row when the first leg is
				// horizontal (z 0) and from the end row otherwise, which gives a rounded corner.
				if (srcE.x - srcS.x >= 0) {
					cenX = srcS.x + AbViewUtil.dip2px(frameLayout.getContext(), 7);
				} else {
					cenX = srcS.x - AbViewUtil.dip2px(frameLayout.getContext(), 7);
				}
				if (srcS.z == 0) {
					cenY = startPoint.y;
				} else {
					cenY = srcE.y;
				}
				path.quadTo(cenX, cenY, srcE.x, srcE.y);
				canvas.drawPath(path, paint);
			}
		}

	}

	/**
	 * 画终点
	 * 
	 * @param canvas
	 */
	public void drawEnd(Canvas canvas) {
		if (endPoint != null) {
			// Switches the shared paint to fill; draw resets stroke and dash at the start of each
			// frame, so drawEnd must stay last.
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(endX, endY, AbViewUtil.dip2px(frameLayout.getContext(), 5), paint);
			PathEffect pe = new CornerPathEffect(5);
			paint.setPathEffect(pe);
			
			if (isMe) {
				paint.setColor(Color.parseColor("#ffd705"));
				// HEADERRADIUS + 15 draws a yellow disk wider than the avatar view placed on the
				// same point.
				canvas.drawCircle(headerPoint.x, headerPoint.y, IndexView.HEADERRADIUS + 15, paint);
			} 
			paint.setColor(Color.WHITE);

			if (!isMe) {
				paint.setColor(Color.parseColor("#693900"));
				paint.setTextSize(AbViewUtil.dip2px(frameLayout.getContext(), 12));
				// Later non-empty sources win, in this order: number, call name, call detail,
				// contact Nname, contact detail. The contact lookup runs on every draw.
				String text = callLogBean.getNumber();
				if (!TextUtils.isEmpty(callLogBean.getName())) {
					text = callLogBean.getName();
				}
				if (!TextUtils.isEmpty(callLogBean.getDetail())) {
					text = callLogBean.getDetail();
				}

				SdkContacts contacts = sdkContactsDao.findContacts(callLogBean.getNumber(), SdkSharedPreferenceGetData.getMyPhone(frameLayout.getContext()));
				if (contacts != null) {
					if (!TextUtils.isEmpty(contacts.getNname())) {
						text = contacts.getNname();
					}
					if (!TextUtils.isEmpty(contacts.getDetail())) {
						text = contacts.getDetail();
					}
				}
				float xx = headerPoint.x - paint.measureText(text) / 2;
				float yy = headerPoint.y + IndexView.HEADERRADIUS + AbViewUtil.dip2px(frameLayout.getContext(), 20);
				canvas.drawText(text, xx, yy, paint);
				paint.setTextSize(AbViewUtil.dip2px(frameLayout.getContext(), 10));
				text = callLogBean.getDate();
				xx = headerPoint.x - paint.measureText(text) / 2;
				// The date line sits 15 (through dip2px) below the name, in a size 10 font.
				yy = yy + AbViewUtil.dip2px(frameLayout.getContext(), 15);
				canvas.drawText(text, xx, yy, paint);
			}
		}
	}

	/**
	 * 统筹画线
	 * 
	 * @param canvas
	 */
	public void draw(Canvas canvas) {
		// Draw order is the two straight legs, then the curve, then the end, all dashed 15 on and
		// 5 off.
		paint.setStyle(Paint.Style.STROKE);
		PathEffect pe = new DashPathEffect(new float[] { 15, 5 }, Math.round(100));
		paint.setPathEffect(pe);
		paint.setColor(Color.WHITE);
		drawLine(canvas, linePoint);
		drawLine(canvas, linePoint2);
		drawSrc(canvas);
		drawEnd(canvas);
	}

	/**
	 * @return boolean true 动画结束
	 */
	public boolean calcPoint() {
		// A fresh point is made each step because the lists keep references to it.
		myPoint = new MyPoint(0, 0, 0);
		if (endPoint != null) {
			return true;
		}

		// An end within HEADERRADIUS of the start row is treated as horizontal, so x moves first
		// and then y; otherwise y moves first and then x.
		if (startPoint.y - IndexView.HEADERRADIUS < endY && startPoint.y + IndexView.HEADERRADIUS > endY) {
			// 水平路径计算
			myPoint.z = 0;
			// Near the turn (within limitDistance of endX while still close to the start row) the
			// point is marked for the curve, and lineType 1 sends later straight points to
			// linePoint2.
			if (Math.abs(x - endX) < limitDistance && Math.abs(y - startPoint.y) < limitDistance) {
				myPoint.flag = 1;
				lineType = 1;
			}

			boolean isEqual = true;
			if (endX > x) {
				// Steps of 10 are clamped to the end: from x 100 to endX 135 the sequence is 110,
				// 120, 130, 135.
				x = (x + 10 > endX) ? endX : x + 10;
				isEqual = false;
			}
			if (endX < x) {
				x = (x - 10 < endX) ? endX : x - 10;
				isEqual = false;
			}
			if (isEqual) {
				if (endY > y) {
					y = (y + 10 > endY) ? endY : y + 10;
				}
				if (endY < y) {
					y = (y - 10 < endY) ? endY : y - 10;
				}
			}
		} else {
			// 垂直路径
			myPoint.z = 1;
			if (Math.abs(y - endY) < limitDistance && Math.abs(x - startPoint.x) < limitDistance) {
				myPoint.flag = 1;
				lineType = 1;
			}
			boolean isEqual = true;
			if (endY > y) {
				y = (y + 10 > endY) ? endY : y + 10;
				isEqual = false;
			}
			if (endY < y) {
				y = (y - 10 < endY) ? endY : y - 10;
				isEqual = false;
			}
			if (isEqual) {
				if (endX > x) {
					x = (x + 10 > endX) ? endX : x + 10;
				}
				if (endX < x) {
					x = (x - 10 < endX) ? endX : x - 10;
				}
			}
		}

		// On arrival the end point is fixed now, but false is still returned, so the next call
		// returns true.
		if (x == endX && y == endY) {
			myPoint.flag = 2;
		}

		myPoint.x = x;
		myPoint.y = y;

		// lineType starts at 0 by default, so points go to linePoint until the first curve point.
		if (myPoint.flag == 0 && lineType == 0) {
			linePoint.path.add(myPoint);
		}
		if (myPoint.flag == 0 && lineType == 1) {
			linePoint2.path.add(myPoint);
		}
		if (myPoint.flag == 1) {
			srcPoint.path.add(myPoint);
		}
		if (myPoint.flag == 2) {
			endPoint = new MyPoint(myPoint.x, myPoint.y, myPoint.flag);
		}
		return false;
	}

	int lineType;

	private SdkContactsDao sdkContactsDao;

	/**
	 * 初始化头像覆盖层
	 * 
	 * @param context
	 */
	public void loadHeader(Context context) {
		// The avatar URL is built from the number; the view is sized 2 * HEADERRADIUS, with
		// margins that centre it on headerPoint.
		final String number = FileUtil.getImageHeaderUrl(callLogBean.getNumber(), 0);
		final int headerW = IndexView.HEADERRADIUS * 2;
		final DiscolourImageView iv = new DiscolourImageView(frameLayout.getContext());
		iv.setClickable(true);
	    int padding = (int) AbViewUtil.dip2px(context, 3);
		iv.setPadding(padding, padding, padding, padding);
		FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(headerW, headerW);
		linearParams.leftMargin = (int) (headerPoint.x - IndexView.HEADERRADIUS);
		linearParams.topMargin = (int) (headerPoint.y - IndexView.HEADERRADIUS);

		// The centre avatar gets no click handler; a contact avatar passes its record and view to
		// the listener if one is set.
		if (!isMe) {
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(myPathOnClick != null){
						myPathOnClick.onMyPathOnClick(callLogBean, iv);
					}
				}
			});
		}
		// A new view is added on each call; the random default picture shows until Picasso
		// finishes loading.
		frameLayout.addView(iv, linearParams);
		iv.setImageResource(getDefarltHeader());
		Picasso.with(context).load(number).transform(new MaskTransform(context, number, headerW)).fit().into(iv);
	}

	/**
	 * @return 默认头像
	 */
	private int getDefarltHeader() {
		int headerId = R.drawable.index_head01;
		// index is 0 to 8; values 1 to 7 pick heads 02 to 08, while 0 and 8 keep head01.
		int index = (int) (Math.random() * 9);
		switch (index) {
		case 1:
			headerId = R.drawable.index_head02;
			break;
		case 2:
			headerId = R.drawable.index_head03;
			break;
		case 3:
			headerId = R.drawable.index_head04;
			break;
		case 4:
			headerId = R.drawable.index_head05;
			break;
		case 5:
			headerId = R.drawable.index_head06;
			break;
		case 6:
			headerId = R.drawable.index_head07;
			break;
		case 7:
			headerId = R.drawable.index_head08;
			break;
		default:
			break;
		}
		return headerId;
	}

	private boolean isMe;

	/**
	 * 设置中心点(默认联系人点)
	 * 
	 * @param isMe
	 */
	public MyPath setCenter(boolean isMe) {
		this.isMe = isMe;
		return this;
	}
	
	public interface MyPathOnClick{
		void onMyPathOnClick(CallLogBean callLogBean,View view);
	}

	public void setMyPathOnClick(MyPathOnClick myPathOnClick) {
		this.myPathOnClick = myPathOnClick;
	}

}
