/*
 * Builds, entirely in code, a full-screen white page stacked vertically: a title bar, a
 * load-failure view, an empty-state view and a WebView. Each named child gets a fixed numeric id,
 * and the name-to-id map is set as the root's tag so callers can find children by name. Both
 * status views start hidden, so at first the WebView fills all space under the title bar.
 */
package com.ixdetec.bqmmsdk.codexml;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixdetec.bqmmsdk.utils.EmptyLayout;
import com.ixdetec.bqmmsdk.utils.FailedLoadLayout;

import java.util.HashMap;
import java.util.Map;

public final class DeclarationLayouts{
    
    /**
     * Each call builds a fresh view tree and a fresh id map; nothing is cached or shared between
     * calls.
     */
    private static View buildDeclarationLayout(Context context) {
        // View names mapped to their ids; stored as the root view's tag.
        Map<String, Integer>idMap = new HashMap<String, Integer>();
        
        LinearLayout rootView = new LinearLayout(context);
        LinearLayout.LayoutParams rootViewLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(rootViewLayoutParams);
        {
            View titleBar = LayoutFactory.createTitleBar(context);
            titleBar.setId(61000);
            idMap.put("listTitle", 61000);
            rootView.addView(titleBar);
        }
        {
            // With MATCH_PARENT height it takes all remaining height once made visible; while GONE
            // it takes no space at all, unlike INVISIBLE.
            FailedLoadLayout rootView1 = new FailedLoadLayout(context);
            rootView1.setId(61003);
            idMap.put("detail_failedlLoadLayout", 61003);
            LinearLayout.LayoutParams rootView1LayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootView1.setLayoutParams(rootView1LayoutParams);
            rootView1.setVisibility(View.GONE);
            rootView.addView(rootView1);
        }
        {
            EmptyLayout rootView1 = new EmptyLayout(context);
            RelativeLayout.LayoutParams rootView1LayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootView1.setId(61002);
            idMap.put("declaration_empty", 61002);
            rootView1.setLayoutParams(rootView1LayoutParams);
            rootView1.setVisibility(View.GONE);
            rootView.addView(rootView1);
        }
        {
            // Added last, so in the vertical stack it sits below both status views and is pushed
            // down whenever one of them is shown.
            WebView rootView1 = new WebView(context);
            rootView1.setId(61001);
            idMap.put("webView", 61001);
            LinearLayout.LayoutParams rootView1LayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootView1.setLayoutParams(rootView1LayoutParams);
            rootView.addView(rootView1);
        }
        // Callers read children back through this tag, for example the "webView" entry gives 61001
        // to pass to findViewById.
        rootView.setTag(idMap);
        return rootView;
    }
}
