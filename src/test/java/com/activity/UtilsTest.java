/*
 * Checks two utilities the screens rely on. GetDBUtils gives a database with no one logged in, and
 * one ThreadUtils runs two requests at once, with each answer going to its own listener.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.utils.Comm;
import com.utils.GetDBUtils;
import com.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The utilities under the screens: a user's database before login, two requests sharing a ThreadUtils. */
public class UtilsTest extends AppTestSupport {

	@Test
	public void userDatabaseOpensBeforeLogin() {
		assertNotNull(GetDBUtils.getDB(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void twoRequestsOnOneThreadUtilsEachReachTheirOwnListener() {
		// Both requests start on the same ThreadUtils before either answers, so a mixed-up
		// listener would put both answers in one list.
		ThreadUtils threads = new ThreadUtils();
		List<JSONObject> home = new ArrayList<>();
		List<JSONObject> sweep = new ArrayList<>();
		threads.startThread(Comm.BASE_URL + "appmall/home", null, collect(home));
		threads.startThread(Comm.BASE_URL + "appsweep/getsweep?code=none", null, collect(sweep));
		// Counting both lists together lets a wrong pairing show up as sizes 2 and 0 rather than
		// as a timeout.
		waitFor(() -> home.size() + sweep.size() == 2);
		assertEquals(1, home.size());
		assertTrue(home.get(0).has("homeMalls"));
		// The sweep request for an unknown code answers checked 1.
		assertEquals(1, sweep.get(0).optInt("checked"));
	}

	private static ThreadUtils.OnResultListener collect(List<JSONObject> results) {
		return new ThreadUtils.OnResultListener() {
			@Override
			public void Success(JSONObject jsonObject) {
				results.add(jsonObject);
			}

			@Override
			public void Fail() {
				// A failure is recorded as an empty object, so it still counts toward the two
				// answers the wait expects.
				results.add(new JSONObject());
			}
		};
	}
}
