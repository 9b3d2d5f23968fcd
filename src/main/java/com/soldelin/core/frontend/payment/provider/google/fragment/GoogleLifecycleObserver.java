/*
 * Adds a headless fragment to an activity to watch its lifecycle. It logs creation and activity
 * results, and it passes each resume to the callbacks given in initialize.
 */
package com.soldelin.core.frontend.payment.provider.google.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.soldelin.core.frontend.payment.log.Logger;
import com.soldelin.core.frontend.payment.log.LoggerTag;

/**
 * Fragment attached to the Unity activity that logs its lifecycle events and forwards onResume to the callbacks.
 */
public class GoogleLifecycleObserver extends Fragment {
	private final static String FRAGMENT_TAG = "SOLDELIN_PAYMENT_GOOGLE";
	private IGoogleLifecycleCallbacks callbacks;

	/**
	 * Initialize the fragment using the given activity and attaches it.
	 */
	public void initialize(Activity activity, IGoogleLifecycleCallbacks callbacks) {
		this.callbacks = callbacks;
		// The callbacks are stored before the fragment is added; because commit runs the
		// transaction later, onCreate and onResume happen only after this method returns.
		activity.getFragmentManager().beginTransaction().add(this, FRAGMENT_TAG).commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained fragment instance survives activity recreation, so the callbacks field set in
		// initialize stays in place across configuration changes.
		setRetainInstance(true);

		Logger.debug(LoggerTag.Provider, "onCreate");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Activity results are only logged here and are not passed to the callbacks.
		Logger.debug(LoggerTag.Provider, "onActivityResult request: " + requestCode + " result: " + resultCode);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(LoggerTag.Provider, "onResume");

		// The callbacks are null until initialize has been called, so the null check avoids a
		// resume event arriving with no receiver.
		if (callbacks != null)
			callbacks.onResume();
	}
}
