/*
 * Callback through which an implementer receives one string via setMessage.
 */
package com.torsalio.emoticon;

public interface OnReceiveMessage {

	public void setMessage(String s);
}
