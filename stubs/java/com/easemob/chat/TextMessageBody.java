package com.easemob.chat;

/**
 * Stand-in for the Easemob chat SDK's text body (the chat service can't be had). Its text form is
 * txt:"<the text>", which ActIM cuts back to the text.
 */
public class TextMessageBody extends MessageBody {

	private String mMessage;

	public TextMessageBody(String message) {
		mMessage = message;
	}

	@Override
	public String toString() {
		return "txt:\"" + mMessage + "\"";
	}
}
