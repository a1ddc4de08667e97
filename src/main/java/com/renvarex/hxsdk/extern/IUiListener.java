/*
 * Callbacks for an authorization flow: completion with openid and payload, cancellation, or an
 * error code and message.
 */
package com.renvarex.hxsdk.extern;

public interface IUiListener {
    
    /**
     * 授权完成时回调
     */
    void onComplete(String openid, Object json);

    /**
     * 授权取消时回调
     */
    void onCancel();

    /**
     * 授权异常时回调
     */
    void onError(int code, String msg);
    

}
