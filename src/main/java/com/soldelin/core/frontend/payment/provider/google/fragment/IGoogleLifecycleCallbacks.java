/*
 * Receives the lifecycle events GoogleLifecycleObserver passes on; its caller hands it in.
 */
package com.soldelin.core.frontend.payment.provider.google.fragment;

public interface IGoogleLifecycleCallbacks {
	void onResume();
}
