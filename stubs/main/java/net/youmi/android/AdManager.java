package net.youmi.android;

/**
 * Stand-in for the ad SDK, which is not available here: init is accepted and does nothing, and no
 * ads are shown.
 */
public class AdManager {

	public static void init(String appId, String appSecret, int requestInterval,
			boolean testMode, double version) {
	}
}
