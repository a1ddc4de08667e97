/*
 * Bundles references to Android views as public fields with no methods. The fields cover text,
 * images, a WebView, a ProgressBar, a GifView, a RoundImage and a TuWenListControllerView, so code
 * that fills one item can reach each view directly. Nothing here assigns any field, so each one
 * stays null until outside code sets it, and any field left unset must be null-checked before use.
 */
package com.renvarex.hxsdk.bean;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvarex.hxsdk.sdkweigt.RoundImage;
import com.renvarex.hxsdk.views.GifView;
import com.renvarex.hxsdk.views.tuwen.TuWenListControllerView;

public class ItemHolder {
	public TextView txt_title_share;
	public TextView txt_name;
	public ImageView img_message;
	public TextView txt_message;
	public TextView txt_sound_time;
	public TextView txt_notes;
	public ImageView img_single_img;
	public View view_body_message;
	public TextView txt_content_share;
	public ImageView img_pic_share;
	public View view_body_share;
	public View view_body_apk;
	public ImageView ditu_single_img;
	public TextView ditu_text;
	public View ditu_phote_message;
	public View ditu_img_messages;
	public TextView txt_systemtips;
	public View img_play;
	public ImageView weizhi_gognxiang_hisimg;
	public ImageView weizhi_gognxiang_meimg;
	public TextView weizhi_gognxiang_text;
	public View weizhi_gognxiang;
	public ImageView item_appinfo_iv_icon;
	public TextView item_appinfo_tv_name;
	public TextView item_appinfo_tv_size;
	public TextView item_appinfo_tv_download;
	/**
	 * A GifView rather than an ImageView, so it is handled through that class's own methods.
	 */
	public GifView gif_animo;
	public View view_img_line1;
	public View view_img_line2;
	public View view_img_line3;
	/**
	 * These are nine separate image fields rather than an array. Code that picks one by position
	 * must map the index to a field itself.
	 */
	public ImageView img_1;
	public ImageView img_2;
	public ImageView img_3;
	public ImageView img_4;
	public ImageView img_5;
	public ImageView img_6;
	public ImageView img_7;
	public ImageView img_8;
	public ImageView img_9;
	public ImageView img_portrait;
	/**
	 * Declared as the project's RoundImage type, not ImageView like img_portrait.
	 */
	public RoundImage img_portrait_coment;
	public View view_Content;
	public ImageView img_send_mention;
	public LinearLayout ll_send_mention;
	public TextView send_time;
	public ImageView img_send_shiabi;
	public ImageView img_send_state;
	public ImageView img_send_loading;
	public ProgressBar pb_loading;
	public LinearLayout send_state;
	// 图文消息
	public TextView item_time_tv;
	public TextView item_text_gzh;
	public ImageView item_img_gzh;
	// 单页面
	public WebView item_gzh_wv;
	// 转发的文本
	public View view_body_zhuanfa;
	public ImageView item_zhuanfa_iv_icon;
	public TextView item_zhuanfa_tv_name;
	public TextView item_zhuanfa_tv_size;
	public TextView chat_time;
	// 我通讯录中的转发
	public View view_body_zhuanfa_txl;
	public TextView item_zhuanfa_tv_name_txl;
	public TextView item_zhuanfa_tv_size_txl;

	public View view_img_message;
	public View view_phote_message;
	public View view_img_messages;

	/**
	 * The only field of type TuWenListControllerView; like the rest, it is null until assigned.
	 */
	public TuWenListControllerView tuwen_list;

}
