/*
 * Exercises the card application and the search screen with FindTest's helpers, checking against
 * the stub server's record of applications. The bank list is driven to its end to show that no
 * further page is added, and a row opens the form. Invalid input is refused without reaching the
 * server; valid input is stored and opens the bank's web page. Search is run twice to check that
 * its rows are replaced and not appended.
 */
package com.selnomex.kayou.find;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selnomex.kayou.R;
import com.selnomex.kayou.bean.ShopEntity;
import com.selnomex.kayou.ui.ActWebView;
import com.selnomex.kayou.ui.find.ActBanka;
import com.selnomex.kayou.ui.find.ActBankaSubmit;
import com.selnomex.kayou.ui.find.ActSearch;
import com.selnomex.kayou.ui.find.ActTypeDetail;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: the card application and the search screen. */
public class BankaSearchTest extends FindTest {

	@Test
	public void aCardApplicationIsCheckedStoredAndOpensTheBanksPage() throws Exception {
		ActBanka banks = start(ActBanka.class, intent(ActBanka.class));
		waitRows(banks, 4);
		reachEnd(banks);
		settle();
		// Still four rows after reaching the end and settling, so no further page was added.
		assertEquals(4, rows(banks));
		assertEquals("中国建设银行", text(row(banks, 2), R.id.kaju_item_name));
		row(banks, 2).performClick();
		ActBankaSubmit form = start(ActBankaSubmit.class, started(banks, ActBankaSubmit.class));

		// The count is taken before the invalid tries, so the check below proves none of them
		// reached the server.
		int stored = server.cardsApplied().size();
		EditText name = (EditText) form.findViewById(R.id.find_banka_submit_name);
		EditText phone = (EditText) form.findViewById(R.id.find_banka_submit_phone);
		click(form, R.id.find_banka_submit_btn);
		assertEquals("姓名不能为空", toast());
		String applicant = "张三" + System.nanoTime();
		name.setText(applicant);
		click(form, R.id.find_banka_submit_btn);
		assertEquals("手机号不能为空", toast());
		// Eleven digits, but still refused for its format.
		phone.setText("12345678901");
		click(form, R.id.find_banka_submit_btn);
		assertEquals("手机号码格式不正确", toast());
		assertEquals(stored, server.cardsApplied().size());

		phone.setText("13912345678");
		click(form, R.id.find_banka_submit_btn);
		waitToast("申请成功");
		// A successful application empties the name field.
		assertEquals("", name.getText().toString());
		boolean found = false;
		for (String[] c : server.cardsApplied())
			found |= Arrays.equals(new String[] { "3", applicant, "13912345678" }, c);
		assertTrue(found);

		Intent page = started(form, ActWebView.class);
		String url = "http://127.0.0.1:" + server.getPort() + "/web/apply/3.html";
		assertEquals(url, page.getStringExtra("key_kayou_normal0"));
		ActWebView web = start(ActWebView.class, page);
		assertEquals("中国建设银行", text(web, R.id.title_center_tv));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void searchShowsItsRowsAndARowOpensTheShop() throws Exception {
		ActSearch act = start(ActSearch.class, intent(ActSearch.class));
		EditText edit = (EditText) act.findViewById(R.id.title_center_tv);
		edit.setText("火锅");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		LinearLayout rows = linear(act, R.id.find_search_content);
		assertEquals(3, rows.getChildCount());
		assertEquals("KFC老北京鸡肉卷", text(rows.getChildAt(1), R.id.find_activity_item_title));
		assertEquals("广发银行", text(rows.getChildAt(1), R.id.find_activity_item_bank));
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Searching again keeps three rows, so results replace the old ones.
		assertEquals(3, rows.getChildCount());
		rows.getChildAt(1).performClick();
		ShopEntity shop = (ShopEntity) started(act, ActTypeDetail.class).getSerializableExtra("key_kayou_normal");
		assertEquals("四方阁", shop.getBusiness_name());
	}
}
