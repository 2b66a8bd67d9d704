// Stand-in for the AdMob SDK's com.google.ads.AdSize (not on Maven Central): the banner size constant only.
package com.google.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
