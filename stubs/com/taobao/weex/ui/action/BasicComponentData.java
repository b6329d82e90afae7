/*
 * Plain stand-in for the uni-app/Weex runtime: what the page says of one component, its ref.
 */
package com.taobao.weex.ui.action;

public class BasicComponentData {

    private final String ref;

    public BasicComponentData(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }
}
