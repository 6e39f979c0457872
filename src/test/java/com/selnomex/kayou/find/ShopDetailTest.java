/*
 * Covers the shop detail screen, its comment list, the picture pagers and publishing a comment
 * against the shared test server. Helpers build the detail intent from a bare ShopEntity holding
 * only an id, wait until the follow button shows its unfollowed text as the sign the reply is
 * drawn, and open the comments screen the way the detail's comment heading does. Comment counts
 * and stored comments are read back from the server with ask, so tests that add comments do not
 * break those that count them. The publish and refresh checks rely on the server listing comments
 * newest first.
 */
package com.selnomex.kayou.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.selnomex.kayou.KayouConstant;
import com.selnomex.kayou.R;
import com.selnomex.kayou.bean.FindTypeCommentEntity;
import com.selnomex.kayou.bean.FindTypeCommentPicEntity;
import com.selnomex.kayou.bean.PublishPicEntity;
import com.selnomex.kayou.bean.ShopDetailEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.controller.FindController;
import com.selnomex.kayou.ui.ActImageViewPager;
import com.selnomex.kayou.ui.bbs.ActBbsHome;
import com.selnomex.kayou.ui.find.ActBanka;
import com.selnomex.kayou.ui.find.ActComment;
import com.selnomex.kayou.ui.find.ActCommentImage;
import com.selnomex.kayou.ui.find.ActCommentPublish;
import com.selnomex.kayou.ui.find.ActShop;
import com.selnomex.kayou.ui.find.ActShopMap;
import com.selnomex.kayou.ui.find.ActTypeDetail;
import com.selnomex.kayou.ui.user.ActLogin;
import com.velrovex.pickpic.PictureSelectMain;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7-9: the shop detail, its comments, and publishing a comment. */
public class ShopDetailTest extends FindTest {

	/**
	 * Only the business id is set; everything else the screen shows comes from the server.
	 */
	private static Intent shop(String id) {
		ShopEntity s = new ShopEntity();
		s.setBusiness_id(id);
		return intent(ActTypeDetail.class).putExtra("key_kayou_normal", s);
	}

	/**
	 * The follow button reads +关注 once the detail reply is shown, so this doubles as the load
	 * wait; a shop the logged-in user already follows would never match.
	 */
	private static ActTypeDetail detail(ActivityController<ActTypeDetail> c) {
		final ActTypeDetail act = c.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "+关注".equals(text(act, R.id.title_right_btn));
			}
		});
		return act;
	}

	/** The comments screen as the shop detail's comment heading opens it. */
	private static ActComment comments(String shopId) {
		// setup takes the activity through create, start and resume before the wait.
		ActTypeDetail d = detail(Robolectric.buildActivity(ActTypeDetail.class, shop(shopId)).setup());
		click(d, R.id.find_type_detail_comment);
		// The comments screen is started from the very intent the detail asked for, so it gets the
		// detail's extras.
		return start(ActComment.class, started(d, ActComment.class));
	}

	private static int commentCount(String shopId) throws Exception {
		// Reads the server's current comment list for the shop; other tests add comments, so the
		// count is taken live rather than fixed.
		return ask("/card/business/businessDetial/v1", "{\"business_id\":\"" + shopId + "\"}").getJSONObject("data")
				.getJSONArray("comment_list").size();
	}

	@Test
	public void shopDetailShowsItsPartsFollowsCallsMapsAndOpensStoresForumAndCards() throws Exception {
		// Counted before the screen opens, so the heading and the preview rows are checked against
		// the same number.
		int comments = commentCount("s1");
		ActivityController<ActTypeDetail> c = Robolectric.buildActivity(ActTypeDetail.class, shop("s1")).setup();
		ActTypeDetail act = detail(c);
		assertEquals("小肥羊火锅（朝阳店）", text(act, R.id.title_center_tv));
		assertEquals("内蒙古风味涮羊肉，营业时间10:00-22:00。", text(act, R.id.find_type_detail_detail));
		assertEquals("商家信息(2)家", text(act, R.id.find_type_detail_shop_num1));
		assertEquals("小肥羊朝阳店", text(act, R.id.find_type_detail_shop_name));
		assertEquals("北京市朝阳区建国路88号", text(act, R.id.find_type_detail_shop_addr));
		assertEquals("网友点评（" + comments + "）", text(act, R.id.find_type_detail_comment));
		// The detail previews at most two comments.
		assertEquals(Math.min(2, comments), linear(act, R.id.find_type_detail_comment_content).getChildCount());
		assertEquals(View.VISIBLE, act.findViewById(R.id.find_type_detail_type_yh).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.find_type_detail_type_xc).getVisibility());
		AdapterView<?> banks = (AdapterView<?>) act.findViewById(R.id.find_type_detail_bank);
		assertEquals(2, banks.getAdapter().getCount());
		assertEquals("中国工商银行", text(banks.getAdapter().getView(1, null, banks), R.id.kayou_find_type_detail_bank_item));
		assertEquals(2, ((ViewPager) act.findViewById(R.id.find_type_detail_ad)).getAdapter().getCount());

		// following asks for a login first
		click(act, R.id.title_right_btn);
		// Not logged in yet, so the follow tap starts ActLogin instead of following.
		assertEquals(ActLogin.class.getName(), next(act).getComponent().getClassName());
		login("13900139000", "123456");
		// Pausing and resuming runs the activity's resume callbacks after the login, before the
		// second tap.
		c.pause().resume();
		click(act, R.id.title_right_btn);
		waitToast("关注成功");
		assertEquals("已关注", text(act, R.id.title_right_btn));
		// The server's follow list for u-1002 must now hold s1, so the follow reached the server
		// and did not only change the label.
		JSONArray followed = ask("/card/focus/focusBusinessList/v1", "{\"user_id\":\"u-1002\"}").getJSONArray("dataList");
		assertTrue(followed.toString().contains("\"s1\""));

		click(act, R.id.find_type_detail_call);
		// The call tap shows a dialog listing the number; tapping the number starts ACTION_CALL
		// with a tel: URI of it.
		Dialog call = ShadowDialog.getLatestDialog();
		TextView number = (TextView) call.findViewById(R.id.custom_dialog_item_text);
		assertEquals("010-65001234", number.getText().toString());
		number.performClick();
		Intent dial = next(act);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:010-65001234", dial.getDataString());

		click(act, R.id.find_type_detail_shop_addr);
		ActShopMap map = start(ActShopMap.class, started(act, ActShopMap.class));
		BaiduMap baidu = ((MapView) map.findViewById(R.id.find_type_shop_map_mapview)).getMap();
		// The store marker is the first overlay on the map.
		Marker marker = (Marker) baidu.getOverlays().get(0);
		assertEquals(39.9087, marker.getPosition().latitude, 1e-6);
		assertEquals(116.4605, marker.getPosition().longitude, 1e-6);
		// the map opens centred on the store, at zoom 15
		assertEquals(39.9087, baidu.getMapStatus().target.latitude, 1e-6);
		assertEquals(116.4605, baidu.getMapStatus().target.longitude, 1e-6);
		assertEquals(15f, baidu.getMapStatus().zoom, 0f);
		// performMarkerClick returns true when the tap was handled, which here shows the info
		// window with the store's name and address.
		assertTrue(baidu.performMarkerClick(marker));
		assertNotNull(baidu.getInfoWindow());
		assertEquals("小肥羊朝阳店", text(map, R.id.store_map_pop_name));
		assertEquals("北京市朝阳区建国路88号", text(map, R.id.store_map_pop_address));

		// The shop count heading opens the store list, which holds both stores.
		click(act, R.id.find_type_detail_shop_num);
		ActShop stores = start(ActShop.class, started(act, ActShop.class));
		waitRows(stores, 2);
		assertEquals("小肥羊三里屯店", text(row(stores, 1), R.id.find_type_shop_item_name));

		click(act, R.id.find_type_detail_bbs);
		started(act, ActBbsHome.class);
		click(act, R.id.find_type_detail_banka);
		started(act, ActBanka.class);
	}

	@Test
	public void commentsShowStarsAndPicturesOpenThePagersAndRefreshFromTheServer() throws Exception {
		final ActComment act = comments("s3");
		// s3 must already have a comment, so the count after adding one is checked from a known
		// base.
		final int before = rows(act);
		assertTrue(before >= 1);
		// someone comments meanwhile, with three pictures
		List<PublishPicEntity> pics = new ArrayList<PublishPicEntity>();
		final String[] urls = new String[3];
		for (int i = 0; i < 3; i++) {
			// The three pictures are given as server URLs, and the comment is added straight
			// through the controller as user u-1003.
			urls[i] = KayouConstant.SERVER + "/pic/c8_" + i + ".png";
			pics.add(new PublishPicEntity(urls[i]));
		}
		// A one-slot array lets the anonymous handler set a flag the waiting Callable can read;
		// the handler runs on the main looper when the controller reports back.
		final boolean[] sent = new boolean[1];
		FindController.getInstance().addShopComment(act, "u-1003", "s3", "3", "三张图的点评", pics,
				new android.os.Handler(Looper.getMainLooper()) {
					public void handleMessage(android.os.Message msg) {
						sent[0] = true;
					}
				});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sent[0];
			}
		});

		// false pulls down to refresh, fetching the comment list from the server again.
		pull(list(act), false);
		// Exactly one more row than before, with the new comment first.
		waitRows(act, before + 1);
		View row = row(act, 0);
		assertEquals("三张图的点评", text(row, R.id.find_type_comment_item_text));
		// The name shown is the one the server holds for u-1003.
		assertEquals("旅行家", text(row, R.id.find_type_comment_item_name));
		assertEquals("共3张", text(row, R.id.find_type_comment_item_moreimg));
		assertEquals(View.VISIBLE, row.findViewById(R.id.find_type_comment_item_moreimg).getVisibility());
		// three stars: the fourth and fifth are grayed
		assertEquals(false, gray(row, R.id.find_type_comment_item_score_3));
		assertEquals(true, gray(row, R.id.find_type_comment_item_score_4));
		assertEquals(true, gray(row, R.id.find_type_comment_item_score_5));

		// Tapping the second thumbnail and tapping grid position 1 both give a leading 1, so the
		// first field is the tapped picture's zero-based index, followed by every URL in order.
		String pager = "1~!@#" + urls[0] + "~!@#" + urls[1] + "~!@#" + urls[2];
		row.findViewById(R.id.find_type_comment_item_img_2).performClick();
		assertEquals(pager, started(act, ActImageViewPager.class).getStringExtra("key_kayou_normal"));
		row.findViewById(R.id.find_type_comment_item_moreimg).performClick();
		Intent all = started(act, ActCommentImage.class);
		// The more-pictures link passes all URLs as a string array rather than the joined string.
		assertArrayEquals(urls, all.getStringArrayExtra("key_kayou_normal"));
		ActCommentImage grid = start(ActCommentImage.class, all);
		AdapterView<?> g = (AdapterView<?>) grid.findViewById(R.id.find_type_comment_image_grid);
		assertEquals(3, g.getAdapter().getCount());
		g.getAdapter().getView(1, null, g).findViewById(R.id.find_type_comment_image_item_img).performClick();
		assertEquals(pager, started(grid, ActImageViewPager.class).getStringExtra("key_kayou_normal"));
	}

	@Test
	public void aReusedCommentRowShowsItsOwnStarsAndPictures() throws Exception {
		// Two comments that differ in every reused part: one star with four pictures, five stars
		// with no picture list at all.
		FindTypeCommentEntity low = new FindTypeCommentEntity(), high = new FindTypeCommentEntity();
		low.setAppraise_lev("1");
		low.setPic_list(new ArrayList<FindTypeCommentPicEntity>());
		for (int i = 0; i < 4; i++) {
			low.getPic_list().add(new FindTypeCommentPicEntity());
			low.getPic_list().get(i).setPicture_url(KayouConstant.SERVER + "/pic/cmt_1.png");
		}
		high.setAppraise_lev("5"); // and no picture list
		ShopDetailEntity shop = new ShopDetailEntity();
		// Passing the shop detail in the intent makes the list show exactly these two comments.
		shop.setComment_list(new ArrayList<FindTypeCommentEntity>(Arrays.asList(low, high)));
		ActComment act = start(ActComment.class, intent(ActComment.class).putExtra("key_kayou_normal0", "s1")
				.putExtra("key_kayou_normal1", shop));
		waitRows(act, 2);
		View row = row(act, 0);
		// A one-star row grays star 2 onward.
		assertTrue(gray(row, R.id.find_type_comment_item_score_2));
		assertEquals("共4张", text(row, R.id.find_type_comment_item_moreimg));

		// Passing row 0's view as convertView must return that same view, rebound to the five-star
		// comment.
		assertEquals(row, row(act, 1, row));
		// The gray stars left by the first comment must be reset, and the picture views hidden,
		// since the second has no pictures.
		for (int star : new int[] { R.id.find_type_comment_item_score_2, R.id.find_type_comment_item_score_5 })
			assertFalse(gray(row, star));
		for (int id : new int[] { R.id.find_type_comment_item_moreimg, R.id.find_type_comment_item_img_1 })
			assertEquals(View.GONE, row.findViewById(id).getVisibility());
	}

	@Test
	public void aLoggedInUserPublishesACommentWithStarsAndPictures() throws Exception {
		// Logged in as the account whose id, u-1001, the stored comment must carry.
		login("13800138000", "123456");
		final ActComment comments = comments("s2");
		click(comments, R.id.title_right_btn);
		final ActCommentPublish act = start(ActCommentPublish.class, started(comments, ActCommentPublish.class));
		// The heading joins the shop name and its bank with a space.
		assertEquals("王品牛排（西单店） 中国工商银行", text(act, R.id.find_type_comment_publish_name_and_bank));

		// An empty text is refused with a toast.
		click(act, R.id.find_type_comment_publish_submit);
		assertEquals("请先输入评论内容", toast());

		EditText edit = (EditText) act.findViewById(R.id.find_type_comment_publish_text);
		// nanoTime makes the text unique, so it can be matched in the server's stored list even
		// after earlier tests add comments.
		String plain = "只有文字 " + System.nanoTime();
		edit.setText(plain);
		click(act, R.id.find_type_comment_publish_submit);
		waitToast("发表成功");
		// Reset so the next wait for the same success toast cannot be satisfied by this one.
		ShadowToast.reset();

		final String text = "牛排不错 " + System.nanoTime();
		edit.setText(text);
		((RatingBar) act.findViewById(R.id.find_type_comment_publish_score_bar)).setRating(4);
		// the picture chooser hands back two pictures
		String[] paths = new String[2];
		// Each image sets a different pixel, so the two files differ and the byte check below can
		// tell them apart.
		byte[][] bytes = new byte[2][];
		for (int i = 0; i < 2; i++) {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB);
			img.setRGB(i, i, 0xFF8800);
			File f = new File(act.getFilesDir(), "comment" + i + ".png");
			javax.imageio.ImageIO.write(img, "png", f);
			bytes[i] = readAll(new java.io.FileInputStream(f));
			paths[i] = f.getAbsolutePath();
		}
		AdapterView<?> grid = (AdapterView<?>) act.findViewById(R.id.find_type_comment_publish_grid);
		// The grid's first cell opens the picture dialog; its gallery entry starts the chooser.
		grid.getAdapter().getView(0, null, grid).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pick_pic_dialog_gallery).performClick();
		Intent chooser = started(act, PictureSelectMain.class);
		// The chooser's result carries both paths in one photo extra, joined as shown.
		shadowOf(act).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("photo", paths[0] + "~!@#wh~!@#" + paths[1]));
		// With two pictures back the grid has three cells.
		assertEquals(3, grid.getAdapter().getCount());

		click(act, R.id.find_type_comment_publish_submit);
		waitToast("发表成功");
		// A successful publish clears the text box.
		assertEquals("", text(act, R.id.find_type_comment_publish_text));

		JSONArray list = ask("/card/business/businessDetial/v1", "{\"business_id\":\"s2\"}").getJSONObject("data")
				.getJSONArray("comment_list");
		// Newest first: the picture comment is at 0 and the plain one at 1, stored with no
		// pictures.
		assertEquals(plain, list.getJSONObject(1).getString("appraise_content"));
		assertEquals(0, list.getJSONObject(1).getJSONArray("pic_list").size());
		JSONObject stored = list.getJSONObject(0);
		assertEquals(text, stored.getString("appraise_content"));
		assertEquals("4", stored.getString("appraise_lev"));
		assertEquals("u-1001", stored.getString("user_id"));
		JSONArray pics = stored.getJSONArray("pic_list");
		assertEquals(2, pics.size());
		List<byte[]> got = new ArrayList<byte[]>();
		for (int i = 0; i < 2; i++) {
			// Each stored picture URL is fetched and compared byte for byte with the files sent.
			InputStream in = new URL(pics.getJSONObject(i).getString("picture_url")).openStream();
			got.add(readAll(in));
		}
		// Either order is accepted, so the check does not depend on which upload was stored first.
		assertTrue((Arrays.equals(bytes[0], got.get(0)) && Arrays.equals(bytes[1], got.get(1)))
				|| (Arrays.equals(bytes[0], got.get(1)) && Arrays.equals(bytes[1], got.get(0))));

		// back on the shop's comments, a pull-down shows it
		pull(list(comments), false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// rows > 0 is tested first so row(comments, 0) is never asked for on an empty
				// list.
				return rows(comments) > 0 && text.equals(text(row(comments, 0), R.id.find_type_comment_item_text));
			}
		});
	}

	private static boolean gray(View row, int star) {
		// Index 2 of getCompoundDrawables is the right-hand drawable; a star counts as gray only
		// when it was created from the gray star resource.
		android.graphics.drawable.Drawable d = ((TextView) row.findViewById(star)).getCompoundDrawables()[2];
		return d != null && shadowOf(d).getCreatedFromResId() == R.drawable.kayou_find_type_detail_score_gray;
	}
}
