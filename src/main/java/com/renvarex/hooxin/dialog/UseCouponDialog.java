/*
 * Shows one coupon: an image, name, title and start date from the given coupon, a close icon, and
 * a use button. The constructor stores the coupon and builds the views immediately, so the caller
 * can attach the use-button handler right after creating the dialog.
 */
package com.renvarex.hooxin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.hooxin.entity.MyCouponsModel;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.utils.PicassoUtils;

public class UseCouponDialog extends Dialog {
    private TextView tv_name;
    private TextView tv_title;
    private TextView tv_time;
    private ImageView iv;
    private ImageView iv_close;
    private Button btn_use;

    public UseCouponDialog(Context context,MyCouponsModel.PagelistBean myCoupons) {
        super(context);
        // Must be assigned before init(), which reads the coupon; a null coupon makes init throw.
        this.myCoupons=myCoupons;
        init();
    }
    private MyCouponsModel.PagelistBean myCoupons;

    private void init() {
        setContentView(R.layout.dialog_coupon_use);
        // Back press and outside taps do not close the dialog, so only the close icon dismisses
        // it, or the caller's use-button handler if it does so itself.
        setCancelable(false);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv = (ImageView) findViewById(R.id.iv);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        btn_use = (Button) findViewById(R.id.btn_use);
        // The image URL is built from the coupon's getPphone() value with 0 as the second
        // argument, then loaded to fit the ImageView.
        String url = FileConfig.getImageHeaderUrl(myCoupons.getPphone(),0);
        PicassoUtils.loadImage(url, getContext(),"tupianfasong.png").fit().into(iv);

        tv_name.setText(myCoupons.getHxname());
        tv_title.setText(myCoupons.getTitle());
        tv_time.setText(myCoupons.getStart_dt());
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Valid any time after construction because btn_use is looked up in init(); this handler does
     * not dismiss the dialog on its own.
     */
    public void setButtonUseOnClick(View.OnClickListener onClickListener) {
        btn_use.setOnClickListener(onClickListener);
    }
}
