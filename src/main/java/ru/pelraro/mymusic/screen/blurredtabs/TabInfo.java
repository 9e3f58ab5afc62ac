/*
 * Links a tab's fragment class with the string resource used as its title.
 */
package ru.pelraro.mymusic.screen.blurredtabs;

public class TabInfo {
	
	public final Class fragmentClass;
	
	public final int titleRes;
	
	public TabInfo(Class fragmentClass, int titleRes) {
		this.fragmentClass = fragmentClass;
		this.titleRes = titleRes;
	}
}
