/*
 * Builds a horizontal menu bar with a fixed square button at the left and, to its right, one
 * ListButtonView per top-level menu entry. parseJsonToUI fills listButtonItems from a JSON string,
 * then parseButtonToUI rebuilds the buttons from that list through addListButton. Clicks on the
 * left button are forwarded to whatever listener was last given to setIb_MainOnClick. hisPhone is
 * copied into each button when the button is created, so setHisPhone has to be called before
 * parsing for the buttons to receive it.
 */
package com.renvarex.hxsdk.views.listbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号菜单控件
 */
public class ListControllerView extends FrameLayout {

    private ImageButton ib_main;
    private LinearLayout linear_main;
    private LinearLayout linear_contrain;

	private List<ListButtonItem> listButtonItems;

	private String hisPhone;
	
	private OnClickListener ib_MainOnClick;
	
	/**
	 * Built once per view and reused both in init and in the empty-list case of parseButtonToUI,
	 * so both paths give the left button the same background.
	 */
	private Drawable press = DynamicLayoutUtil.createShape(1, "#cccccc", "#80d9d9d9", 0);
    private Drawable nomal = DynamicLayoutUtil.createShape(1, "#cccccc", "#ffffff", 0);

	public ListControllerView(Context context) {
		this(context, null);
	}

	public ListControllerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ListControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		listButtonItems = new ArrayList<>();
		setBackgroundColor(0);
		
		linear_contrain = new LinearLayout(getContext());
		linear_contrain.setGravity(Gravity.CENTER_VERTICAL);
		linear_contrain.setOrientation(LinearLayout.HORIZONTAL);
		// linear_contrain fills the whole view, and everything else is laid out inside it from
		// left to right.
		addView(linear_contrain, new FrameLayout.LayoutParams(-1, -1, Gravity.BOTTOM));
		
		ib_main = new ImageButton(getContext());
		ib_main.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "icon_gongzhonghao_02.png"));
		ib_main.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(press, press, null, nomal));
		ib_main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setIb_MainOnClick may be called before or
				// after init, and a null listener makes the click do nothing.
				if(ib_MainOnClick != null)ib_MainOnClick.onClick(v);
			}
		});
		ib_main.setPadding(DisplayUtil.dip2px(getContext(), 14),
						   DisplayUtil.dip2px(getContext(), 12),
						   DisplayUtil.dip2px(getContext(), 14),
						   DisplayUtil.dip2px(getContext(), 12));
		ib_main.setScaleType(ImageView.ScaleType.FIT_XY);
		linear_contrain.addView(ib_main, 
								new FrameLayout.LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 50),
															 DynamicLayoutUtil.dip2px(getContext(), 50)));
		
		linear_main = new LinearLayout(getContext());
		linear_main.setOrientation(LinearLayout.HORIZONTAL);
		linear_main.setBackgroundColor(Color.parseColor("#00000000"));
		// Weight 1 lets linear_main take all the width left after the 50dp button.
		linear_contrain.addView(linear_main, new LinearLayout.LayoutParams(-1,-1, 1));
	}

	/**
	 * 新增一个按钮(一级菜单)
	 * @param listButtonItem
	 */
	public void addListButton(ListButtonItem listButtonItem) {
		ListButtonView listButton = new ListButtonView(getContext(), null);
		listButton.setText(listButtonItem.getName());
		// Copies the current hisPhone, so later setHisPhone calls do not reach buttons that are
		// already built.
		listButton.setHisPhone(hisPhone);
		//设置二级菜单list,数据源
		listButton.setSubButtonItems(listButtonItem.getSub_button_list());
		listButton.setButtonData(listButtonItem);

		// Every button gets weight 1 with the same params, so n buttons split linear_main's width
		// evenly; for example, three buttons get a third each.
		linear_main.addView(listButton,  new LinearLayout.LayoutParams(-1,-1, 1));
	}

	/**
	 * 解析JSON为UI
	 * @param json
	 */
	public void parseJsonToUI(String json) {

		// Strings shorter than five characters are ignored, and the current buttons and list are
		// left untouched. json must be non-null because length() is called on it.
		if(json.length()>=5){

			listButtonItems.clear();

			Log.e(ListControllerView.class.getSimpleName(), "需要解析的公众号功能菜单JSON为：" + json);
			try {
				JSONObject jsonObject_gen = new JSONObject(json);

				// button_list is read as a string and parsed again as an array. A missing key
				// throws JSONException and lands in the catch below.
				JSONArray jsonArray = new JSONArray(jsonObject_gen.getString("button_list"));//为了解析方便,直接切分
				for (int i = 0; i < jsonArray.length(); i++) {
					ListButtonItem listButtonItem = new ListButtonItem();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if (!jsonObject.isNull("name")) {
						String name = jsonObject.getString("name");
						listButtonItem.setName(name);
					}

					if (!jsonObject.isNull("act_list")) {
						String act_list = jsonObject.getString("act_list");
						// act_list is parsed only when its text is longer than two characters, so
						// "{}" leaves type and value unset. A missing or non-integer type falls
						// back to 0, but a missing value throws and ends the whole parse.
						if (act_list.length() > 2) {
							JSONObject jsonObject_act = new JSONObject(act_list);

							try{
								listButtonItem.setType(jsonObject_act.getInt("type"));
							}catch(Exception e1){

								listButtonItem.setType(0);
							}

							listButtonItem.setValue(jsonObject_act.getString("value"));
						}
					}

					//------------------------------------------------------------一级菜单，基础数据

					//获取二级菜单
					if (!jsonObject.isNull("sub_button_list")) {
						String sub_button_list = jsonObject.getString("sub_button_list");
						if (sub_button_list.length() > 2) {

							JSONArray jsonArray_sub = new JSONArray(sub_button_list);
							for (int j = 0; j < jsonArray_sub.length(); j++) {
								ListButtonItem listButtonItem_2 = new ListButtonItem();
								JSONObject jsonObject_2 = jsonArray_sub.getJSONObject(j);

								// Unlike the top level, sub-entries require both name and
								// act_list; if either is missing, the call throws and ends the
								// parse.
								String name = jsonObject_2.getString("name");
								listButtonItem_2.setName(name);

								String act_list = jsonObject_2.getString("act_list");

								if (act_list.length() > 2) {
									JSONObject jsonObject_act = new JSONObject(act_list);

									try {
										listButtonItem_2.setType(jsonObject_act.getInt("type"));
									} catch (Exception e1) {
										listButtonItem_2.setType(0);
									}

									listButtonItem_2.setValue(jsonObject_act.getString("value"));
								}

								// Sub-entries whose type ends up as -1 are dropped, and all others
								// are appended in array order.
								if (listButtonItem_2.getType() != -1) {
									listButtonItem.getSub_button_list().add(listButtonItem_2);
								}

							}
						}

					}

					// Top-level entries are always kept once reached, even with no name or action.
					listButtonItems.add(listButtonItem);
				}
			} catch (JSONException e1) {

				e1.printStackTrace();

				// The old buttons are removed and the placeholder is added straight to linear_main.
				// It stays visible only when no item was parsed before the error; otherwise
				// parseButtonToUI removes it.
				ListButtonItem listButtonItem = new ListButtonItem();//无菜单
				listButtonItem.setName("无内容");
				listButtonItem.setType(1111);
				listButtonItem.setValue("value");

				linear_main.removeAllViews();
				addListButton(listButtonItem);
			}

			// Runs after both success and failure, so on error the entries parsed before the
			// failure still become buttons.
			parseButtonToUI(listButtonItems);
		}

	}



	/**
	 * 解析按钮数据展示到主面板
	 * @param buttonMenulists 菜单数据List
     */
	private void parseButtonToUI(List<ListButtonItem> buttonMenulists) {
		// An empty list only resets the left button's background and leaves linear_main as it is.
		// So {"button_list":[]} keeps the previous buttons, and a parse that failed before its
		// first entry was added keeps the placeholder.
		if (buttonMenulists == null || buttonMenulists.size() == 0) {
			ib_main.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(press, press, null, nomal));
			return;
		}

		// Removing first makes each non-empty call a full rebuild rather than an append.
		linear_main.removeAllViews();
		for (ListButtonItem buttonMenulistItem : buttonMenulists) {
			addListButton(buttonMenulistItem);
		}

		postInvalidate();
	}

	public void setIb_MainOnClick(OnClickListener click){
		this.ib_MainOnClick = click;
	}

	public String getHisPhone() {
		return hisPhone;
	}

	public void setHisPhone(String hisPhone) {
		this.hisPhone = hisPhone;
	}
}
