/*
 * Displays a chat image with Picasso, choosing between a local file and a server URL and holding
 * back downloads based on the network type. setMessage(SdkMessage) picks the source and records
 * netWorkType through getImageForService. The click listener then reads netWorkType and isClick,
 * so the first tap on a held-back image only downloads it, and later taps open
 * ImagePreviewActivity inside SdkHuxinActivity. A long click offers to collect the message via
 * CollectActivity.
 */
package com.renvarex.hxsdk.views.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.renvarex.hxsdk.activity.CollectActivity;
import com.renvarex.hxsdk.activity.ImagePreviewActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.HooXinListDialog;
import com.renvarex.hxsdk.utils.NetWorkUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;

import java.io.File;

public class ChatImageView extends ImageView {

    private File file;

    /**
     * Set by the first tap on an image that was not loaded automatically; from then on, taps open
     * the preview instead.
     */
    protected boolean isClick;

    /**
     * height and width are copied from fields 2 and 1 of getFiled() when it has more than two
     * comma fields.
     */
    private String height;

    private String width;

    private SdkContacts mSdkContacts;

    private Bitmap bitmap;

    /**
     * Written only by getImageForService. On a fresh view it stays 0 when the image came from an
     * existing local file, so such an image opens the preview on the first tap.
     */
    private int netWorkType;

    public ChatImageView(Context context, SdkContacts mSdkContacts) {
        super(context);
        this.mSdkContacts = mSdkContacts;
        init(context);
    }

    private void init(Context context) {
        // The id is the string hash of "chatImageView_tag", so every instance gets the same id.
        setId("chatImageView_tag".hashCode());
        setScaleType(ScaleType.FIT_XY);
        setPadding(DynamicLayoutUtil.dip2px(getContext(), 6),
                DynamicLayoutUtil.dip2px(getContext(), 6),
                DynamicLayoutUtil.dip2px(getContext(), 6),
                DynamicLayoutUtil.dip2px(getContext(), 6));

        if (bitmap != null) {
            bitmap.recycle();
            System.gc();
        }
    }

    /**
     * Treats the first comma field of filed as a complete URL and loads it center-cropped; errors
     * such as a null filed are only logged.
     */
    public void setMessage(String filed) {
        try {
            getimg(this, getContext(), (filed.split(","))[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMessage(final SdkMessage sdkMessage) {
        LogUtils.i("-----------------", "======sdkMessage.getFilePath()======"
                + sdkMessage.getFilePath());
        LogUtils.i("-----------------", "======sdkMessage.getFiled()======"
                + sdkMessage.getFiled());
        try {
            // getIsMine() 0 may use a local file. The "collect" marker loads from the server by
            // user id, an existing path loads that file, and a missing file falls back to the
            // server by phone. Other values load from the server by phone.
            if (sdkMessage.getIsMine() == 0) {
                // 如果是从收藏界面发送的图片
                if (sdkMessage.getFilePath().equals("collect")) {
                    getImageForService(sdkMessage.getFiled().split(",")[0],
                            sdkMessage.getUser_id());
                } else {
                    file = new File(sdkMessage.getFilePath());
                    if (file.exists()) {
                        Picasso.with(getContext()).load(file).fit().centerInside()
                                .placeholder(DynamicLayoutUtil
                                        .getDrawableFromAssets(getContext(),
                                                "tupianfasong.png"))
                                .error(DynamicLayoutUtil
                                        .getDrawableFromAssets(getContext(),
                                                "tupianfasongshibai.png"))
                                .into(this);
                    } else {

                        // For "abc,640,480", width is "640", height is "480", and "abc" is the
                        // file id used for the server URL.
                        String[] splits = sdkMessage.getFiled().split(",");
                        if (splits.length > 2) {
                            width = splits[1];
                            height = splits[2];
                        }
                        getImageForService(splits[0], sdkMessage.getPhone());
                    }
                }
            } else {
                String[] splits = sdkMessage.getFiled().split(",");
                if (splits.length > 2) {
                    width = splits[1];
                    height = splits[2];
                }
                getImageForService(splits[0], sdkMessage.getPhone());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // network types 0 and 4 load the image automatically
                if (netWorkType == 0
                        || netWorkType == 4 || isClick) {
                    Intent intent1 = new Intent(getContext(),
                            SdkHuxinActivity.class);
                    // The preview URL follows the load source. The "collect" marker builds a
                    // server URL from user_id, other getIsMine() 0 messages pass the local path
                    // with type 1, and the rest build a server URL from phone.
                    if (sdkMessage.getIsMine() == 0) {
                        if ("collect".equals(sdkMessage.getFilePath())) {
                            intent1.putExtra(
                                    "url",
                                    FileConfig.getChatYuanTuImgUrl(
                                            sdkMessage.getUser_id(),
                                            sdkMessage.getFiled(), "5"));
                        } else {
                            intent1.putExtra("url", sdkMessage.getFilePath());
                            intent1.putExtra("type", 1);
                        }
                    } else {
                        intent1.putExtra(
                                "url",
                                FileConfig.getChatYuanTuImgUrl(
                                        sdkMessage.getPhone(),
                                        sdkMessage.getFiled(), "5"));
                    }
                    intent1.putExtra("extra.className",
                            ImagePreviewActivity.class.getName());
                    getContext().startActivity(intent1);
                } else {
                    // First tap on a held-back image: marks it as clicked and loads it, passing
                    // the whole getFiled() string as the file id.
                    isClick = true;
                    getimg(ChatImageView.this, sdkMessage.getFiled(),
                            sdkMessage.getPhone(), getContext());
                    SystemClock.sleep(50);

                }
            }
        });

        this.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                final HooXinListDialog mDialog = new HooXinListDialog(
                        getContext());
                mDialog.addItemButton("收藏", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        CollectActivity.sendCollector(getContext(),
                                mSdkContacts, sdkMessage);
                    }
                });
                mDialog.show();
                return true;
            }
        });
    }

    private void getImageForService(String filed, String phone) {

        // Types other than 0 and 4 show the click_download.png placeholder and then let cacheImage
        // decide whether to download.
        netWorkType = NetWorkUtils.getNetWorkType(getContext());
        switch (netWorkType) {
            case 0:
                getimg(this, filed, phone, getContext());
                break;
            case 4:
                getimg(this, filed, phone, getContext());
                break;
            default:
                setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(
                        getContext(), "click_download.png"));
                cacheImage(filed, phone);
                break;
        }
    }

    private void cacheImage(String filed, String phone) {
        // Character 1 of the "setStatus" preference decides. '1' downloads now; anything else
        // loads with NetworkPolicy.OFFLINE, which shows the image only if Picasso has already
        // cached it and otherwise keeps the placeholder. With no stored value, the default
        // "1111111" has '1' there, so the image downloads. A stored value shorter than two
        // characters makes charAt throw, which setMessage's catch logs.
        String status = SharePrefUtil.getString(getContext(), "setStatus",
                "1111111");
        if ('1' == status.charAt(1)) {
            getimg(this, filed, phone, getContext());
        } else {
            String imageUrl = FileConfig.getChatYuanTuImgUrl(phone, filed, "2");
            Picasso.with(getContext()).load(imageUrl).networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(DynamicLayoutUtil.getDrawableFromAssets(getContext(),
                            "click_download.png"))
                    .fit().centerCrop()
                    .into(this);
        }
    }

    /**
     * Loads the server image for hisPhone and fileid with center-inside scaling. It shows the
     * sending asset while loading and the failure asset on error.
     */
    public void getimg(ImageView iv, String fileid, String hisPhone,
                              Context context) {

        LogUtils.i("----------------", "============" + FileConfig.getChatYuanTuImgUrl(hisPhone, fileid, "2"));
        Picasso.with(getContext())
                .load(FileConfig.getChatYuanTuImgUrl(hisPhone, fileid, "2"))
                .placeholder(
                        DynamicLayoutUtil.getDrawableFromAssets(getContext(),
                                "tupianfasong.png")).fit().centerInside()
                .error(DynamicLayoutUtil.getDrawableFromAssets(getContext(),
                        "tupianfasongshibai.png")).into(iv);

    }

    /**
     * Uses the same placeholders as the other getimg, but loads url exactly as given and
     * center-crops it.
     */
    public void getimg(ImageView iv, Context context, String url) {

        Picasso.with(getContext())
                .load(url).placeholder(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "tupianfasong.png"))
                .fit().centerCrop()
                .error(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "tupianfasongshibai.png"))
                .into(iv);
    }

}
