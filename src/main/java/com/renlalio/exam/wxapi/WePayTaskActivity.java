/*
 * Shows the pending order's description and price from the shared WePayTask and lets the user pick
 * WeChat or Alipay. On confirm it calls submit with itself as the activity, so submit keeps it as
 * the open pay screen, which a later successful payment closes.
 */
package com.renlalio.exam.wxapi;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.base.BaseActivity;

public class WePayTaskActivity extends BaseActivity {

    /**
     * The picked method; WeChat until the Alipay option is tapped.
     */
    private Integer pay_type = WePayTask.PAY_TYPE.WECHAT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay);
        // Clears both the window and decor backgrounds so only the layout's own views draw.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackground(null);

        // Read from the singleton, so init must have run first; before any sign response the
        // description is still the empty initial value.
        Double order_price = WePayTask.getInstance().getOrderPrice();
        String title = WePayTask.getInstance().getOrderDesc();
        ((TextView)findViewById(R.id.pay_submit)).setText("确认支付 ¥" + order_price);
        ((TextView)findViewById(R.id.pay_title)).setText(title);
        ((TextView)findViewById(R.id.pay_p1)).setText("驾照直通车");

        findViewById(R.id.pay_we_check).setOnClickListener(mClickListener);
        findViewById(R.id.pay_ali_check).setOnClickListener(mClickListener);
        findViewById(R.id.pay_submit).setOnClickListener(mClickListener);
        findViewById(R.id.close).setOnClickListener(mClickListener);
    }

    /**
     * Back and the close button both simply finish this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void finish() {
        super.finish();
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pay_we_check: {
                        pay_type = WePayTask.PAY_TYPE.WECHAT;
                        // The two option backgrounds are swapped by hand, so only the selected
                        // option shows pay_radio_sel.
                        findViewById(R.id.pay_we_check).setBackgroundResource(R.drawable.pay_radio_sel);
                        findViewById(R.id.pay_ali_check).setBackgroundResource(R.drawable.pay_radio);
                    }
                    break;
                case R.id.pay_ali_check: {
                        pay_type = WePayTask.PAY_TYPE.ALIPAY;
                        findViewById(R.id.pay_ali_check).setBackgroundResource(R.drawable.pay_radio_sel);
                        findViewById(R.id.pay_we_check).setBackgroundResource(R.drawable.pay_radio);
                    }
                    break;
                case R.id.pay_submit: {
                        // view.getContext() is this activity, which submit recognises as the pay
                        // screen and keeps for onPayResult.
                        WePayTask.getInstance().submit(pay_type, (Activity) view.getContext());
                    }
                    break;
                case R.id.close: {
                        onBackPressed();
                    }
                    break;
            }
        }
    };
}
