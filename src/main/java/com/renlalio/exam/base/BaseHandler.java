package com.renlalio.exam.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the app's handlers; each one is bound to the looper it is given.
 */
public class BaseHandler extends Handler {

    /**
     * Messages posted to this handler run on the thread that owns looper, whichever thread posts
     * them.
     */
    public BaseHandler(Looper looper) {
        super(looper);
    }
}
