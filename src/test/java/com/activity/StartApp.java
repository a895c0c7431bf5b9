package com.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.bean.HomeBean;
import com.bean.HomeContentBean;
import com.renrorex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example: launches the app's launcher activity from the manifest against the stand-in
 * shop server, starts the home tab and prints what the home screen shows.
 * Run it with: mvn test -Dtest=StartApp
 */
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		HomeActivity home = (HomeActivity) openTab(main);
		ListView list = (ListView) home.findViewById(R.id.homelist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

		System.out.println("首页 (" + main.getTabHost().getCurrentTabTag() + "):");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			HomeBean category = (HomeBean) list.getAdapter().getItem(i);
			System.out.println("  " + category.getName());
			for (HomeContentBean mall : category.getContent()) {
				System.out.println("    " + mall.getMallname() + " - " + mall.getDescription());
			}
		}
	}
}
