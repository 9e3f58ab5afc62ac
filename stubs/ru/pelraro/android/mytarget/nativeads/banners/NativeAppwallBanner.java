// Stand-in for the maker's ad SDK (myTarget), which is not in the tree: loads no ads.
package ru.pelraro.android.mytarget.nativeads.banners;

/**
 * Stand-in for a myTarget app wall banner: the app only passes it through AppwallAdListener.onClick,
 * and the stand-in NativeAppwallAd loads none.
 */
public class NativeAppwallBanner {
}
