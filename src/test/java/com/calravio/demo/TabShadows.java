/*
 * Robolectric shadows for tab hosting: three carry no methods, and the fourth replaces
 * LocalActivityManager so that each tab id maps to one activity controller, built on the first
 * visit and afterwards only paused and resumed.
 */
package com.calravio.demo;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part for tabs: empty shadows let the real TabHost, TabSpec and TabActivity run, and
 * LocalActivityManager builds each tab's activity, as the platform does inside the main screen.
 */
public class TabShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivities {
		/**
		 * One controller per tab id, kept so that a tab's activity and its state survive switching
		 * away and back.
		 */
		private final Map<String, ActivityController<? extends Activity>> mTabs = new HashMap<>();
		/**
		 * The tab now in front; null until the first tab is shown.
		 */
		private ActivityController<? extends Activity> mResumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			// The tab being left is paused before the next one resumes, as in a real tab switch.
			if (mResumed != null)
				mResumed.pause();
			mResumed = mTabs.get(id);
			if (mResumed == null) {
				// First visit: the activity goes through creation, start, post-create and resume.
				mResumed = Robolectric.buildActivity(activityClass(intent), intent).create().start().postCreate(null).resume();
				mTabs.put(id, mResumed);
			} else {
				mResumed.resume();
			}
			// TabHost places this window's content as the tab's view.
			return mResumed.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			// An id never visited gives null instead of building an activity.
			return mTabs.containsKey(id) ? mTabs.get(id).get() : null;
		}

		@SuppressWarnings("unchecked")
		private static Class<? extends Activity> activityClass(Intent intent) {
			try {
				// The intent must name its component, since the class is loaded by that name.
				return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
