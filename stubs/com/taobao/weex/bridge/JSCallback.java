/*
 * Plain stand-in for the uni-app/Weex runtime: the page's callback for one method call.
 */
package com.taobao.weex.bridge;

/**
 * Unlike Weex's JSCallback, this stub has no invoke method, so a lambda can implement it.
 */
public interface JSCallback {
    /** Hands the answer to the page and keeps the callback usable for later answers. */
    void invokeAndKeepAlive(Object data);
}
