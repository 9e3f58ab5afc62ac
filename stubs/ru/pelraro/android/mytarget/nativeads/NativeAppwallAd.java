// Stand-in for the maker's ad SDK (myTarget), which is not in the tree: loads no ads.
package ru.pelraro.android.mytarget.nativeads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.mytarget.nativeads.banners.NativeAppwallBanner;

/**
 * Stand-in for the myTarget app wall ad (the SDK's loading and showing parts are not in the tree):
 * loads no ads. load() tells the listener onNoAd, the banner list stays empty and show() has
 * nothing to show.
 */
public class NativeAppwallAd {

	private final int slotId;
	private final List<NativeAppwallBanner> banners = new ArrayList<NativeAppwallBanner>();
	private AppwallAdListener listener;
	private String title;
	private int titleBackgroundColor;
	private int titleSupplementaryColor;

	public NativeAppwallAd(int slotId, Context context) {
		this.slotId = slotId;
	}

	public void setListener(AppwallAdListener listener) {
		this.listener = listener;
	}

	public void load() {
		if (listener != null) {
			listener.onNoAd("No ad for slot " + slotId, this);
		}
	}

	public List<NativeAppwallBanner> getBanners() {
		return banners;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleBackgorundColor(int color) {
		titleBackgroundColor = color;
	}

	public void setTitleSupplementaryColor(int color) {
		titleSupplementaryColor = color;
	}

	/**
	 * The app wall would show the banners under the title in these colours; with none loaded there
	 * is nothing to show.
	 */
	public void show() {
	}

	public interface AppwallAdListener {

		void onLoad(NativeAppwallAd ad);

		void onNoAd(String reason, NativeAppwallAd ad);

		void onClick(NativeAppwallBanner banner, NativeAppwallAd ad);

		void onDismissDialog(NativeAppwallAd ad);
	}
}
