/*
 * Covers the follow screens: the users customer 1 follows, a followee's collections with their
 * click-through and the unfollow button, and searching users by name to follow them. Tests drive
 * the screens against the server, poll with waitFor until asynchronous results land, and check the
 * outcome both on screen and through follows(), which reads customer 1's follow list back from the
 * server. Clicking a followee's collections appends to the shared static Comm.collectionPath, so
 * its value depends on the click order within one test. One test stops the server to check that
 * failed requests close the progress dialog.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrorex.R;
import com.utils.Comm;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Whom I follow, a followee's collections, unfollowing, and searching and following users. */
public class FollowTest extends AppTestSupport {

	@Test
	public void followsOpenFolloweeCollectionsAndUnfollow() throws Exception {
		Comm.customerId = "1";
		MyAttention attention = open(MyAttention.class);
		ListView lv = (ListView) attention.findViewById(R.id.attentionlv);
		// rows(lv) is null until the follow list has loaded, so the null check is the wait for the
		// request.
		waitFor(() -> rows(lv) != null);
		assertEquals(1, rows(lv).getCount());
		View followee = rows(lv).getView(0, null, lv);
		assertEquals("李四", text(followee, R.id.attentionname));
		followee.performClick();
		// Clicking the followee row starts MyAttentionerInfo, which openNext brings up as the next
		// screen.
		MyAttentionerInfo info = (MyAttentionerInfo) openNext(attention);

		ListView collects = (ListView) info.findViewById(R.id.ainfolv);
		waitFor(() -> rows(collects) != null);
		assertEquals(2, rows(collects).getCount());
		View mall = rows(collects).getView(0, null, collects);
		View shop = rows(collects).getView(1, null, collects);
		// Each click on a collection appends its sort and id to Comm.collectionPath: "M1" after
		// the mall, then "M1,S1" after the shop.
		mall.performClick();
		assertEquals("M1", Comm.collectionPath);
		Intent next = shadowOf(info).getNextStartedActivity();
		assertEquals(MallDetail.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("mid"));
		shop.performClick();
		assertEquals("M1,S1", Comm.collectionPath);
		assertEquals(ShopDetail.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		// The unfollow button finishes the screen once the request has returned, so waiting for
		// isFinishing is the wait for the server.
		info.findViewById(R.id.tv_right).performClick();
		waitFor(info::isFinishing);
		// 李四 was customer 1's only followee, so the server's follow list must now be empty.
		assertEquals(0, follows().length());
	}

	@Test
	public void searchFindsAndFollowsUser() throws Exception {
		Comm.customerId = "1";
		ActivityController<SearchAttentioner> screen = Robolectric.buildActivity(SearchAttentioner.class).setup();
		SearchAttentioner search = screen.get();
		EditText text = (EditText) search.findViewById(R.id.searched);
		ListView lv = (ListView) search.findViewById(R.id.attentionlv);
		text.setText("wangwu");
		search.findViewById(R.id.search).performClick();
		waitFor(() -> rows(lv) != null && rows(lv).getCount() == 1);
		// A search that finds someone must not show the "查无此人" toast.
		assertNotEquals("查无此人", ShadowToast.getTextOfLatestToast());
		View row = rows(lv).getView(0, null, lv);
		assertEquals("王五", text(row, R.id.attentionname));
		assertEquals("关注", text(row, R.id.cancelattention));
		// The avatar loads asynchronously, so the test waits for its drawable before clicking on
		// the row.
		waitFor(() -> ((ImageView) row.findViewById(R.id.attentionicon)).getDrawable() != null);
		// For a user not yet followed, the cancelattention button reads "关注" and follows on click.
		row.findViewById(R.id.cancelattention).performClick();
		waitForToast("关注成功");
		JSONArray follows = follows();
		// The new follow is expected as the last entry of the server's list.
		assertEquals("王五", follows.getJSONObject(follows.length() - 1).getString("username"));

		text.setText("lisi");
		search.findViewById(R.id.search).performClick();
		// Child counts include the XListView's header and footer, so 3 means one result row.
		waitFor(() -> lv.getChildCount() == 3); // header, 李四, footer
		screen.pause().resume(); // back on the screen, whose list is emptied: no old row stays
		waitFor(() -> lv.getChildCount() == 2);
		search.findViewById(R.id.search).performClick();
		waitFor(() -> lv.getChildCount() == 3);
		text.setText("nobody");
		// Without a finished layout, getChildCount could still report the old row, and the final
		// check would not show whether the search cleared it.
		waitFor(() -> !lv.isLayoutRequested()); // typing has laid the screen out, as on a device
		search.findViewById(R.id.search).performClick();
		waitForToast("查无此人");
		assertEquals(2, lv.getChildCount()); // the XListView's header and footer alone: the old row is gone
	}

	@Test
	public void followeeScreenFailuresCloseTheProgressDialog() {
		Comm.customerId = "1";
		// With the server stopped, every request the screen makes fails.
		server.stop();
		MyAttentionerInfo info = open(MyAttentionerInfo.class, new Intent().putExtra("id", "2").putExtra("fid", "1"));
		// The network error appears as an AlertDialog, shown after the progress dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog); // 网络异常，请稍后再试！
		// The first dialog shown is the progress dialog, and the failure must have closed it.
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
		info.findViewById(R.id.tv_right).performClick();
		// The unfollow request also fails and must leave no dialog showing.
		waitForToast("取消关注失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void followsNeedLogin() {
		MyAttention attention = open(MyAttention.class);
		TextView hint = (TextView) attention.findViewById(R.id.txt_outlogin);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("尚未登录", hint.getText().toString());
	}

	private static JSONArray follows() throws Exception {
		return ask("appcollection/checkfollow?customerId=1&page=1").getJSONArray("followList");
	}
}
