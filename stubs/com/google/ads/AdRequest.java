// Stand-in for the AdMob SDK's com.google.ads.AdRequest (not on Maven Central): an empty request.
package com.google.ads;

public class AdRequest {

	public AdRequest() {
	}
}
