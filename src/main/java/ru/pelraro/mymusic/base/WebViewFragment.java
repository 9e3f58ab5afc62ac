/*
 * Fragment whose entire view is a WebView created in onCreateView. The WebView is paused, resumed
 * and destroyed in step with the fragment.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewFragment extends BaseFragment {
    private WebView webView;

    @Override // ru.pelraro.mymusic.base.BaseFragment, android.support.v4.app.Fragment
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so the WebView exists at this point.
        this.webView.onResume();
    }

    @Override // ru.pelraro.mymusic.base.BaseFragment, android.support.v4.app.Fragment
    public void onPause() {
        // The WebView pauses before the base class runs its own pause handling.
        this.webView.onPause();
        super.onPause();
    }

    @Override // android.support.v4.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.webView = new WebView(getActivity());
        return this.webView;
    }

    @Override // ru.pelraro.mymusic.base.BaseFragment, android.support.v4.app.Fragment
    public void onDestroyView() {
        // Destroyed before super and then nulled, so getWebView returns null until the next
        // onCreateView.
        this.webView.destroy();
        this.webView = null;
        super.onDestroyView();
    }

    public WebView getWebView() {
        return this.webView;
    }
}
