/*
 * Keeps one process-wide list of MessageReceiverListener objects behind a lazily created
 * singleton; both methods create the list on first use.
 */
package com.renvarex.hxsdk.utils;

import java.util.ArrayList;
import java.util.List;

public class MessageListenerHandler {
	private List<MessageReceiverListener> listeners;
	
	private static MessageListenerHandler instance = null;
	private MessageListenerHandler(){
		
	}
	public static MessageListenerHandler getInstance() { 
		if (instance == null) { 
			instance = new MessageListenerHandler(); 
	    } 
	    return instance; 
	}
	
	public void setListener (MessageReceiverListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<MessageReceiverListener>();
		}
		// contains uses equals, so registering the same listener twice leaves one entry.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public List<MessageReceiverListener> getListener () {
		if (listeners == null) {
			listeners = new ArrayList<MessageReceiverListener>();
		}
		return listeners;
	}
	
}
