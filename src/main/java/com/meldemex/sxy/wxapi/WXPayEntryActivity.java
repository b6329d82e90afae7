/*
 * Adds nothing to the inherited payment callback activity, which handles everything unchanged.
 */
package com.meldemex.sxy.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity{


}
