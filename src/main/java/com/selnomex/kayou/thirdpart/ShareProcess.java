/*
 * Callback reporting whether a share completed, was cancelled or failed.
 */
package com.selnomex.kayou.thirdpart;

public interface ShareProcess {
    void onComplete();

    void onCancel();

    void onError();
}
