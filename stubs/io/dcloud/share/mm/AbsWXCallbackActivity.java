/*
 * Plain stand-in for DCloud's WeChat share and sign-in callback: WeChat starts the app's
 * wxapi.WXEntryActivity with its response; this hands the response on as the activity's result
 * and finishes. No WeChat API is called.
 */
package io.dcloud.share.mm;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
