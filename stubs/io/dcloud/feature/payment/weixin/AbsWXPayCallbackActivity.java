/*
 * Plain stand-in for DCloud's WeChat Pay callback: WeChat starts the app's
 * wxapi.WXPayEntryActivity after a payment. No payment service is reached, so whatever the intent
 * holds the answer is unpaid (RESULT_CANCELED), and the activity finishes.
 */
package io.dcloud.feature.payment.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXPayCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
