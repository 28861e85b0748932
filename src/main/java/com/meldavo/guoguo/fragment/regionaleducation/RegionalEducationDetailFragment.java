/*
 * Shows a detail screen made of a web view under a title bar whose left button asks the hosting
 * MainActivity to go back via gobackFragment. The view tree is inflated once and cached in view,
 * so initView and initData run only on the first onCreateView. initData reads the "contentId"
 * argument and only logs it; the web view is looked up but nothing is loaded into it here.
 */
package com.meldavo.guoguo.fragment.regionaleducation;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.easemob.chat.widget.EaseTitleBar;
import com.meldavo.guoguo.R;
import com.meldavo.guoguo.fragment.base.GuoBaseFragment;
import com.meldavo.guoguo.ui.MainActivity;
import com.meldavo.guoguo.utils.Constant;

public class RegionalEducationDetailFragment extends GuoBaseFragment {

	private Activity mActivity;
	private View view;
	private WebView web_view;

	@Override
	public void onAttach(Activity activity) {
		// Kept so the back handler can cast it to MainActivity, which means this fragment must be
		// hosted by a MainActivity.
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later calls reuse the cached tree, so listeners are not attached twice.
		if (view != null) {
			return view;
		} else {
			view = inflater.inflate(
					R.layout.fragment_regoinal_education_detail, container,false);
			initView();
			initData();
			return view;
		}
	}

	@Override
	protected void initView() {
		web_view = (WebView) view.findViewById(R.id.rigional_education_web_view);
		EaseTitleBar titleBar = (EaseTitleBar) view
				.findViewById(R.id.rim_train_title_bar);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) mActivity).gobackFragment(Constant.backFragment);
			}

		});
	}

	protected void initData() {
		// Requires the fragment to have been given an arguments Bundle before its view is created.
		String contentId = getArguments().getString("contentId");
		Log.e("RegiononDetailFragment", "initData:" + contentId);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
}
