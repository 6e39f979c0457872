/*
 * Downloads an APK from the URL in the start intent on a background thread, saves it under
 * Cookie.getCachedir() and shows its progress in an ongoing notification with id 0. onStartCommand
 * builds the notification, then initParam names the file and starts getFile, then the broadcast
 * receiver is registered. The download thread writes the file and posts messages, and
 * mProgressHandler turns them into notification updates. Tapping the notification sends a
 * broadcast to UpdateReceiver: during the download it cancels, and after completion it installs
 * the file once its signatures match the app's own. The volatile mIsRunning flag is shared by all
 * of these steps.
 */
package com.selnomex.kayou.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.selnomex.kayou.R;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.Cookie;
import com.selnomex.kayou.util.SharedPreUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateService extends Service {
	
	private Context mContext;
	/**
	 * Values of Message.what posted by the download thread and switched on in mProgressHandler.
	 */
	private final int STATE_LOADING = 0;
	private final int STATE_COMPLETE = 1;
	private final int STATE_EXCEPTION = 2;
	/**
	 * Content length taken from the HTTP response; stream2File divides the bytes read by it to get
	 * the percent, and it is always positive by the time stream2File runs.
	 */
	private int mFileSize;
	/**
	 * Carried as an int extra under Kayou_Normal_KEY in the notification broadcast; a broadcast
	 * with no extra reads as 0, which is ACTION_CANCEL.
	 */
	private final int ACTION_CANCEL = 0;
	private final int ACTION_INSTALL = 1;
	private NotificationCompat.Builder mBuilder;
	private NotificationManager mNotiManager;
	/**
	 * Blocks a second download while one is running. initParam sets it; a failed download, a
	 * cancel or an install clears it. The download loop stops once it is cleared.
	 */
	private volatile boolean mIsRunning = false;
	/**
	 * Set by initParam and read again by the receiver at install time, so the same name locates
	 * the downloaded file in both places.
	 */
	private String mFileName = "";
	/**
	 * Registered at most once by registReceiver and unregistered in onDestroy.
	 */
	private UpdateReceiver mReceiver;
    // 进度Handler
	private Handler mProgressHandler = new Handler() {

		// The Handler is built during field initialisation, so it posts to the thread that creates
		// the service, and all notification changes happen there rather than on the download
		// thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After a cancel, what the download thread still posts changes nothing.
			if (!mIsRunning) {
				return;
			}
			switch (msg.what) {
			case STATE_LOADING: // 下载中的过程事件
				// Example: arg1 = 37 fills the bar to 37 of 100 and sets the text to "进度:37%".
				mBuilder.setProgress(100, msg.arg1, false).setContentText(
						"进度:" + msg.arg1 + "%");
				mNotiManager.notify(0, mBuilder.build());
				break;
			case STATE_COMPLETE: // 下载完成事件
				// Same action and request code 1 as the cancel intent from initBuilder, so
				// FLAG_UPDATE_CURRENT replaces its extra and a tap now sends ACTION_INSTALL.
				Intent closeIntent = new Intent("com.studio.walkthedog.service.update");
				closeIntent.putExtra(Kayou_Normal_KEY, ACTION_INSTALL);
				PendingIntent closePend = PendingIntent.getBroadcast(mContext,1,closeIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(closePend)
						.setProgress(0, 0, false).setContentText("下载完成").setDefaults(Notification.DEFAULT_VIBRATE);
				mNotiManager.notify(0, mBuilder.build());
				break;
			case STATE_EXCEPTION: // 下载异常事件
				// Removing the notification and clearing the flag lets a later onStartCommand
				// start a fresh download.
				mNotiManager.cancel(0);
				mIsRunning = false;
				break;
			default:
				break;
			}
		}

	};
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Must be set before initBuilder and initParam, which both use mContext.
		mContext = this;
		try {
			String url = intent.getStringExtra(Kayou_Normal_KEY);
			String no = intent.getStringExtra(Kayou_Normal_KEY1);;
			// No new download starts while one runs or when ApplicationUtil reports no network; a
			// null intent throws above and is caught, so nothing starts.
			if (!mIsRunning&&ApplicationUtil.isNetWorkConnected(mContext)) {
				initBuilder();
				initParam(url,no);
				// The builder and manager exist before initParam starts the thread, because the
				// handler uses them as soon as the first message arrives.
				registReceiver();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void initBuilder() {
		mNotiManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);
		// The first content intent carries ACTION_CANCEL, so a tap during the download stops it.
		Intent closeIntent = new Intent("com.studio.walkthedog.service.update");
		closeIntent.putExtra(Kayou_Normal_KEY, ACTION_CANCEL);
		PendingIntent closePend = PendingIntent.getBroadcast(this,1,closeIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		
		mBuilder.setContentIntent(closePend)
				.setWhen(System.currentTimeMillis())
				.setOngoing(true)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("遛狗吧更新")
				.setContentText("进度:0%")
				.setTicker("正在下载")
				.setProgress(100, 0, false);
		mNotiManager.notify(0, mBuilder.build());
	}
	
	private static final String Kayou_Normal_KEY = "key_kayou_normal";
	private static final String Kayou_Normal_KEY1 = "key_kayou_normal1";
	
	/**
	 * The flag is set first so that a second start command is refused at once. File name example:
	 * label "App" and no "12" give "App12.apk"; a null no is appended as the text "null".
	 */
	public void initParam(String url, String no) {
		mIsRunning = true;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            mFileName = mContext.getPackageManager().getApplicationLabel(info.applicationInfo)+no+".apk";
		} catch (PackageManager.NameNotFoundException e) {
			// On this failure mFileName keeps its previous value.
			e.printStackTrace();
		}
		getFile(Cookie.getCachedir() + mFileName, url);
	}

	/**
	 * Returns false if the archive cannot be parsed, has no signatures or names another package;
	 * otherwise it compares the archive's signature array with the installed app's, element by
	 * element and in order.
	 */
	private boolean hasOwnSignature(File apk) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns early on a repeat call, so a receiver is never registered twice.
	 */
	public void registReceiver() {
		if (mReceiver != null) {
			return;
		}
		mReceiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter("com.studio.walkthedog.service.update");
		registerReceiver(mReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Accepts only HTTP 200 with a positive content length; an unknown length (-1 from
	 * HttpEntity), any other status or any exception posts STATE_EXCEPTION instead of writing the
	 * file.
	 */
	private void getFile(final String fileName, final String fileUrl) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpGet get = new HttpGet(fileUrl);
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					if (response.getStatusLine().getStatusCode() == 200) {
						mFileSize = (int) entity.getContentLength();
						if (mFileSize > 0) {
							stream2File(entity.getContent(), fileName);
						} else {
							mProgressHandler.obtainMessage(STATE_EXCEPTION).sendToTarget();
						}
					} else {
						mProgressHandler.obtainMessage(STATE_EXCEPTION).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
					mProgressHandler.obtainMessage(STATE_EXCEPTION).sendToTarget();
				}
			};
		}).start();
	}
	
	/**
	 * Deletes any earlier file, copies the stream in 4096-byte chunks and posts a progress message
	 * only when the whole percent rises, so at most about 100 messages are sent. Example: with
	 * mFileSize 2,000,000, after 10 chunks cur is 40960, giving 2.048 and a rate of 2.
	 */
	private void stream2File(InputStream inputstream, String fileName)
			throws Exception {
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
		byte[] buf = new byte[4096];
		int len = 0;
		FileOutputStream fileOutputStream = new FileOutputStream(file);
		float cur = 0;
		int rate = 0;
		int oldRate = 0;
		try {
			// A cancel clears mIsRunning and the loop stops.
			while ((len = inputstream.read(buf)) != -1 && mIsRunning) {
				fileOutputStream.write(buf, 0, len);
				cur += len;
				rate = (int) ((cur / mFileSize) * 100);
				if (rate > oldRate) {
					oldRate = rate;
					mProgressHandler.obtainMessage(STATE_LOADING, oldRate, -1).sendToTarget();
				}
			}
			// Also sent when a cancel ends the loop early; the handler drops it then because
			// mIsRunning is false.
			mProgressHandler.obtainMessage(STATE_COMPLETE).sendToTarget();
		} finally {
			// 关闭流
			inputstream.close();
			// Flushes the output stream before closing it, after the input is closed.
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		}
	}
	
	/**
	 * An inner class so that it can read the service's fields and call stopSelf.
	 */
	public class UpdateReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.studio.walkthedog.service.update")){
				int buttonId = intent.getIntExtra(Kayou_Normal_KEY, 0);
				switch (buttonId) {
					case ACTION_CANCEL:
						mIsRunning = false;
						mNotiManager.cancel(0);
						break;
					case ACTION_INSTALL:
						System.out.println("-------1-");
						mNotiManager.cancel(0);
						// The file path is rebuilt from the same cache dir and mFileName that the
						// download used.
						installFile(Cookie.getCachedir() + mFileName);
						mIsRunning = false;
						break;
				}
			}
		}
		
		private void installFile(String name) {
			File apk = new File(name);
			// A missing file or a signature mismatch deletes the file and stops the service
			// without launching the installer.
			if (!apk.exists() || !hasOwnSignature(apk)) {
				if (apk.exists()) {
					apk.delete();
				}
				stopSelf();
				return;
			}
			SharedPreUtil.putValue("Kayou_Share_Key_Version_Flag", "");
			Uri uri = Uri.fromFile(apk);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed because the activity is started from a service context, not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			mContext.startActivity(intent);
			// Stopping the service leads to onDestroy, which unregisters the receiver.
			stopSelf();
		}
	}
}
