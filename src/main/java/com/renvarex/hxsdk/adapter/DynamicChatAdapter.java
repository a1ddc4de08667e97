/*
 * Binds a list of SdkMessage records to chat bubble rows in a ListView. Each message's type,
 * shifted by 200 when isMine is nonzero, picks a view type. getView builds a BaseChatView that
 * wraps a content view for that type the first time a row is made, stores its lookups in a
 * ViewHolder kept as the view's tag, and on every bind fills in the content, send status, avatar
 * and time label. Image rows get their size from calcPicSize, which reads dimensions stored in the
 * message. Every content view gets a long-press menu that deletes the message from storage and
 * from the shared list; image rows also offer collect.
 */
package com.renvarex.hxsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvarex.hooxin.dynamiclayout.view.ChatCallShowView;
import com.renvarex.hooxin.dynamiclayout.view.ChatNotDisturbView;
import com.renvarex.hxsdk.activity.CollectActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.manager.SdkMessageManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.HooXinListDialog;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.views.DiscolourImageView;
import com.renvarex.hxsdk.views.chat.BaseChatView;
import com.renvarex.hxsdk.views.chat.ChatAppView;
import com.renvarex.hxsdk.views.chat.ChatCouponsView;
import com.renvarex.hxsdk.views.chat.ChatForwardView;
import com.renvarex.hxsdk.views.chat.ChatHorizontalView;
import com.renvarex.hxsdk.views.chat.ChatHorizontalViewNew;
import com.renvarex.hxsdk.views.chat.ChatImageView;
import com.renvarex.hxsdk.views.chat.ChatLocationView;
import com.renvarex.hxsdk.views.chat.ChatMapView;
import com.renvarex.hxsdk.views.chat.ChatTextView;
import com.renvarex.hxsdk.views.chat.SmsView;
import com.renvarex.hxsdk.views.tuwen.TuWenListControllerView;

import java.util.List;

/**
 * The message list is shared with the caller by reference, so deletions made from the long-press
 * menu remove entries from the caller's list directly.
 */
public class DynamicChatAdapter extends BaseAdapter {

    private Context context;
    private List<SdkMessage> lists_msg;
    /**
     * Phone numbers used to build avatar URLs. hisPhone and his_pt_fid are copied from the contact
     * once at construction, so later changes to the contact are not picked up for avatars.
     */
    private String myPhone;
    private String hisPhone;
    private int his_pt_fid;
    private boolean isReceive;
    /**
     * The contact is also passed to image and call-show views and to the collect action, and its
     * type is logged on every bind.
     */
    private SdkContacts mSdkContacts;

    /**
     * sdkContacts must be non-null, because its msisdn and pt_fid are read here straight away.
     */
    public DynamicChatAdapter(Context context, List<SdkMessage> lists_msg, String myPhone, SdkContacts sdkContacts) {
        this.context = context;
        this.lists_msg = lists_msg;
        this.myPhone = myPhone;
        this.hisPhone = sdkContacts.getMsisdn();
        this.his_pt_fid = sdkContacts.getPt_fid();

        this.mSdkContacts = sdkContacts;
    }

    /**
     * Message Type
     * <p/>
     * 0 text
     * 1 sms
     * 2 image/text@image
     * 3 app{multiple fileds}
     * 4 system message{not disturb}
     * 5 map
     * 9 image
     * 43 location share
     * 44 mine location share
     * 45 app share
     * 46 voice
     * 47 call show
     * 48 coupons
     * 50 forward
     * <p/>
     * isMine == 0 keeps the message type, otherwise the type is shifted by 200
     *
     * @param msg
     * @return 0,1.....
     */
    public int getMessageType(SdkMessage msg) {
        // For example, a type 9 image with isMine 1 maps to 209, while with isMine 0 it stays 9.
        // Any isMine other than 0 counts as shifted.
        return (msg.getIsMine() == 0) ? msg.getMessageType() : msg.getMessageType() + 200;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the ListView never reaches getItem, which has no null
        // check.
        return (lists_msg == null) ? 0 : lists_msg.size();
    }

    @Override
    public SdkMessage getItem(int position) {
        return lists_msg.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a deletion and do not stay attached to a message.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Every value from getItemViewType must be below this count, so raw message types must
        // stay under 200 for the shifted value to fit.
        return 400;
    }

    @Override
    public int getItemViewType(int position) {
        SdkMessage msg = getItem(position);
        return getMessageType(msg);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Final so the long-press listeners created below can capture it.
        final SdkMessage sdkMessage = getItem(position);
        ViewHolder viewHolder = null;

        // Each case pair covers a raw type and its +200 form. The content view is created only
        // when convertView is null; a recycled view of the same view type already holds the
        // matching content view and holder.
        switch (getItemViewType(position)) {


            case 0:
            case 200:
                if (convertView == null) {
                    // Text rows pass 1 as the third BaseChatView argument and use the sms wrap
                    // layout.
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 1);
                    ChatTextView chatTextView = new ChatTextView(context);
                    ((BaseChatView) convertView).setContentLayoutWrapTosms(chatTextView);

                    // Colour is set only when the row is first built. Reused rows keep it, and it
                    // still matches because isMine is part of the view type.
                    if (sdkMessage.getIsMine() == 1) {
                        chatTextView.setTextColor(Color.parseColor("#999999"));
                    } else {
                        chatTextView.setTextColor(Color.parseColor("#693900"));
                    }

                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Binding runs for new and recycled rows alike, and the long-press listener is set
                // again so it captures this message and position.
                viewHolder.chatTextView.setText(sdkMessage.getMessage());
                setChatItemDelete(viewHolder.chatTextView, sdkMessage, position, false);

                break;

            case 1:
            case 201:
                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 1);
                    SmsView smsView = new SmsView(context);
                    ((BaseChatView) convertView).setContentLayoutWrapTosms(smsView);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.smsView.setMessage(sdkMessage);
                setChatItemDelete(viewHolder.smsView, sdkMessage, position, false);

                break;


            case 2://涂文赋字
            case 202:
                if (convertView == null) {
                    // Image-and-text rows use the plain wrap layout with the fixed nine-patch
                    // background.
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 0);
                    ChatForwardView chatForwardView = new ChatForwardView(context);
                    ((BaseChatView) convertView).setContentLayoutWrap(chatForwardView);
                    ((BaseChatView) convertView).setContentBg("item_chat_from_focuse_image.9.png");
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.chatForwardView.setMessage(sdkMessage);
                setChatItemDelete(viewHolder.chatForwardView, sdkMessage, position, false);


                break;

            case 3:
            case 203:
                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 0);
                    ChatAppView chatAppView = new ChatAppView(context);
                    ((BaseChatView) convertView).setContentLayoutWrap(chatAppView);
                    // Both branches set the same background, so sent and received app rows look
                    // the same here.
                    if (sdkMessage.getIsMine() == 1) {//接收到消息
                        ((BaseChatView) convertView).setContentBg("item_chat_from_focuse_image.9.png");
                    } else {
                        ((BaseChatView) convertView).setContentBg("item_chat_from_focuse_image.9.png");

                    }
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.chatAppView.setMessage(sdkMessage);
                setChatItemDelete(viewHolder.chatAppView, sdkMessage, position, false);

                break;


            case 4:
            // Voice messages reuse the not-disturb layout and binding.
            case 46://语音     TODO 语音界面和勿扰界面一样，当前没有实现语音界面功能
            case 204:
            case 246:
                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 0);
                    ((BaseChatView) convertView).setContentBg("item_chat_from_focuse_image.9.png");
                    ChatNotDisturbView chatNotDisturbView = new ChatNotDisturbView(context);
                    ((BaseChatView) convertView).setContentLayoutWrap(chatNotDisturbView);
                    ViewHolder viewHolder1 = new ViewHolder(convertView);
                    convertView.setTag(viewHolder1);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.chatNotDisturbView.setMessage(sdkMessage);
                setChatItemDelete(viewHolder.chatNotDisturbView, sdkMessage, position, false);

                break;


            case 5:
            case 205:
                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 0);
                    ChatMapView chatMapView = new ChatMapView(context);
                    ((BaseChatView) convertView).setContentLayoutWrap(chatMapView);
                    if (sdkMessage.getIsMine() == 1) {//接收消息
                        ((BaseChatView) convertView).setContentBg("item_chat_from_focuse_image.9.png");
                    } else {
                        ((BaseChatView) convertView).setContentBg("item_chat_from_focuse_image.9.png");

                    }
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.chatMapView.setMessage(sdkMessage);
                setChatItemDelete(viewHolder.chatMapView, sdkMessage, position, false);


                break;

            case 9:
            case 209:

                // Start from WRAP_CONTENT; calcPicSize falls back to these values when the stored
                // dimensions cannot be parsed.
                int imageWidth = LayoutParams.WRAP_CONTENT;
                int iamgeHeight = LayoutParams.WRAP_CONTENT;

                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 0);
                    ChatImageView chatImageView = new ChatImageView(context, mSdkContacts);
                    ((BaseChatView) convertView).setContentBg("item_chat_from_focuse_image.9.png");

                    //设置图片大小
                    calcPicSize(convertView, sdkMessage, imageWidth, iamgeHeight, chatImageView);

                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                    //设置图片大小
                    calcPicSize(convertView, sdkMessage, imageWidth, iamgeHeight, viewHolder.chatImageView);
                }
                viewHolder.chatImageView.setMessage(sdkMessage);
                // true adds the collect item to the long-press menu, which happens only for image
                // and forward rows.
                setChatItemDelete(viewHolder.chatImageView, sdkMessage, position, true);

                break;

            case 45://分享过来的消息界面
            case 245:
                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 1);
                    ((BaseChatView) convertView).initHorizontalStyle();
                    ChatHorizontalViewNew chatHorizontalViewNew = new ChatHorizontalViewNew(context);
                    ((BaseChatView) convertView).setContentLayoutMatchWidthToCall(chatHorizontalViewNew);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                LogUtils.i("------------", "=====共享 结束====" + sdkMessage.getSendStatus());
                viewHolder.chatHorizontalViewNew.setMessage(sdkMessage);
                setChatItemDelete(viewHolder.chatHorizontalViewNew, sdkMessage, position, false);

                break;


            case 48:
            case 248:
                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 0);
                    ChatCouponsView chatCouponsView = new ChatCouponsView(context);
                    ((BaseChatView) convertView).setContentBg("item_chat_from_focuse_image.9.png");
                    ((BaseChatView) convertView).setContentLayoutWrap(chatCouponsView);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                viewHolder.chatCouponsView.setMessage(sdkMessage);
                setChatItemDelete(viewHolder.chatCouponsView, sdkMessage, position, false);

                break;


            case 43:
            case 243:
                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 1);
                    // The location view takes isMine when it is built. That value is fixed for
                    // each view type, so a reused view still matches.
                    ChatLocationView chatLocationView = new ChatLocationView(context, sdkMessage.getIsMine());
                    ((BaseChatView) convertView).setContentLayoutWrapTosms(chatLocationView);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.chatLocationView.setMessage(sdkMessage);
                setChatItemDelete(viewHolder.chatLocationView, sdkMessage, position, false);

                break;


            //矿洞定位
            case 44:
            case 244:
                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 1);
                    ChatLocationView chatLocationView = new ChatLocationView(context, sdkMessage.getIsMine());
                    ((BaseChatView) convertView).setContentLayoutWrapTosms(chatLocationView);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                viewHolder.chatLocationView.setMessage(sdkMessage);
                setChatItemDelete(viewHolder.chatLocationView, sdkMessage, position, false);


                break;


            case 47://个人秀消息
            case 247:
                LogUtils.d("聊天界面", "--------------进入个人秀消息-------------");
                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 0);
                    ((BaseChatView) convertView).setContentBg("item_chat_from_focuse_image.9.png");
                    ChatCallShowView chatCallShowView = new ChatCallShowView(context);
                    ((BaseChatView) convertView).setContentLayoutWrap(chatCallShowView);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // Call-show content also needs the contact, not only the message.
                viewHolder.chatCallShowView.setMessage(sdkMessage, mSdkContacts);
                setChatItemDelete(viewHolder.chatCallShowView, sdkMessage, position, false);

                break;


            case 50://接收后显示转发界面
            case 250://发送后显示转发界面
                imageWidth = LayoutParams.WRAP_CONTENT;
                iamgeHeight = LayoutParams.WRAP_CONTENT;
                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 0);
                    // Forward rows first lay the image out at 150 by 150 dp. calcPicSize then
                    // calls setContentLayoutCustom again with the computed size.
                    ChatImageView chatImageView = new ChatImageView(context, mSdkContacts);
                    ((BaseChatView) convertView).setContentLayoutCustom(chatImageView, DynamicLayoutUtil.dip2px(context, 150), DynamicLayoutUtil.dip2px(context, 150));
                    ((BaseChatView) convertView).setContentBg("item_chat_from_focuse_image.9.png");

                    //设置图片大小
                    calcPicSize(convertView, sdkMessage, imageWidth, iamgeHeight, chatImageView);

                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);

                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                    //设置图片大小
                    calcPicSize(convertView, sdkMessage, imageWidth, iamgeHeight, viewHolder.chatImageView);
                }
                // Unlike type 9, this passes only the message text string, not the whole message.
                viewHolder.chatImageView.setMessage(sdkMessage.getMessage());
                setChatItemDelete(viewHolder.chatImageView, sdkMessage, position, true);
            default:
                // Unlisted types get a bare bubble with no content view added, so the holder's
                // content fields are null.
                if (convertView == null) {
                    convertView = new BaseChatView(context, sdkMessage.getIsMine(), 0);
                    convertView.setTag(new ViewHolder(convertView));
                }
                viewHolder = (ViewHolder) convertView.getTag();

                break;
        }

        //设置频道来源
        ((BaseChatView) convertView).setChannel(sdkMessage.getChannel());

        //设置消息发送状态
        if (sdkMessage.getChannel() == 4) {
            // The switch uses the raw type, not the shifted one, so sent and received messages of
            // the listed types both show status on channel 4. Other channel 4 types skip
            // setSendStatus.
            switch (sdkMessage.getMessageType()) {
                case 5:
                case 9:
                case 10:
                case 11:
                case 46:
                case 48:
                case 50:
                    ((BaseChatView) convertView).setSendStatus(sdkMessage.getSendStatus());//频道4只设置这几种消息的发送状态
                    break;
                default:
                    break;
            }
        } else {
            ((BaseChatView) convertView).setSendStatus(sdkMessage.getSendStatus());
        }

        String url;

        LogUtils.i("------------", "=====mSdkContacts.getType()====" + mSdkContacts.getType());

        // When isMine is 1 the avatar URL uses the contact's phone and pt_fid. Otherwise it uses
        // myPhone and the pt_fid stored in shared preferences.
        if (getItem(position).getIsMine() == 1) {//发送消息的头像
            url = FileConfig.getImageHeaderUrl(hisPhone, his_pt_fid);
        } else {
            url = FileConfig.getImageHeaderUrl(myPhone, SdkSharedPreferenceGetData.getPtFid(context));
        }

        // The avatar is a 40 dp square, and the same pixel size drives both the resize and the
        // mask transform.
        int with = DynamicLayoutUtil.dip2px(context, 40);
        // Skipped when the bubble has no header view.
        if (viewHolder.div_header != null) {
            PicassoUtils.loadImage(url, context, "img_header_pre.png")
                    .centerCrop()
                    .resize(with, with)
                    .transform(new MaskTransform(context, url, with))
                    .into(viewHolder.div_header);
        }

        // Any exception from formatting the time is caught and printed. The label is then left as
        // it was and its visibility is not changed, instead of the row failing.
        try {

            if (viewHolder.tv_time != null) {
                String newtime = showConvertDate(sdkMessage.getTime());
                LogUtils.i("------------", "=====sdkMessage.getTime()====" + newtime);
                viewHolder.tv_time.setVisibility(View.VISIBLE);
                viewHolder.tv_time.setText(newtime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return convertView;
    }

    /**
     * Works out the displayed image size in dp and applies it with setContentLayoutCustom. The
     * width and height parameters are only fallbacks; they are reassigned locally and the caller's
     * variables do not change.
     */
    private void calcPicSize(View convertView, SdkMessage sdkMessage, int imageWidth, int iamgeHeight, ChatImageView chatImageView) {
        // When isMine is 1, the size comes from the filed value, a comma-separated string whose
        // second and third parts are width and height.
        if (sdkMessage.getIsMine() == 1) {

            try {

                // Missing parts, non-numeric text or a null field throw and are caught, keeping
                // the fallbacks. If only the height fails, the parsed width is kept with a
                // WRAP_CONTENT height.
                String[] split = sdkMessage.getFiled().split(",");

                imageWidth = Integer.parseInt(split[1]);
                iamgeHeight = Integer.parseInt(split[2]);

            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtils.e("--------", "------接收图片-------widht----" + imageWidth + "---height----" + iamgeHeight);

        } else {

            try {
                // A null file path throws here and is caught, keeping the fallbacks. Collected
                // images read the filed value; other images read width and height from the first
                // two parts of the message text.
                if (sdkMessage.getFilePath().equals("collect")) {
                    String[] split = sdkMessage.getFiled().split(",");
                    imageWidth = Integer.parseInt(split[1]);
                    iamgeHeight = Integer.parseInt(split[2]);
                } else {
                    String[] split = sdkMessage.getMessage().split(",");
                    imageWidth = Integer.parseInt(split[0]);
                    iamgeHeight = Integer.parseInt(split[1]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtils.e("--------", "------发送图片-------widht----" + imageWidth + "---height----" + iamgeHeight);

        }

        //矫正图片大小
        if (imageWidth > iamgeHeight) {
            //根据比例计算图片尺寸
            while (imageWidth > 200) {
                // Landscape loop: shrinks until the width is at most 200. Example: 1200 by 800 is
                // divided by 5.5 to give 218 by 145, then halved to 109 by 72.
                if (imageWidth >= 1000) {
                    imageWidth = (int) (imageWidth / 5.5);
                    iamgeHeight = (int) (iamgeHeight / 5.5);
                } else if (iamgeHeight >= 700) {
                    imageWidth = (int) (imageWidth / 3.6);
                    iamgeHeight = (int) (iamgeHeight / 3.6);
                } else {
                    imageWidth = imageWidth / 2;
                    iamgeHeight = iamgeHeight / 2;
                }
            }

        } else {
            //根据比例计算图片尺寸
            while (iamgeHeight > 200) {

                // Portrait and square sizes take this loop, which is bounded by height. Example:
                // 1080 by 1920 is divided by 8.6 to give 125 by 223, then halved to 62 by 111.
                // WRAP_CONTENT fallbacks are negative, so neither loop runs for them.
                if (iamgeHeight >= 1900) {
                    imageWidth = (int) (imageWidth / 8.6);
                    iamgeHeight = (int) (iamgeHeight / 8.6);

                } else if (iamgeHeight >= 1000) {
                    imageWidth = imageWidth / 4;
                    iamgeHeight = iamgeHeight / 4;

                } else {
                    imageWidth = imageWidth / 2;
                    iamgeHeight = iamgeHeight / 2;
                }

            }

        }

        // Positive sizes are converted from dp to pixels. Zero or negative values such as
        // WRAP_CONTENT pass through unchanged as layout constants.
        LogUtils.e("--------", "------最终图片-------widht----" + imageWidth + "---height----" + iamgeHeight);

        ((BaseChatView) convertView).setContentLayoutCustom(chatImageView, imageWidth > 0 ? DynamicLayoutUtil.dip2px(context, imageWidth) : imageWidth, iamgeHeight > 0 ? DynamicLayoutUtil.dip2px(context, iamgeHeight) : iamgeHeight);
    }

    /**
     * Picks the time label from the day offset between now and the message time. An offset of 0
     * gives HH:mm, 1 gives the literal yesterday label, 2 to 27 give MM-dd, and any other offset,
     * including a negative one, gives yyyy-MM-dd.
     */
    private String showConvertDate(Long timestamp) {

        String dt = null;
        long curTime = System.currentTimeMillis();

        if (AbDateUtil.getOffectDay(curTime, timestamp) == 0) {
            dt = AbDateUtil.getStringByFormat(timestamp, "HH:mm");
        } else if (AbDateUtil.getOffectDay(curTime, timestamp) == 1) {
            dt = "昨天";
        } else {
            if (AbDateUtil.getOffectDay(curTime, timestamp) > 1 && AbDateUtil.getOffectDay(curTime, timestamp) < 28) {
                dt = AbDateUtil.getStringByFormat(timestamp, "MM-dd");
            } else {
                dt = AbDateUtil.getStringByFormat(timestamp, "yyyy-MM-dd");
            }
        }

        return dt;
    }


    /**
     * 气泡长按事件
     *
     * @param view
     * @param sdkMessage
     */
    private void setChatItemDelete(final View view, final SdkMessage sdkMessage, final int position, final boolean isCollect) {
        // Replaces any listener from an earlier bind, so a recycled view acts on the message it
        // currently shows.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A new dialog is built on every long press, holding delete and, for image rows,
                // collect.
                final HooXinListDialog dialog = new HooXinListDialog(context);
                dialog.addItemButton("删除", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // Deletes from storage by id, then removes the position captured at bind
                        // time from the shared list and refreshes the rows.
                        SdkMessageManager.removeSdkMessage(context, sdkMessage.get_id());
                        lists_msg.remove(position);

                        DynamicChatAdapter.this.notifyDataSetChanged();
                    }
                });

                if (isCollect) {//收藏事件
                    dialog.addItemButton("收藏", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Collect passes the contact and the message to CollectActivity.
                            CollectActivity.sendCollector(context, mSdkContacts, sdkMessage);
                        }
                    });

                }

                dialog.show();
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * Caches the content views of one bubble. Tag lookups return null for views that are absent,
     * so usually only the field for that row's type is non-null.
     */
    private class ViewHolder {

        //文字
        ChatTextView chatTextView;

        //纯应用
        ChatAppView chatAppView;

        //文本+图
        ChatForwardView chatForwardView;

        //勿扰
        ChatNotDisturbView chatNotDisturbView;

        ChatHorizontalView chatHorizontalView;
        ChatHorizontalViewNew chatHorizontalViewNew;

        //文本+地图
        ChatMapView chatMapView;

        //图片
        ChatImageView chatImageView;

        ChatLocationView chatLocationView;

        //个人秀
        ChatCallShowView chatCallShowView;

        //优惠券
        ChatCouponsView chatCouponsView;

        TuWenListControllerView tuWenListControllerView;

        DiscolourImageView div_header;
        TextView tv_time;

        SmsView smsView;

        public ViewHolder(View view) {
            chatAppView = (ChatAppView) view.findViewWithTag("chat_app_view_tag");
            chatForwardView = (ChatForwardView) view.findViewWithTag("chat_forward_view_tag");
            chatCallShowView = (ChatCallShowView) view.findViewWithTag("chat_callshow_view_tag");
            chatNotDisturbView = (ChatNotDisturbView) view.findViewWithTag("chat_notDisturb_view_tag");
            chatHorizontalView = (ChatHorizontalView) view.findViewWithTag("chatHorizontalView_tag");
            chatHorizontalViewNew = (ChatHorizontalViewNew) view.findViewWithTag("chat_horizontal_view_new_tag");
            // The image view is found by an id equal to this string's hash code rather than by
            // tag, so it is found only if its id was set that way.
            chatImageView = (ChatImageView) view.findViewById("chatImageView_tag".hashCode());
            chatCouponsView = (ChatCouponsView) view.findViewWithTag("chat_coupons_view_tag");
            chatLocationView = (ChatLocationView) view.findViewWithTag("chat_location_view_tag");
            chatMapView = (ChatMapView) view.findViewWithTag("chat_map_view_tag");
            chatTextView = (ChatTextView) view.findViewWithTag("chat_text_view_tag");
            smsView = (SmsView) view.findViewWithTag("sms_view_tag");
            tuWenListControllerView = (TuWenListControllerView) view.findViewWithTag("tu_wenlist_controllerview_tag");

            // The avatar view comes straight from BaseChatView. tv_time is looked up by tag and
            // may be null, which getView checks before using it.
            div_header = ((BaseChatView) view).getDiv_header();
            tv_time = (TextView) view.findViewWithTag("tv_time_tag");
        }
    }
}
