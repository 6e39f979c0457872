/*
 * Sends a ShareEntity to QQ, QZone, Tencent Weibo, Sina Weibo, WeChat or WeChat Moments, with
 * startToShare picking the target from a ShareConstant id. QQ and QZone fill a Bundle and call the
 * Tencent SDK on a new thread. Tencent Weibo logs in first when needed. Sina goes through the
 * Weibo share SDK after environment and version checks. Both WeChat targets launch explicit
 * intents carrying an image file. Tencent results go to one shared listener that toasts through
 * toastMessage. When imgFile is null, getLocalImgPath supplies the launcher icon saved once as
 * brand.jpg.
 */
package com.selnomex.kayou.thirdpart;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.selnomex.kayou.R;
import com.selnomex.kayou.util.Cookie;
import com.selnomex.kayou.util.FileUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.exception.WeiboShareException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.open.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 *         第三方平台调用工具类
 */
public class ShareUtil {

    /**
     * Created on the first getDefaultIUiListener call and reused by every later Tencent share, so
     * its toasts use the Activity passed that first time.
     */
    private static IUiListener mListener;

    /**
     * There is no default case, so an id outside the six ShareConstant values does nothing.
     */
    public static void startToShare(Activity ctx, int id, ShareEntity entity) {
        switch (id) {
        case ShareConstant.QQ:
            shareToQQ(ctx, entity);
            break;
        case ShareConstant.QZone:
            shareToQZone(ctx, entity);
            break;
        case ShareConstant.TencentBlog:
            shareToTencentBlog(ctx, entity);
            break;
        case ShareConstant.SinaBlog:
            shareToSinaBlog(ctx, entity);
            break;
        case ShareConstant.FriendCycle:
            shareToFriendCycle(ctx, entity);
            break;
        case ShareConstant.WeChat:
            shareToWeChat(ctx, entity);
            break;
        }
    }

    public static void shareToQQ(final Activity ctx, ShareEntity entity) {
        Tencent tencent = Tencent.createInstance(ShareConstant.TencentKey, ctx);
        // The token is taken without a login check; only shareToTencentBlog logs in first.
        final QQShare mQQShare = new QQShare(ctx, tencent.getQQToken());

        final Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, entity.title);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, entity.url);
        // QQ needs a local file path: imgFile if given, otherwise the generated brand.jpg.
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, entity.imgFile == null ? getLocalImgPath(ctx)
                : entity.imgFile);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, entity.text);

        // The share call runs on a new thread, and the listener posts its toasts with
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mQQShare.shareToQQ(ctx, params, getDefaultIUiListener(ctx));
            }
        }).start();
    }

    public static void shareToQZone(final Activity ctx, ShareEntity entity) {
        Tencent tencent = Tencent.createInstance(ShareConstant.TencentKey, ctx);
        final QzoneShare mQZoneShare = new QzoneShare(ctx, tencent.getQQToken());

        final Bundle params = new Bundle();
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, entity.title);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, entity.url);
        // QZone takes the remote image URL entity.img instead of a local file.
        params.putString(QzoneShare.SHARE_TO_QQ_IMAGE_URL, entity.img);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, entity.text);

        new Thread(new Runnable() {
            @Override
            public void run() {
                mQZoneShare.shareToQzone(ctx, params, getDefaultIUiListener(ctx));
            }
        }).start();
    }

    public static void shareToTencentBlog(final Activity ctx, final ShareEntity entity) {
        final Tencent tencent = Tencent.createInstance(ShareConstant.TencentKey, ctx);
        // Login is required when the session is invalid or the token has no openId.
        if (!(tencent.isSessionValid() && tencent.getQQToken().getOpenId() != null)) {
            tencent.login(ctx, "all", new IUiListener() {
                // A failed or cancelled login ends silently and nothing is sent.
                @Override
                public void onError(UiError arg0) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object arg0) {
                    // Built inside the login callback so it uses the token that login just
                    // produced.
                    Weibo mWeibo = new Weibo(ctx, tencent.getQQToken());
                    // Only the text and a local image are posted; title and url are not used on
                    // this path.
                    mWeibo.sendPicText(entity.text, entity.imgFile == null ? getLocalImgPath(ctx) : entity.imgFile,
                            getDefaultIUiListener(ctx));
                }
            });
        } else {
            Weibo mWeibo = new Weibo(ctx, tencent.getQQToken());
            mWeibo.sendPicText(entity.text, entity.imgFile == null ? getLocalImgPath(ctx) : entity.imgFile,
                    getDefaultIUiListener(ctx));
        }
    }

    public static void shareToSinaBlog(final Activity act, ShareEntity entity) {
        // 1. 创建微博对象
        IWeiboShareAPI mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(act, ShareConstant.SinaKey);
        // Without the Weibo app, a download listener is registered whose only visible effect is a
        // toast on cancel.
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                public void onCancel() {
                    Toast.makeText(act, "\t取消下载", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // 2. 注册到微博
        mWeiboShareAPI.registerApp();
        // A WeiboShareException from any step in this block lands in the catch, which logs it and
        // toasts its message; a false environment check ends silently.
        try {
            // 3. 检查环境
            if (mWeiboShareAPI.checkEnvironment(true)) {
                // 4. 检查微博客户端和 SDK 版本情况
                if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                    // 5. 初始化微博的分享消息
                    TextObject textObj = new TextObject();
                    textObj.text = entity.text;
                    // The launcher icon serves as both the image and the thumbnail; entity.img and
                    // imgFile are ignored for Sina.
                    Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(), R.drawable.ic_launcher); // 获取本地的图片
                    ImageObject imageObject = new ImageObject(); // 初始化图片的分享消息
                    imageObject.setImageObject(bitmap);
                    WebpageObject mediaObject = new WebpageObject();
                    // A fresh GUID identifies each webpage object.
                    mediaObject.identify = Utility.generateGUID();
                    mediaObject.title = entity.title;
                    mediaObject.description = entity.text;
                    mediaObject.setThumbImage(bitmap);
                    mediaObject.actionUrl = entity.url;
                    mediaObject.defaultText = entity.text;

                    // 客户端支持时发送多条消息，否则只发送文本
                    if (mWeiboShareAPI.getWeiboAppSupportAPI() >= 10351) {
                        // The multi-message bundles text, image and webpage card into one request.
                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        weiboMessage.textObject = textObj;
                        weiboMessage.imageObject = imageObject;
                        weiboMessage.mediaObject = mediaObject;
                        // 6. 初始化从第三方到微博的消息请求
                        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                        // 用transaction唯一标识一个请求
                        request.transaction = String.valueOf(System.currentTimeMillis());
                        request.multiMessage = weiboMessage;
                        //7.发送请求
                        mWeiboShareAPI.sendRequest(request);
                    } else {
                        // 初始化微博的分享消息
                        WeiboMessage weiboMessage = new WeiboMessage();
                        // This path sends only the text; the image and webpage objects built above
                        // go unused.
                        weiboMessage.mediaObject = textObj;
                        // 6. 初始化从第三方到微博的消息请求
                        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                        // 用transaction唯一标识一个请求
                        request.transaction = String.valueOf(System.currentTimeMillis());
                        request.message = weiboMessage;
                        // 7. 发送请求消息到微博，唤起微博分享界面
                        mWeiboShareAPI.sendRequest(request);
                    }
                } else {
                    Toast.makeText(act, "微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本",
                            Toast.LENGTH_SHORT).show();
                }
            }
        } catch (WeiboShareException e) {
            e.printStackTrace();
            Toast.makeText(act, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public static void shareToWeChat(final Activity ctx, ShareEntity entity) {
        try {
            Intent intent = new Intent();
            // The activity is named explicitly, so a missing WeChat install or component makes
            // startActivity throw, and the catch turns that into a toast.
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The image is passed as a file Uri, using imgFile or the generated brand.jpg.
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(entity.imgFile == null ? getLocalImgPath(ctx) : entity.imgFile)));
            ctx.startActivity(intent);
        } catch (Exception e) {
            // Any exception, not only a missing app, shows this toast.
            Toast.makeText(ctx, "亲，你安装微信或者微信版本过低哦！", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareToFriendCycle(final Activity ctx, ShareEntity entity) {
        try {
            Intent intent = new Intent();
            // Same intent as shareToWeChat, but aimed at the Moments activity.
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.SEND");
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Only Moments gets the text, under the Kdescription extra; the plain WeChat share
            // sends just the image.
            intent.putExtra("Kdescription", entity.text);
            intent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(entity.imgFile == null ? getLocalImgPath(ctx) : entity.imgFile)));
            ctx.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(ctx, "亲，你安装微信或者微信版本过低哦！", Toast.LENGTH_SHORT).show();
        }
    }

    private static IUiListener getDefaultIUiListener(final Activity act) {
        // Built once; later calls return the same instance whatever act they pass.
        if (mListener == null)
            mListener = new IUiListener() {
                // Cancel is deliberately silent; only completion and error toast.
                @Override
                public void onCancel() {
                }

                @Override
                public void onComplete(Object arg0) {
                    toastMessage(act, "分享成功");
                }

                @Override
                public void onError(UiError arg0) {
                    toastMessage(act, "分享出错啦");
                }
            };
        return mListener;
    }

    public static final void toastMessage(final Activity activity, final String message) {
        // Posting to the UI thread lets this run from the background thread that shareToQQ starts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String getLocalImgPath(Activity act) {
        // The path is the take-picture directory from Cookie with brand.jpg appended.
        String path = Cookie.getTakePicDir() + "brand.jpg";
        // The icon is written only when the file is absent, so later calls reuse the existing
        // file.
        if (!new File(path).exists()) {
            Bitmap bitmap = BitmapFactory.decodeResource(act.getResources(), R.drawable.ic_launcher);
            FileUtil.saveAbslutely(bitmap, path);
        }
        return path;
    }
}
