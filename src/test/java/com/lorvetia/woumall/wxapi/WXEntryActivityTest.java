/*
 * Checks under Robolectric that the manifest declares an exported WXEntryActivity under the
 * application id's wxapi package, so another app can start it, and that creating the activity
 * finishes it at once.
 */
package com.lorvetia.woumall.wxapi;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.ralletor.uapp.BuildConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	@Test
	public void weChatStartsTheDeclaredEntryActivityAndItFinishes() {
		Intent intent = new Intent().setClassName(BuildConfig.APPLICATION_ID,
				BuildConfig.APPLICATION_ID + ".wxapi.WXEntryActivity");
		// resolveActivity gives null when nothing matches, so a missing declaration fails here
		// with a NullPointerException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertTrue(info.activityInfo.exported);
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
	}
}
