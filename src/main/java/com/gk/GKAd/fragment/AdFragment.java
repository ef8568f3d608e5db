/*
 * Hosts a banner area: the fragment builds a horizontally centred LinearLayout, hands it to an
 * AdManager that fills it, and forwards its lifecycle and load callbacks to that manager. The
 * manager is created in onCreateView and first started in onActivityCreated, so those calls depend
 * on the view being created first. Each resume also checks that Google Play services are usable
 * and shows the platform's error dialog when they are not.
 */
package com.gk.GKAd.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gk.GKAd.ad.AdManager;
import com.gk.GKAd.ad.AdResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdFragment extends Fragment implements AdResult{

	private AdManager adManager;
	private LinearLayout layout;

	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layout = new LinearLayout(getActivity());

		LinearLayout.LayoutParams lp
			= new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.CENTER_HORIZONTAL );

		// The fragment passes itself as the AdResult callback, so the manager's load outcomes come
		// back through onAdLoaded and onAdFailedToLoad below.
		this.adManager = new AdManager(getActivity(),this,layout);

		return layout;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.adManager.start(getActivity());
	}

	@Override
	public void onAdLoaded(int whichAd) {
		this.adManager.adLoaded(whichAd);
	}
	@Override
	public void onAdFailedToLoad(int whichAd) {

		this.adManager.adFailedToLoad(whichAd,getActivity());
	}
	@Override
	public void onResume() {
		super.onResume();
		this.adManager.resumeAd();
		int retCode =
				GooglePlayServicesUtil.isGooglePlayServicesAvailable
				(getActivity());
		if(retCode != ConnectionResult.SUCCESS) {
			Dialog dialog =
					GooglePlayServicesUtil.getErrorDialog
					(retCode, getActivity(), 1);
			dialog.show();
		}

	}

	@Override
	public void onPause() {
		// The ad is paused before the superclass pause runs; in onDestroyView the child views are
		// detached before the manager destroys the ad.
		this.adManager.pauseAd();
		super.onPause();
	}
	@Override
	public void onDestroyView() {
		layout.removeAllViews();
		this.adManager.destroyAd();
		super.onDestroyView();
	}
}
