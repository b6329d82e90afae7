/*
 * Plain stand-in for the uni-app/Weex runtime: the base of a native component. The host makes its
 * view through initComponentHostView and passes its events to the page instance.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.Map;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance instance;
    private final BasicComponentData basicComponentData;
    private T hostView;

    /**
     * The parent is ignored here; Weex's component keeps it.
     */
    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.instance = instance;
        this.basicComponentData = basicComponentData;
    }

    protected abstract T initComponentHostView(Context context);

    /** Makes the host view, as the runtime does when it renders the component's tag. */
    public void createView() {
        hostView = initComponentHostView(getContext());
    }

    public T getHostView() {
        return hostView;
    }

    public Context getContext() {
        return instance.getContext();
    }

    public void fireEvent(String type, Map<String, Object> params) {
        instance.fireEvent(basicComponentData.getRef(), type, params);
    }

    public void destroy() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityDestroy() {
    }
}
