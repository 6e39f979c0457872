/*
 * Covers the category shop list, the offer list, and the offer and activity detail screens. Each
 * list test starts its screen with the extras its caller would pass, checks the first page and
 * that reaching the end adds nothing, then applies filters through the popups and waits for the
 * row count each combination should give. Filters stack: a choice in one popup keeps the others,
 * so counts narrow and widen with the combined filter. The detail test checks texts and nearby
 * shop rows, and that tapping a shop opens its detail with the right id.
 */
package com.selnomex.kayou.find;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selnomex.kayou.R;
import com.selnomex.kayou.bean.FindYouhuiItemEntity;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.ui.find.ActActivityDetail;
import com.selnomex.kayou.ui.find.ActType;
import com.selnomex.kayou.ui.find.ActTypeDetail;
import com.selnomex.kayou.ui.find.ActYouhui;
import com.selnomex.kayou.ui.find.ActYouhuiDetail;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/** Jobs 4-6: category shops, offers, and the offer and activity details. */
public class ShopsTest extends FindTest {

	/**
	 * Name text of row i, built through the screen's own adapter.
	 */
	private static String name(ActType act, int i) {
		return text(row(act, i), R.id.find_type_item_name);
	}

	@Test
	public void categoryShopsPageAndRefilterByTypeAreaAndBank() throws Exception {
		login("13800138000", "123456");
		// Follows bank 1 for u-1001 on the server, so the followed-banks entries below include
		// 招商银行.
		ask("/card/focus/focusBank/v1", "{\"user_id\":\"u-1001\",\"bank_id\":\"1\",\"isCancel\":\"0\"}");
		// as FragHomeFind's 美食 button starts it
		Intent intent = intent(ActType.class).putExtra("key_kayou_normal0", "美食").putExtra("key_kayou_normal1", "1")
				.putExtra("key_kayou_normal2", beijing());
		ActType act = start(ActType.class, intent);
		waitRows(act, 2);
		assertEquals("小肥羊火锅（朝阳店）", name(act, 0));
		// The row lists each bank name followed by a space, the last one included.
		assertEquals("招商银行 中国工商银行 ", text(row(act, 0), R.id.find_type_item_bank));
		assertEquals("王品牛排（西单店）", name(act, 1));
		// Both shops are on the first page; reaching the end and settling must not add rows.
		reachEnd(act);
		settle();
		assertEquals(2, rows(act));

		// 火锅 alone leaves one shop; adding 西城区 leaves none; clearing the type leaves 王品牛排（西单店）;
		// clearing the area restores both.
		choose(act, R.id.find_type_food, R.id.find_type_pop_body, "火锅");
		waitRows(act, 1);
		choose(act, R.id.find_type_area, R.id.find_type_pop_body, "西城区");
		waitRows(act, 0);
		choose(act, R.id.find_type_food, R.id.find_type_pop_title, "全部类型");
		waitRows(act, 1);
		assertEquals("王品牛排（西单店）", name(act, 0));
		choose(act, R.id.find_type_area, R.id.find_type_pop_title, "全城");
		waitRows(act, 2);

		// Choosing the title entry 关注银行 switches the body to followed banks, from which 招商银行 is
		// then picked.
		choose(act, R.id.find_type_bank, R.id.find_type_pop_title, "关注银行");
		choose(act, R.id.find_type_bank, R.id.find_type_pop_body, "招商银行");
		waitRows(act, 1);
		assertEquals("小肥羊火锅（朝阳店）", name(act, 0));
		// Choosing 全部银行 twice must leave both shops and the label, so repeating a choice keeps the
		// same state.
		choose(act, R.id.find_type_bank, R.id.find_type_pop_title, "全部银行");
		choose(act, R.id.find_type_bank, R.id.find_type_pop_title, "全部银行");
		waitRows(act, 2);
		assertEquals("全部银行", text(act, R.id.find_type_bank));

		row(act, 1).performClick();
		Intent detail = started(act, ActTypeDetail.class);
		// Row 1 is s2, handed on as a ShopEntity.
		assertEquals("s2", ((ShopEntity) detail.getSerializableExtra("key_kayou_normal")).getBusiness_id());
	}

	@Test
	public void offersRefilterByCategoryAndBankAndSort() throws Exception {
		// as FragHomeFind's 优惠 button starts it
		ActYouhui act = start(ActYouhui.class, intent(ActYouhui.class)
				.putExtra("key_kayou_normal", "110100"));
		waitRows(act, 8);
		assertEquals("招行火锅季满200减50", text(row(act, 0), R.id.find_youhui_item_name));
		reachEnd(act);
		settle();
		assertEquals(8, rows(act));

		// Category 积分兑换 leaves one offer; adding bank 招商银行 leaves none; clearing the category
		// leaves that bank's three.
		choose(act, R.id.find_type_food, R.id.find_type_pop_body, "积分兑换");
		waitRows(act, 1);
		assertEquals("建行积分兑换住宿", text(row(act, 0), R.id.find_youhui_item_name));
		choose(act, R.id.find_type_bank, R.id.find_type_pop_body, "招商银行");
		waitRows(act, 0);
		choose(act, R.id.find_type_food, R.id.find_type_pop_title, "全部分类");
		waitRows(act, 3);
		// The area button holds the sort here; 最新发布 keeps the same three rows and shows its name
		// on the button.
		choose(act, R.id.find_type_area, R.id.find_type_pop_body, "最新发布");
		waitRows(act, 3);
		assertEquals("最新发布", text(act, R.id.find_type_area));

		row(act, 1).performClick();
		Intent detail = started(act, ActYouhuiDetail.class);
		// Under the newest-first sort row 1 is f3, and the city id is passed on with it.
		assertEquals("f3", ((FindYouhuiItemEntity) detail.getSerializableExtra("key_kayou_normal0")).getId());
		assertEquals("110100", detail.getStringExtra("key_kayou_normal1"));
	}

	@Test
	public void offerAndActivityDetailsShowTheirTextsAndNearbyShops() throws Exception {
		FindYouhuiItemEntity item = new FindYouhuiItemEntity();
		item.setId("f1");
		item.setBank_id("1");
		item.setBank_name("招商银行");
		// The detail gets only the id, bank id and bank name of a list item, plus the city id.
		final ActYouhuiDetail offer = start(ActYouhuiDetail.class, intent(ActYouhuiDetail.class).putExtra("key_kayou_normal0", item).putExtra("key_kayou_normal1", "110100"));
		final LinearLayout shops = linear(offer, R.id.find_youhui_detail_shop_content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for five shop rows and for the banner image, since both arrive after the
				// start.
				return shops.getChildCount() == 5 && ((ImageView) offer.findViewById(R.id.find_youhui_detail_ad)).getDrawable() != null;
			}
		});
		assertEquals("招商银行", text(offer, R.id.title_center_tv));
		assertEquals("招行火锅季满200减50", text(offer, R.id.find_youhui_detail_title));
		assertEquals("活动期间在小肥羊刷招行信用卡满200元立减50元。", text(offer, R.id.find_youhui_detail_body));
		assertEquals("每卡每日限享1次。", text(offer, R.id.find_youhui_detail_notice));
		assertEquals("满减", text(offer, R.id.find_youhui_detail_type_1));
		assertEquals("火锅", text(offer, R.id.find_youhui_detail_type_2));
		// This offer has two type tags, so the third is hidden.
		assertEquals(View.GONE, offer.findViewById(R.id.find_youhui_detail_type_3).getVisibility());
		// Each address line is numbered and joins shop name and address with a comma.
		assertEquals("1、小肥羊朝阳店，北京市朝阳区建国路88号\n2、小肥羊三里屯店，北京市朝阳区三里屯路19号",
				text(offer, R.id.find_youhui_detail_addr));
		assertEquals("万达影城（CBD店）", text(shops.getChildAt(2), R.id.find_youhui_detail_item_name));
		shops.getChildAt(2).performClick();
		assertEquals("s3", ((ShopEntity) started(offer, ActTypeDetail.class).getSerializableExtra("key_kayou_normal")).getBusiness_id());

		// as a row of the Find tab starts it
		ActActivityDetail activity = start(ActActivityDetail.class, intent(ActActivityDetail.class).putExtra("key_kayou_normal0", "a2").putExtra("key_kayou_normal1", "110100")
				.putExtra("key_kayou_normal2", "周三观影日 2"));
		// The activity detail uses the same layout ids as the offer detail.
		final LinearLayout near = linear(activity, R.id.find_youhui_detail_shop_content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return near.getChildCount() == 5;
			}
		});
		// The title is waited on separately from the shop rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "低至19.9元/张".equals(text(activity, R.id.find_youhui_detail_title));
			}
		});
		assertEquals("周三观影日 2", text(activity, R.id.title_center_tv));
		assertEquals("建行信用卡周三观影特价。", text(activity, R.id.find_youhui_detail_body));
		assertEquals("特价", text(activity, R.id.find_youhui_detail_type_1));
		// This activity has a single type tag.
		assertEquals(View.GONE, activity.findViewById(R.id.find_youhui_detail_type_2).getVisibility());
		assertEquals("1、万达影城CBD店，北京市朝阳区建国路93号万达广场", text(activity, R.id.find_youhui_detail_addr));
		near.getChildAt(0).performClick();
		assertEquals("s1", ((ShopEntity) started(activity, ActTypeDetail.class).getSerializableExtra("key_kayou_normal")).getBusiness_id());
	}
}
