/*
 * Shows and changes the user's show level, one of four options. The server's "showlv" string is
 * parsed as an index into showText for display, and showValue holds the strings sent back.
 * Start-up loads the level without a context. Tapping the chooser before a level is loaded only
 * repeats that load with a context; after that it opens a list whose items post the chosen value
 * to "usershow/upt/showlv". Another entry opens PersonXiuActivity.
 */
package com.renvarex.hooxin.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.views.HooXinListDialog;
import com.renvarex.huxin.R;

import org.json.JSONObject;

public class SettingPersionXiuActivity extends BaseActivity {


    private TextView tv_choosed;
    /**
     * Parallel to showValue: the label at index i goes with value i, and refreshUI relies on value
     * being the index as a string.
     */
    private final String[] showText = new String[]{"不秀", "个人秀", "企业秀", "名片秀"};
    private final String[] showValue = new String[]{"0","1","2","3"};
    /**
     * The level last received or sent, as a string; it stays null until a load succeeds.
     */
    private String value;

    @Override
    public void initUIData() {

        setContentView(R.layout.activity_setting_personxiu);

        iv_rightButton.setImageResource(R.drawable.button_ok_selector);
        iv_rightButton.setVisibility(View.GONE);

        tv_choosed = (TextView) findViewById(R.id.tv_choosed);


    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {
        refreshUI();
        getData(false);
    }
    private void refreshUI() {
        if(value == null) {
            tv_choosed.setText("");
        } else {
            // For example, value "2" parses to 2 and shows showText[2]; the value must parse to 0
            // through 3.
            tv_choosed.setText(showText[Integer.parseInt(value) ]);
        }
    }
    /**
     * When isDialog is false, the request is built with a null context.
     */
    private void getData(boolean isDialog) {

        Context context = null;
        if(isDialog) {
            context = SettingPersionXiuActivity.this;
        }

        MyPostRequest postRequest = new MyPostRequest(context, "usershow/sel/showlv", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    if (jsonObject.getString("s").equals("1")) {
                        JSONObject detailsJson = new JSONObject(jsonObject.getString("d"));
                        value = detailsJson.getString("showlv");
                        refreshUI();
                    }

                } catch (Exception e) {
                    showToastException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
            }
        });
        requestQueue.add(postRequest);
    }

    private void uptSetting(final String showLv) {

        MyPostRequest postRequest = new MyPostRequest(this, "usershow/upt/showlv", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    if (jsonObject.getString("s").equals("1")) {
                         // 成功
                    }
                    // value and the label are updated after any reply that parses, whatever its
                    // status.
                    value = showLv;
                    refreshUI();
                } catch (Exception e) {
                    showToastException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
            }
        });
        postRequest.put("showlv", showLv );
        requestQueue.add(postRequest);
    }

    /**
     * The list shows 不秀, 名片秀, 个人秀, 企业秀 in that order and sends showValue 0, 3, 1 and 2, so the
     * labels are matched by index, not by position in the list.
     */
    public void toChooseXiu(View view) {

        if(value == null) {
            getData(true);
        } else {

            final HooXinListDialog dialog = new HooXinListDialog(this);

            dialog.addItemButton("不秀", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    uptSetting(showValue[ 0 ]);
                }
            });
            dialog.addItemButton("名片秀", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    uptSetting(showValue[ 3 ]);
                }
            });
            dialog.addItemButton("个人秀", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    uptSetting(showValue[ 1 ]);
                }
            });
            dialog.addItemButton("企业秀", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    uptSetting(showValue[ 2 ]);
                }
            });

            dialog.show();
        }
    }

    /**
     * Opens the screen for editing the show image and caption.
     */
    public void toPersonXiu(View view) {
       startActivity(new Intent(this, PersonXiuActivity.class));
    }
}
