// Stand-in for the DirectTap ad SDK: starting and the full-screen ad do nothing, the icon
// builder gives an empty view.
package com.directtap;

import android.app.Activity;

public final class DirectTap {

	private DirectTap() {
	}

	public static class Starter {

		public Starter(Activity activity, String appId) {
		}

		public Starter setTestMode(boolean testMode) {
			return this;
		}

		public void start() {
		}
	}

	public static class FullScreen {

		public FullScreen(Activity activity) {
		}

		public FullScreen setNoWait(boolean noWait) {
			return this;
		}

		public void show() {
		}
	}

	public static class Icon {

		private final Activity activity;

		public Icon(Activity activity) {
			this.activity = activity;
		}

		public Icon setIconNumber(int number) {
			return this;
		}

		public Icon setIconSize(int size) {
			return this;
		}

		public Icon setIconOrientation(int orientation) {
			return this;
		}

		public DirectTapIcon build() {
			return new DirectTapIcon(activity);
		}
	}
}
