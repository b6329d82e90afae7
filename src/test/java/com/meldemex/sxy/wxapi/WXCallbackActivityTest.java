/*
 * Checks that each callback activity is reached through the exact component name the package
 * manager resolves from the manifest, and that launching it finishes it at once with the expected
 * result. Both tests go through start, which first asserts that the resolved class is the expected
 * type and only then builds the activity. A manifest entry naming another class therefore fails
 * before any result is checked.
 */
package com.meldemex.sxy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXCallbackActivityTest {

    /** Starts the activity as WeChat does: by its exact component name, resolved from the manifest. */
    private <T extends Activity> T start(Class<T> type, String name) {
        // The component name alone picks the target. The intent also carries an error-code extra
        // of 0, the value both tests run with.
        Intent intent = new Intent().setComponent(new ComponentName("com.meldemex.sxy", name))
                .putExtra("_wxapi_baseresp_errcode", 0);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(name + " does not resolve", info);
        // Compares class names, so a manifest entry that maps this name to a different class fails
        // here rather than inside buildActivity.
        assertEquals(type.getName(), info.activityInfo.name);
        // setup drives create, start and resume, so any finish() the activity calls in those steps
        // has already happened when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void entryActivityHandsTheResponseOnAndFinishes() {
        WXEntryActivity activity = start(WXEntryActivity.class, "com.meldemex.sxy.wxapi.WXEntryActivity");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // assertSame compares identity, so the result intent must be the very launch intent and
        // not an equal copy.
        assertSame(activity.getIntent(), shadowOf(activity).getResultIntent());
    }

    @Test
    public void payEntryActivityAnswersUnpaidAndFinishes() {
        WXPayEntryActivity activity = start(WXPayEntryActivity.class, "com.meldemex.sxy.wxapi.WXPayEntryActivity");
        assertTrue(activity.isFinishing());
        // The pay entry is expected to report RESULT_CANCELED even though the launch carries error
        // code 0.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
