/*
 * Callback with one no-argument method, kept by MessageListenerHandler.
 */
package com.renvarex.hxsdk.utils;

public interface MessageReceiverListener {

	public void receiver();
}
