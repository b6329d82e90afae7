/*
 * Plain stand-in for the uni-app/Weex runtime: one page instance. It renders nothing and runs no
 * script; it hands every event that a component fires to the page's listener.
 */
package com.taobao.weex;

import android.content.Context;

import java.util.Map;

public class WXSDKInstance {

    /** The page's side: receives each event with the ref of the component that fired it. */
    public interface EventListener {
        void onEvent(String ref, String type, Map<String, Object> params);
    }

    private final Context context;
    private EventListener eventListener;

    public WXSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void fireEvent(String ref, String type, Map<String, Object> params) {
        if (eventListener != null) {
            eventListener.onEvent(ref, type, params);
        }
    }
}
