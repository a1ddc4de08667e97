/*
 * Gives fragments the JSON checking and message helpers of BaseActivity by forwarding each call to
 * the host activity. onCreate stores the host only when it is a BaseActivity; otherwise
 * baseActivity stays null and every forwarding method throws NullPointerException, as it also
 * would before onCreate.
 */
package com.renvarex;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class BaseFragment extends Fragment {

    protected BaseActivity baseActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A host that is not a BaseActivity leaves the field null.
        if (getActivity() instanceof BaseActivity) {
            setBaseActivity((BaseActivity) getActivity());
        }
    }

    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    protected void toVisiableChangeFreshUI() {

    }


    /**
     * 验证服务器的Json 错误
     *
     * @param jsonObject
     * @throws Exception
     */
    public void filterJson(JSONObject jsonObject) throws Exception {
        filterJson(jsonObject, false, true);
    }

    /**
     * 验证服务器的Json 错误
     *
     * @param jsonObject  返回的数据
     * @param showOKMsg   是否显示提示
     * @param showErroMsg 是否显示提示
     * @throws Exception
     */
    public void filterJson(JSONObject jsonObject, boolean showOKMsg, boolean showErroMsg) throws Exception {
        // Status handling, toasts and dialogs all run against the host activity, not this
        // fragment.
        getBaseActivity().filterJson(jsonObject, showOKMsg, showErroMsg);
    }

    public String parseJsonToString(JSONObject jsonObject, String sign) {
        return getBaseActivity().parseJsonToString(jsonObject, sign);
    }


    protected void showToastMsg(String str) {
        getBaseActivity().showToastMsg(str);
    }

    protected void showDialogMsg(String str) {
        getBaseActivity().showDialogMsg(str);
    }

    protected void showToastException(Exception e) {
        getBaseActivity().showToastException(e);
    }

    protected void showToastVolleyError(VolleyError volleyError) {
        getBaseActivity().showToastVolleyError(volleyError);
    }

}
