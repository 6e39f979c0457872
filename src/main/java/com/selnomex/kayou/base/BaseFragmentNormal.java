/*
 * Fragment base that runs network requests while a placeholder in mContainer shows loading or
 * failure. The array form starts every URL together, passes each result to the callback at the
 * same index and counts successes in hasCompletedTaskCount. When all have finished, it calls the
 * extra last callback. A timeout, no network or an unaccepted empty result shows a no-data
 * placeholder whose click reruns the whole batch. The single form shows a loading placeholder and
 * passes its callback straight to startRequest.
 */
package com.selnomex.kayou.base;

import com.selnomex.kayou.base.manager.NetWorkManager;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.widget.TransitView;

import java.util.Map;

public abstract class BaseFragmentNormal extends BaseFragment {

    private int hasCompletedTaskCount = 0;

    /**
     * callBacks must be one longer than urls and params: for example, 2 URLs, 2 parameter maps and
     * 3 callbacks, where index 2 is the final callback. Null, empty or mismatched arrays get the
     * no-data placeholder.
     */
    protected final void initRequest(final String[] urls, final Map<String, String>[] params, final NetWorkManager.NetWorkCallBack[] callBacks) {
        if (urls == null || params == null || callBacks == null) {
            addTransitView(TransitView.MODE_NO_DATA, urls, params, callBacks);
            return;
        }

        int urlSize = urls.length;
        int paramSize = params.length;
        int callBackSize = callBacks.length;

        if (urlSize == 0 || paramSize == 0 || callBackSize == 0 || urlSize + 1 != callBackSize || paramSize + 1 != callBackSize) {
            addTransitView(TransitView.MODE_NO_DATA, urls, params, callBacks);
            return;
        }

        // Reset so that a retried batch counts from zero.
        hasCompletedTaskCount = 0;

        for (int i = 0; i < urlSize; i++) {
            final int position = i;
            startRequest(urls[position], params[position], new NetWorkManager.NetWorkCallBackDefault() {

                @Override
                public void onRequestStart() {
                    addTransitView(TransitView.MODE_LOADING, urls, params, null);
                }

                @Override
                public void onRequestSuccess(boolean isCacheData, String stringData, BaseEntity entityData) {
                    callBacks[position].onRequestSuccess(isCacheData, stringData, entityData);
                    onFinalSuccess();
                }

                @Override
                public void onRequestTimeOut() {
                    addTransitView(TransitView.MODE_NO_DATA, urls, params, callBacks);
                    mViewManager.setTransitViewInfo("网络不给力哦");
                }

                @Override
                public void onRequestNoNet() {
                    onRequestTimeOut();
                }

                @Override
                public void onRequestNoData(String errorInfo) {
                    // An empty result counts as done only if the caller's callback accepts empty
                    // data; otherwise it is handled like a timeout.
                    if (isAvailableNoData()) {
                        callBacks[position].onRequestNoData("");
                        onFinalSuccess();
                    } else {
                        onRequestTimeOut();
                    }
                }

                @Override
                public boolean isAvailableNoData() {
                    return callBacks[position] instanceof NetWorkManager.NetWorkCallBackDefault ? ((NetWorkManager.NetWorkCallBackDefault) callBacks[position]).isAvailableNoData() : super.isAvailableNoData();
                }

                private void onFinalSuccess() {
                    // With 2 URLs, the second success raises the count to 2, which fires
                    // callBacks[2] with the cache flag true, empty text and a null entity.
                    hasCompletedTaskCount++;
                    if (hasCompletedTaskCount == urlSize) {
                        callBacks[urlSize].onRequestSuccess(true, "", null);
                    }
                }
            });
        }
    }

    private void addTransitView(int mod, final String[] urls, final Map<String, String>[] params, final NetWorkManager.NetWorkCallBack[] callBacks) {
        mViewManager.addTransitView(mContainer, mod, new TransitView.CallBack() {

            @Override
            public void onClick() {
                initRequest(urls, params, callBacks);
            }
        });
    }

    /**
     * Clicking the placeholder restarts this same request.
     */
    protected final void initRequest(final String url, final Map<String, String> params, final NetWorkManager.NetWorkCallBack callBack) {
        mViewManager.addTransitView(mContainer, TransitView.MODE_LOADING, new TransitView.CallBack() {

            @Override
            public void onClick() {
                initRequest(url, params, callBack);
            }
        });

        startRequest(url, params, callBack);
    }

}
