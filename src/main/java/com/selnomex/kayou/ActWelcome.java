/*
 * Runs the splash screen. It shows a previously downloaded welcome picture if that file is in the
 * cache, fades the image in, and opens ActHome 1200 ms after the 800 ms fade ends. Meanwhile it
 * posts a request whose result names three candidate pictures, picks one by screen aspect ratio,
 * and stores its modified file name under the welcome preference key. It then downloads that
 * picture on a background thread, so a new picture shows only on a later launch.
 */
package com.selnomex.kayou;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.support.http.HttpCallBack;
import com.android.support.http.HttpClientAsync;
import com.android.support.http.HttpParams;
import com.selnomex.kayou.bean.BaseEntity;
import com.selnomex.kayou.bean.BaseObjEntity;
import com.selnomex.kayou.ui.ActHome;
import com.selnomex.kayou.util.ApplicationUtil;
import com.selnomex.kayou.util.Cookie;
import com.selnomex.kayou.util.FileUtil;
import com.selnomex.kayou.util.SharedPreUtil;
import com.selnomex.kayou.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class ActWelcome extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		ImageView image  = (ImageView) findViewById(R.id.content);
		
		// The preference holds a file name inside the cache directory. The file is shown only if
		// it exists, because the name is saved before its download finishes.
		String name = SharedPreUtil.getValue("Kayou_Share_Key_Welcome_Flag");
		if(!StringUtil.isNullOrEmpty(name)){
			File picFile = new File(Cookie.getCachedir()+name);
			if(picFile.exists()){
				ImageLoader.getInstance().displayImage("file://"+picFile.getAbsolutePath(), image);
			}
		}
		
		HttpClientAsync.getInstance().post("",new HttpParams(), new HttpCallBack() {
			@Override
			public void onHttpSuccess(Object result) {
				if(result != null){
					JSONObject jo  = JSONObject.parseObject(((BaseObjEntity)result).getData());
					final String name ;
					String path = "";
					DisplayMetrics dm = ApplicationUtil.getDisplayMetrics(ActWelcome.this);
					DecimalFormat df = new DecimalFormat("#.0");
					try {
						// Pick the loading image that best matches the screen aspect ratio
						float scale =df.parse(df.format(dm.heightPixels*1.0f/dm.widthPixels)).floatValue(); 
						if(scale<=1.6f){
							path = jo.getString("Loading1");
						}else if(scale<=1.7f){
							path = jo.getString("Loading2");
						}else{
							path = jo.getString("Loading3");
						}
						SharedPreUtil.putValue("Kayou_Share_Key_Welcome_Flag", FileUtil.modifiedFileName(path));
					} catch (Exception e) {
					}
					if(!StringUtil.isNullOrEmpty(path)){
						name = path;
						new Thread(){
							public void run() {
								String newFilename = Cookie.getCachedir() + FileUtil.modifiedFileName(name);
								File file = new File(newFilename);
								if(file.exists()){
									file.delete();
								}
								try {
									URL url = new URL(KayouConstant.SERVER+name);
									URLConnection con = url.openConnection();
									InputStream is = con.getInputStream();
									byte[] bs = new byte[1024];
									int len;
									OutputStream os = new FileOutputStream(newFilename);
									// Copies the data in 1024-byte blocks; the finally block
									// closes both streams even when a read or write throws.
									try {
										while ((len = is.read(bs)) != -1) {
											os.write(bs, 0, len);
										}
									} finally {
										os.close();
										is.close();
									}
								}catch(Exception e){
									e.printStackTrace();
									// A part file would show as the picture on the next launch.
									file.delete();
								}
					    	}
						}.start();	
					}
				}
			}
			
			@Override
			public void onHttpStarted() {
				
			}
			
			@Override
			public void onHttpFailure(Exception e) {
				
			}
		}, BaseEntity.class);
		
		
		AlphaAnimation mAlphaAnimation =new AlphaAnimation(0.5f, 1f);
		image.setAnimation(mAlphaAnimation);
		mAlphaAnimation.setDuration(800);
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Navigation depends only on the animation, not on the request, so ActHome opens
				// whether or not the welcome data arrived. The finish call keeps the splash screen
				// out of the back stack.
				new Handler(getMainLooper()).postDelayed(new Runnable(){
					   @Override  
			            public void run() {  
			    			Intent intent = new Intent(ActWelcome.this,ActHome.class);
			    			startActivity(intent);
			    			finish();
			    			System.gc();
			            }  
			        },1200);
			}
		});
		
		startOrStopService();
		
	}
	
	private void startOrStopService(){
	}
}
