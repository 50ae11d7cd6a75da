/*
 * Base for fragments that must implement onSelected, which the three Main fragments use to refresh
 * their data.
 */
package iec.wordart.fragments;

import android.support.v4.app.Fragment;

public abstract class MyFragment extends Fragment {
	public abstract void onSelected();
}
