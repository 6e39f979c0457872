/*
 * Handler that routes each message by its what code: success goes to onSuccess, while the empty,
 * timeout, no-network, fail and error codes end by logging res.obj, so those messages need a
 * non-null obj. Every message then reaches the default dispatch.
 */
package com.selnomex.kayou.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.selnomex.kayou.KayouConstant;

public abstract class BaseHandler extends Handler {

    public abstract void onSuccess(Message res);

    private Context mContext;
    public BaseHandler(Context ctx){
        this.mContext = ctx;
    }

    @Override
    public void dispatchMessage(Message res) {
        switch (res.what) {
            case KayouConstant.HTTP_SUCCESS:
                onSuccess(res);
                break;
            case KayouConstant.HTTP_EMPTY:
                // No break: an empty result also toasts and logs, and a toast is also logged.
                onNoData(res);
            case KayouConstant.HTTP_TIMEOUT:
            case KayouConstant.HTTP_NONETWORK:
            case KayouConstant.HTTP_FAIL:
                Toast.makeText(mContext, res.obj.toString(),
                        Toast.LENGTH_SHORT).show();
            case KayouConstant.HTTP_ERROR:
                Log.e("Kayou", res.obj.toString());
                break;
            default:
                break;
        }
        super.dispatchMessage(res);
    }

    /*
     * 无数据
     */
    public void onNoData(Message msg) {

    }

}
