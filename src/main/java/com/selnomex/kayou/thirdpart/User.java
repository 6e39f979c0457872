/*
 * Parses a users/show.json reply into the two fields that sign-in shows.
 */
package com.selnomex.kayou.thirdpart;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Weibo user as the users/show.json reply gives it: the fields LoginUtil reads.
 */
public class User {

	public String screen_name;

	public String profile_image_url;

	/**
	 * Null when the text is not a JSON object with a screen_name.
	 */
	public static User parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			if (!obj.has("screen_name")) {
				return null;
			}
			User user = new User();
			user.screen_name = obj.optString("screen_name");
			// optString gives the empty string for a missing key, so profile_image_url may be
			// empty but is not null when the key is absent.
			user.profile_image_url = obj.optString("profile_image_url");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
