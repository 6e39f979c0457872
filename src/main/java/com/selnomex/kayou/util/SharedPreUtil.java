/*
 * Reads and writes app state in one private SharedPreferences file: the signed-in user's profile
 * and login flag, per-user push switches, a last map point, the selected city, a sound switch and
 * arbitrary string pairs. Writers resolve the file through the application context, while most
 * readers use the caller's Context for the same file. The login flag gates getUser, and the stored
 * user id scopes the push-switch keys, so those keys change when a different user is saved.
 */
package com.selnomex.kayou.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.mapapi.model.LatLng;
import com.selnomex.kayou.bean.CityEntity;
import com.selnomex.kayou.bean.UserEntity;

/**
 * SharedPreferences封装工具类
 */
public class SharedPreUtil {
	/**
	 * Every method uses this one file name, so all keys share one namespace, and a new key must
	 * not collide with existing ones.
	 */
	private static String filename = "cookie";

	/**
	 * 保存UserEntity对象
	 * 
	 * @param user
	 */
	public static void saveUser(UserEntity user) {
		SharedPreferences share = ApplicationUtil.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if (user != null) {
			editor.putString("user_id", user.getUser_id());
			editor.putString("user_name", user.getUser_name());
			editor.putString("user_phone", user.getUser_phone());
			editor.putString("user_account", user.getUser_acount());
			editor.putString("user_thirdpart_qq", user.getQq());
			editor.putString("user_thirdpart_sina", user.getSina());
			editor.putString("user_thirdpart_wx", user.getWx());
			editor.putString("user_img", user.getUser_img());
			editor.putBoolean("user_islogin", true);
			editor.commit();
			editor.clear();
		}
	}

	/**
	 * 读取UserEntity对象
	 * 
	 * @param context
	 * @return
	 */
	public static UserEntity getUser(Context context) {
		SharedPreferences share = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		if (share.getBoolean("user_islogin", false)) {
			UserEntity user = new UserEntity();
			user.setUser_id(share.getString("user_id", ""));
			user.setUser_name(share.getString("user_name", ""));
			user.setUser_phone(share.getString("user_phone", ""));
			user.setUser_acount(share.getString("user_account", "0"));
			user.setQq(share.getString("user_thirdpart_qq", ""));
			user.setSina(share.getString("user_thirdpart_sina", ""));
			user.setWx(share.getString("user_thirdpart_wx", ""));
			user.setUser_img(share.getString("user_img", ""));
			return user;
		}
		
		return null;
	}

	/**
	 * 清除user
	 * 
	 * @param context
	 */
	public static void clearUser(Context context) {
		SharedPreferences share = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("user_islogin", false);
		editor.commit();
		editor.clear();
	}

	/**
	 * 用户是否已经登陆
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getLoginState(Context context) {
		SharedPreferences share = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return share.getBoolean("user_islogin", false);
	}

	/**
	 * 获取当前用户id
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserId(Context context) {
		SharedPreferences share = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return share.getString("user_id", "");
	}

	/**
	 * 是否接收推送信息
	 * 
	 * @param type
	 */
	public static void setPushState(boolean type) {
		SharedPreferences share = ApplicationUtil.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("push_state" + getUserId(ApplicationUtil.getApplicationContext()), type);
		editor.commit();
		editor.clear();
	}

	/**
	 * 获取推送信息接收状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getPushState(Context context) {
		SharedPreferences share = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return share.getBoolean("push_state" + getUserId(ApplicationUtil.getApplicationContext()), true);
	}

	/**
	 * 是否接收活动推送信息
	 * 
	 * @param type
	 */
	public static void setActPushState(boolean type) {
		SharedPreferences share = ApplicationUtil.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("act_push_state" + getUserId(ApplicationUtil.getApplicationContext()), type);
		editor.commit();
		editor.clear();
	}

	/**
	 * 获取活动推送信息接收状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getActPushState(Context context) {
		SharedPreferences share = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return share.getBoolean("act_push_state" + getUserId(ApplicationUtil.getApplicationContext()), true);
	}

	/**
	 * 保存LatLng对象
	 * 
	 * @param point
	 */
	public static void saveGeoPoint(LatLng point) {
		SharedPreferences share = ApplicationUtil.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if (point != null) {
			int latitude = (int) (point.latitude * 1E6);
			int longitude = (int) (point.longitude * 1E6);
			latitude = (latitude == 0) ? 30601355 : latitude;
			editor.putInt("point_latitude", latitude);
			longitude = (longitude == 0) ? 104062197 : longitude;
			editor.putInt("point_longitude", longitude);
			editor.commit();
			editor.clear();
		}
	}

	/**
	 * 获取
	 * 
	 * @param context
	 * @return
	 */
	public static LatLng getGeoPoint(Context context) {
		SharedPreferences share = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		int longitude = share.getInt("point_longitude", 0);
		int latitude = share.getInt("point_latitude", 0);
		if (longitude != 0 && latitude != 0)
			return new LatLng((double) latitude / 1E6, (double) longitude / 1E6);
		else
			return new LatLng(30.601355, 104.062197);
	}

	/**
	 * 保存城市对象
	 * 
	 * @param city
	 */
	public static void saveCurCity(CityEntity city) {
		SharedPreferences share = ApplicationUtil.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if (city != null) {
			String cityname = city.getCity();
			String citycode = city.getCity_code();
			String cityid = city.getCityID();
			String fatherid = city.getFatherID();
			String id = city.getId();
			editor.putString("cityentity_city_name", cityname);
			editor.putString("cityentity_city_code", citycode);
			editor.putString("cityentity_city_cityid", cityid);
			editor.putString("cityentity_city_fatherid", fatherid);
			editor.putString("cityentity_city_id", id);
			editor.commit();
			editor.clear();
		}

	}

	/**
	 * 获取选定城市对象
	 * 
	 * @param ctx
	 * @return
	 */
	public static CityEntity getCurCity(Context ctx) {
		CityEntity city = null;
		SharedPreferences share = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
		String cityname = share.getString("cityentity_city_name", "");
		String citycode = share.getString("cityentity_city_code", "");
		String cityid = share.getString("cityentity_city_cityid", "");
		String fatherid = share.getString("cityentity_city_fatherid", "");
		String id = share.getString("cityentity_city_id", "");
		if ("".equals(cityid)) {
			city = null;
		} else {
			city = new CityEntity();
			city.setCity(cityname);
			city.setCity_code(citycode);
			city.setCityID(cityid);
			city.setFatherID(fatherid);
			city.setId(id);
		}
		return city;
	}

	/**
	 * 清除当前专辑数据
	 * 
	 * @param ctx
	 */
	public static void clearCurAlbum(Context ctx) {
		SharedPreferences share = ctx.getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putString("course_album_id", "");
		editor.putString("course_album_cover", "");
		editor.commit();
		editor.clear();
	}

	/**
	 * 系统声音的打开状态
	 * 
	 * @param b
	 */
	public static void setSoundOpenState(boolean b) {
		SharedPreferences share = ApplicationUtil.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean("sound_open_state", b);
		editor.commit();
		editor.clear();
	}

	/**
	 * 获取'声音打开'的状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getSoundOpenState(Context context) {
		SharedPreferences share = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
		return share.getBoolean("sound_open_state", true);
	}

	/**
	 * 保存数据
	 * 
	 * @param key
	 * @param value
	 */
	public static void putValue(String key, String value) {
		SharedPreferences share = ApplicationUtil.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = share.edit();
		if (key != null) {
			editor.putString(key, value);
		}
		editor.commit();
		editor.clear();
	}

	/**
	 * 读取数据
	 * 
	 * @param key
	 * @return
	 */
	public static String getValue(String key) {
		SharedPreferences share = ApplicationUtil.getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
		return share.getString(key, "");
	}
}
