/* Stand-in for the Burstly SDK's ad listener: the events an ad view reports. */
package com.burstly.lib.ui;

public interface IBurstlyAdListener {
	void attemptingToLoad(String adNetworkName);

	void didLoad(String adNetworkName, boolean atLevel);

	void failedToLoad(String adNetworkName);

	void failedToDisplayAds();

	void requestThrottled(int secUntilNextRequest);

	void startRequestToServer();

	void finishRequestToServer();

	void viewDidChangeSize(AdSize newSize, AdSize oldSize);

	void adNetworkPresentFullScreen(String adNetworkName);

	void adNetworkDismissFullScreen(String adNetworkName);

	void adNetworkWasClicked(String adNetworkName);

	void didPrecacheAd(String adNetworkName);

	void onHide();

	void onShow();

	void onExpand(boolean fullscreen);

	void onCollapse();
}
