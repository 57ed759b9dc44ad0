/*
 * A handler bound to a given looper whose message switch takes no action for code 0, code 1 or any
 * other code.
 */
package com.renlalio.exam.thread;

import android.os.Looper;
import android.os.Message;

import com.renlalio.exam.base.BaseHandler;

public class UIHandler extends BaseHandler {
	public UIHandler(Looper looper) {
		super(looper);
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			break;
		case 1:
			break;
		}
		
	}
}
