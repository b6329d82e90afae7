/*
 * Adds nothing to the inherited share callback activity, which handles everything unchanged.
 */
package com.meldemex.sxy.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
