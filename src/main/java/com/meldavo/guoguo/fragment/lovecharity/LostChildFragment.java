/*
 * Shows the lost-child list as a web page loaded from the API server. initView starts a progress
 * dialog, and setUpView has a background thread dismiss it after a fixed two seconds, whether or
 * not the page has finished loading.
 */
package com.meldavo.guoguo.fragment.lovecharity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.base.BaseFragment;
import com.meldavo.guoguo.utils.Constant;

public class LostChildFragment extends BaseFragment {
	private View view;
	private WebView webView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_lost_child_list, container, false);
		return view;
	}

	@Override
	protected void initView() {
		webView = (WebView) view.findViewById(R.id.lost_child_list_webview);
		startProgressDialog();
	}

	@Override
	protected void setUpView() {
		// Dismiss the progress dialog after a fixed delay
		new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the sleep is interrupted, this thread does not dismiss the dialog.
                    Thread.sleep(2000);
                    stopProgressDialog();
                } catch (InterruptedException e) {
                }
            }
        }).start();
        webView.getSettings().setJavaScriptEnabled(true);
        // Uses cached content when available and goes to the network only when nothing usable is
        // cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new SampleWebViewClient());
        webView.loadUrl(Constant.API_URL+"/rest/mobilecms/listChild");
	}
	/**
	 * Keeps link navigation inside this WebView by loading each requested URL itself and returning
	 * true.
	 */
	private static class SampleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

            view.loadUrl(url);
            return true;
        }
    }
	/**
	 * Writes nothing to the bundle and does not call the superclass implementation, so no state is
	 * saved for this fragment.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}
