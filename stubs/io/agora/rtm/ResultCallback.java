/*
 * Small working replacement for the RTM messaging service, in this process: the answer to one call.
 */
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(ErrorInfo errorInfo);
}
