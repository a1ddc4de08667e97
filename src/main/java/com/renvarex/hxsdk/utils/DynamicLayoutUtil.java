/*
 * Builds views in code instead of XML. Images are read from assets through one private decoder
 * that logs failures. Shapes, color state lists and state list drawables are built from color
 * strings and drawables. The layout and widget builders set the LayoutParams type their parent
 * expects: LinearLayout, RelativeLayout or FrameLayout. Colors are strings passed to
 * Color.parseColor, so a malformed one throws IllegalArgumentException.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

/**
 * 用代码搭界面的工具：assets 里的图片、形状和状态背景、常用控件。
 * 图片按文件名从 assets 读取，读不到时返回 null。
 */
public class DynamicLayoutUtil {

	private static final String TAG = "DynamicLayoutUtil";

	public static int dip2px(Context context, float dpValue) {
		return DisplayUtil.dip2px(context, dpValue);
	}

	/////////////////assets 图片//////////////////////

	public static Bitmap getBitmapFromAssets(Context context, String fileName) {
		// Decodes at the asset's own pixel size, with no density scaling.
		return decodeAsset(context, fileName, null);
	}

	/**
	 * Decodes exactly as getBitmapFromAssets does.
	 */
	public static Bitmap getImageFromAssetsFileNoClick(Context context, String fileName) {
		return decodeAsset(context, fileName, null);
	}

	/** 按 xhdpi 设计尺寸缩放到屏幕密度 */
	public static Bitmap getImageFromAssetsDpi(Context context, String fileName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// DENSITY_XHIGH is 320 dpi. So a 96 px asset becomes 144 px on a 480 dpi screen (96 × 480
		// / 320) and 72 px on a 240 dpi screen.
		opts.inDensity = DisplayMetrics.DENSITY_XHIGH;
		opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
		opts.inScaled = true;
		return decodeAsset(context, fileName, opts);
	}

	public static Drawable getDrawableFromAssets(Context context, String fileName) {
		Bitmap bitmap = getBitmapFromAssets(context, fileName);
		// Passing the resources lets the drawable take the screen density into account.
		return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
	}

	private static Bitmap decodeAsset(Context context, String fileName, BitmapFactory.Options opts) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			// decodeStream returns null for data it cannot decode, while a missing asset throws
			// and is logged below.
			return BitmapFactory.decodeStream(in, null, opts);
		} catch (Exception e) {
			Log.e(TAG, "asset " + fileName, e);
			return null;
		} finally {
			// The stream is closed on every path once the asset has been opened.
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/////////////////形状和状态//////////////////////

	/** 圆角矩形；strokeColor 为 null 时不描边 */
	public static GradientDrawable createShape(int strokeWidth, String strokeColor, String fillColor, int radius) {
		return createShape(strokeWidth, strokeColor, fillColor, radius, GradientDrawable.RECTANGLE);
	}

	public static GradientDrawable createShape(int strokeWidth, String strokeColor, String fillColor, int radius, int shape) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape);
		// The radius is in pixels and only rounds the corners of the RECTANGLE shape.
		drawable.setCornerRadius(radius);
		// fillColor must be non-null. parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB".
		drawable.setColor(Color.parseColor(fillColor));
		if (strokeColor != null) {
			drawable.setStroke(strokeWidth, Color.parseColor(strokeColor));
		}
		return drawable;
	}

	/**
	 * The argument order differs from createShape, with shape before radius.
	 */
	public static GradientDrawable createCircleShape(int strokeWidth, String strokeColor, String fillColor, int shape, int radius) {
		return createShape(strokeWidth, strokeColor, fillColor, radius, shape);
	}

	public static GradientDrawable createShapeToRect(String fillColor, int radius) {
		return createShape(0, null, fillColor, radius);
	}

	public static GradientDrawable createShapeToRect(String fillColor, int radius, int strokeWidth, String strokeColor) {
		return createShape(strokeWidth, strokeColor, fillColor, radius);
	}

	/** 文字颜色：普通、按下、获得焦点 */
	public static ColorStateList createColorStateList(String normal, String pressed, String focused) {
		// The first matching row wins, so pressed takes priority over focused, and the empty row
		// must come last as the fallback.
		int[][] states = new int[][]{
				{android.R.attr.state_pressed},
				{android.R.attr.state_focused},
				{}};
		// The colors are listed in the same order as the state rows, not in the parameter order.
		int[] colors = new int[]{Color.parseColor(pressed), Color.parseColor(focused), Color.parseColor(normal)};
		return new ColorStateList(states, colors);
	}

	/** 按下、获得焦点、选中的图（可为 null）和普通图 */
	public static StateListDrawable getStateDrawable(Drawable pressed, Drawable focused, Drawable checked, Drawable normal) {
		StateListDrawable drawable = new StateListDrawable();
		// The same first-match rule applies, and the empty state added last is the default.
		drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
		drawable.addState(new int[]{android.R.attr.state_focused}, focused);
		if (checked != null) {
			drawable.addState(new int[]{android.R.attr.state_checked}, checked);
			// The checked drawable also serves the selected state.
			drawable.addState(new int[]{android.R.attr.state_selected}, checked);
		}
		drawable.addState(new int[]{}, normal);
		return drawable;
	}

	public static StateListDrawable getStateDrawable(Context context, String pressed, String focused, String checked, String normal) {
		// Each name is loaded from assets. A name that cannot be loaded gives null for its state,
		// and a null checked drawable leaves out both the checked and the selected rows.
		return getStateDrawable(getDrawableFromAssets(context, pressed), getDrawableFromAssets(context, focused),
				getDrawableFromAssets(context, checked), getDrawableFromAssets(context, normal));
	}

	/** 注意参数次序：普通、按下、获得焦点 */
	public static StateListDrawable addStateDrawableShape(Context context, Drawable normal, Drawable pressed, Drawable focused) {
		// Reorders the arguments into getStateDrawable's order, with no checked state.
		return getStateDrawable(pressed, focused, null, normal);
	}

	/** 列表行的背景，按下时变灰 */
	public static Drawable getBgDrawable() {
		// Pressed and focused share the same gray.
		return getStateDrawable(new ColorDrawable(Color.parseColor("#e6e6e6")), new ColorDrawable(Color.parseColor("#e6e6e6")),
				null, new ColorDrawable(Color.WHITE));
	}

	/////////////////布局//////////////////////

	public static LinearLayout StandardLinearLayout(Context context, int width, int height, int orientation, int visibility) {
		// Gravity 0 and weight -1 both mean "leave unset" in the overload below.
		return StandardLinearLayout(context, width, height, orientation, 0, visibility, -1);
	}

	/** weight 小于 0 时不设权重 */
	public static LinearLayout StandardLinearLayout(Context context, int width, int height, int orientation, int gravity,
			int visibility, int weight) {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		if (weight >= 0) {
			// The int weight is widened to float.
			params.weight = weight;
		}
		layout.setLayoutParams(params);
		layout.setOrientation(orientation);
		// 0 keeps the layout's default gravity.
		if (gravity != 0) {
			layout.setGravity(gravity);
		}
		layout.setVisibility(visibility);
		return layout;
	}

	public static LinearLayout StandardLinearLayout(Context context, int width, int height, int orientation, int gravity,
			int visibility, int weight, String bgColor, int left, int top, int right, int bottom) {
		LinearLayout layout = StandardLinearLayout(context, width, height, orientation, gravity, visibility, weight);
		layout.setBackgroundColor(Color.parseColor(bgColor));
		// Padding is in pixels.
		layout.setPadding(left, top, right, bottom);
		return layout;
	}

	public static LinearLayout DetailSetLinearLayout(Context context, int width, int height, int orientation, String bgColor,
			int gravity, int visibility, boolean clickable, int left, int top, int right, int bottom) {
		// Weight -1 leaves the weight unset.
		LinearLayout layout = StandardLinearLayout(context, width, height, orientation, gravity, visibility, -1, bgColor,
				left, top, right, bottom);
		layout.setClickable(clickable);
		return layout;
	}

	public static RelativeLayout StandardRelativeLayout(Context context, int width, int height, String bgColor, int rule1, int rule2) {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		// Each rule is added as a parent-relative verb such as RelativeLayout.CENTER_IN_PARENT.
		params.addRule(rule1);
		params.addRule(rule2);
		layout.setLayoutParams(params);
		layout.setBackgroundColor(Color.parseColor(bgColor));
		return layout;
	}

	public static FrameLayout standardFrameLayout(Context context, int width, int height, int visibility, int weight, boolean clickable) {
		FrameLayout layout = new FrameLayout(context);
		// These are LinearLayout params, so the weight takes effect only inside a LinearLayout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		// The weight is always set; 0 gives the frame no share of the extra space.
		params.weight = weight;
		layout.setLayoutParams(params);
		layout.setVisibility(visibility);
		layout.setClickable(clickable);
		return layout;
	}

	/////////////////列表//////////////////////

	public static ListView standardListView(Context context, int width, int height, boolean scrollBar, int dividerColor) {
		// A divider height of 0 hides the dividers.
		return standardListView(context, width, height, scrollBar, dividerColor, 0);
	}

	public static ListView standardListView(Context context, int width, int height, boolean scrollBar, int dividerColor, int dividerHeight) {
		ListView listView = new ListView(context);
		listView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		listView.setVerticalScrollBarEnabled(scrollBar);
		// A transparent cache hint keeps rows from drawing a solid background while scrolling on
		// older Android versions.
		listView.setCacheColorHint(Color.TRANSPARENT);
		// Unlike the other builders, the divider color here is an ARGB int, not a string.
		listView.setDivider(new ColorDrawable(dividerColor));
		listView.setDividerHeight(dividerHeight);
		return listView;
	}

	/** selector 为 null 时不显示点击高亮 */
	public static GridView createGridView(Context context, int width, int height, int numColumns, Drawable selector,
			int horizontalSpacing, int verticalSpacing) {
		GridView gridView = new GridView(context);
		gridView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		gridView.setNumColumns(numColumns);
		// A transparent selector removes the default click highlight.
		gridView.setSelector(selector != null ? selector : new ColorDrawable(Color.TRANSPARENT));
		gridView.setHorizontalSpacing(horizontalSpacing);
		gridView.setVerticalSpacing(verticalSpacing);
		return gridView;
	}

	/////////////////控件//////////////////////

	/** 放在 LinearLayout 里的文字；weight 小于 0 时不设权重 */
	public static TextView StandardTextView(Context context, int width, int height, String text, String textColor, int textSize,
			int gravity, int weight, boolean bold, int left, int top, int right, int bottom) {
		// textSize is in sp, the default unit of setTextSize.
		TextView textView = createTextView(context, text, textColor, textSize, gravity, bold);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		if (weight >= 0) {
			params.weight = weight;
		}
		textView.setLayoutParams(params);
		textView.setPadding(left, top, right, bottom);
		return textView;
	}

	/** 放在 RelativeLayout 里的文字，rule 为相对父布局的位置，左右边距 */
	public static TextView StandardTextView(Context context, int width, int height, String text, String textColor, int textSize,
			int gravity, boolean bold, int rule, int leftMargin, int rightMargin) {
		TextView textView = createTextView(context, text, textColor, textSize, gravity, bold);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		// The rule is added as a verb relative to the parent, as in StandardRelativeLayout.
		params.addRule(rule);
		params.leftMargin = leftMargin;
		params.rightMargin = rightMargin;
		textView.setLayoutParams(params);
		return textView;
	}

	private static TextView createTextView(Context context, String text, String textColor, int textSize, int gravity, boolean bold) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.parseColor(textColor));
		textView.setTextSize(textSize);
		textView.setGravity(gravity);
		if (bold) {
			textView.setTypeface(Typeface.DEFAULT_BOLD);
		}
		return textView;
	}

	/** 建好并加到 parent 里的图标，带普通和按下两张图 */
	public static ImageView standardImageView(Context context, LinearLayout parent, int width, int height, int layoutGravity,
			Drawable normal, Drawable pressed, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		ImageView imageView = new ImageView(context);
		// The pressed drawable also serves the focused state.
		imageView.setImageDrawable(getStateDrawable(pressed, pressed, null, normal));
		imageView.setClickable(true);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.gravity = layoutGravity;
		params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		parent.addView(imageView, params);
		return imageView;
	}

	public static ImageView standardImageView(Context context, RelativeLayout parent, int width, int height,
			ImageView.ScaleType scaleType, Drawable normal, Drawable pressed, int rule1, int rule2,
			int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(scaleType);
		imageView.setImageDrawable(getStateDrawable(pressed, pressed, null, normal));
		imageView.setClickable(true);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
		params.addRule(rule1);
		params.addRule(rule2);
		params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		parent.addView(imageView, params);
		return imageView;
	}

	/** 输入框：先四个内边距，再四个外边距；inputType 只带标志位时按文本输入 */
	public static EditText standardEditText(Context context, int width, int height, int gravity, int weight, int inputType,
			int maxLines, int textSize, boolean focusable, Drawable background,
			int paddingLeft, int paddingTop, int paddingRight, int paddingBottom,
			int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
		EditText editText = new EditText(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.weight = weight;
		params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		editText.setLayoutParams(params);
		editText.setGravity(gravity);
		// If no class bits are set, TYPE_CLASS_TEXT is added. For example,
		// TYPE_TEXT_FLAG_MULTI_LINE alone becomes a text input, while TYPE_CLASS_NUMBER passes
		// through unchanged.
		if ((inputType & InputType.TYPE_MASK_CLASS) == 0) {
			inputType |= InputType.TYPE_CLASS_TEXT;
		}
		editText.setInputType(inputType);
		editText.setMaxLines(maxLines);
		editText.setTextSize(textSize);
		editText.setFocusable(focusable);
		// Both flags are set together, so touch and keyboard focus follow the same switch.
		editText.setFocusableInTouchMode(focusable);
		// A null background removes the default EditText background, underline included.
		editText.setBackgroundDrawable(background);
		editText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		return editText;
	}
}
