package com.renlalio.exam.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with its answer to a pay request; the answer goes to WePayTask as
 * Alipay's does, and the activity finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The answer reaches this activity through handleIntent, which calls onResp with it.
        WXAPIFactory.createWXAPI(this, WePayTask.WECHAT_APP_ID).handleIntent(getIntent(), this);
        // The activity has no screen of its own and closes once the intent is handled.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay answers are passed on; the error code goes along as text either way.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WePayTask.getInstance().onPayResult(resp.errCode == BaseResp.ErrCode.ERR_OK,
                    WePayTask.PAY_TYPE.WECHAT, String.valueOf(resp.errCode));
        }
    }
}
