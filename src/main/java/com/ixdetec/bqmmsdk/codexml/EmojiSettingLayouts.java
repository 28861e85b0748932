/*
 * Builds two view trees in code: a settings page and a row for a settings list. The page stacks a
 * title bar over a scrollable column holding a labelled list and two buttons. The row lays out an
 * icon, a name and a remove button across a white strip, with a thin rule below. Each builder
 * records every named child's fixed numeric id in a map and sets that map as the root's tag. Later
 * children look up earlier ones' ids in the same map to place themselves relative to them, so a
 * child must be registered before any sibling that refers to it.
 */
package com.ixdetec.bqmmsdk.codexml;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.widget.InnerListView;

import java.util.HashMap;
import java.util.Map;

public final class EmojiSettingLayouts{
    
    /**
     * Assembles the settings page; ids 800 to 806 are each set once here.
     */
    private static View buildSettingLayout(Context context) {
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
            titleBar.setId(800);
            idMap.put("list_title", 800);
            rootView.addView(titleBar);
        }
        {
            // WRAP_CONTENT height lets the scroll view size to its single column, which holds the
            // downloaded section followed by the two action buttons and the rule between them.
            ScrollView rootView1 = new ScrollView(context);
            LinearLayout.LayoutParams rootView1LayoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            rootView1.setId(801);
            idMap.put("setting_scrollview", 801);
            rootView1.setLayoutParams(rootView1LayoutParams);
            {
                LinearLayout rootView2 = new LinearLayout(context);
                LinearLayout.LayoutParams rootView2LayoutParams = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rootView2.setOrientation(LinearLayout.VERTICAL);
                rootView2.setLayoutParams(rootView2LayoutParams);
                {
                    RelativeLayout rootView3 = new RelativeLayout(context);
                    LinearLayout.LayoutParams rootView3LayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    // Fourteen-dip side padding, passed through DensityUtils.dip2px, insets both
                    // the section label and the list from the screen edges.
                    rootView3.setPadding(DensityUtils.dip2px(context, 14), 0, DensityUtils.dip2px(context, 14), 0);
                    rootView3.setId(802);
                    idMap.put("setting_downlayout", 802);
                    rootView3.setLayoutParams(rootView3LayoutParams);
                    {
                        TextView rootView4 = new TextView(context);
                        rootView4.setId(803);
                        idMap.put("setting_downtitle", 803);
                        RelativeLayout.LayoutParams rootView4LayoutParams = new RelativeLayout.LayoutParams(
                                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // The twenty-dip top margin spaces the section label from the top of the
                        // scrolling column.
                        rootView4LayoutParams.setMargins(0, DensityUtils.dip2px(context, 20), 0, 0);
                        rootView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        rootView4.setTextColor(0xFFBCBCBC);
                        rootView4.setText("已下载表情");
                        rootView4.setLayoutParams(rootView4LayoutParams);
                        rootView3.addView(rootView4);
                    }
                    {
                        InnerListView rootView4 = new InnerListView(context);
                        rootView4.setId(804);
                        idMap.put("setting_list", 804);
                        RelativeLayout.LayoutParams rootView4LayoutParams = new RelativeLayout.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        // idMap.get returns an Integer that is unboxed here, so the label must
                        // already be in the map; a missing key would give null and throw
                        // NullPointerException on unboxing.
                        rootView4LayoutParams.addRule(RelativeLayout.BELOW, idMap.get(
                            "setting_downtitle"));
                        // Turns off the list's own dividers and its scroll-cache background tint.
                        rootView4.setCacheColorHint(Color.TRANSPARENT);
                        rootView4.setDivider(null);
                        rootView4.setDividerHeight(0);
                        rootView4.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
                        rootView4.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        rootView4.setLayoutParams(rootView4LayoutParams);
                        rootView3.addView(rootView4);
                    }
                    rootView2.addView(rootView3);
                }
                {
                    // Left-aligned text on a transparent background, with 14-dip sides matching
                    // the list section's inset and 10 dips above and below.
                    Button rootView3 = new Button(context);
                    rootView3.setId(805);
                    idMap.put("setting_collection", 805);
                    LinearLayout.LayoutParams rootView3LayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    rootView3.setBackgroundColor(Color.TRANSPARENT);
                    rootView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    rootView3.setTextColor(0xFF303030);
                    rootView3.setGravity(Gravity.LEFT);
                    rootView3.setText("我收藏的表情");
                    rootView3.setPadding(DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10));
                    rootView3.setLayoutParams(rootView3LayoutParams);
                    // INVISIBLE rather than GONE: the button is not drawn but still reserves its
                    // padded height in the column.
                    rootView3.setVisibility(View.INVISIBLE);
                    rootView2.addView(rootView3);
                }
                {
                    TextView rootView3 = new TextView(context);
                    LinearLayout.LayoutParams rootView3LayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, 1);
                    rootView3.setLayoutParams(rootView3LayoutParams);
                    rootView3.setBackgroundColor(0xFFBCBCBC);
                    rootView3.setVisibility(View.INVISIBLE);
                    rootView2.addView(rootView3);
                }
                {
                    Button rootView3 = new Button(context);
                    rootView3.setId(806);
                    idMap.put("setting_record", 806);
                    LinearLayout.LayoutParams rootView3LayoutParams = new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    rootView3.setBackgroundColor(Color.TRANSPARENT);
                    rootView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                    rootView3.setTextColor(0xFF303030);
                    rootView3.setGravity(Gravity.LEFT);
                    rootView3.setText("表情下载列表");
                    rootView3.setPadding(DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 10));
                    rootView3.setLayoutParams(rootView3LayoutParams);
                    rootView3.setVisibility(View.INVISIBLE);
                    rootView2.addView(rootView3);
                }
                rootView1.addView(rootView2);
            }
            rootView.addView(rootView1);
        }
        rootView.setTag(idMap);
        return rootView;
    }

    /**
     * Builds one list row whose root carries AbsListView.LayoutParams, the layout-params type a
     * list view's rows use. Ids 900 to 905 are set here, and the name text is placed relative to
     * the icon and the button by id.
     */
    private static View buildListItemLayout(Context context) {
        // View names mapped to their ids; stored as the root view's tag.
        Map<String, Integer>idMap = new HashMap<String, Integer>();
        
        RelativeLayout rootView = new RelativeLayout(context);
        AbsListView.LayoutParams rootViewLayoutParams = new AbsListView.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setId(900);
        idMap.put("listitem_view", 900);
        rootView.setLayoutParams(rootViewLayoutParams);
        {
            ImageView rootView1 = new ImageView(context);
            RelativeLayout.LayoutParams rootView1LayoutParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dip2px(context, 50), DensityUtils.dip2px(context, 50));
            rootView1LayoutParams.setMargins(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15));
            rootView1LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // This second setMargins replaces all four values from the one above, so the icon ends
            // with no side margins and 5 dips top and bottom: 50 + 5 + 5 = 60 dips of height taken
            // by the icon.
            rootView1LayoutParams.setMargins(0, DensityUtils.dip2px(context, 5), 0, DensityUtils.dip2px(context, 5));
            rootView1.setLayoutParams(rootView1LayoutParams);
            rootView1.setId(901);
            idMap.put("settingitem_img", 901);
            rootView.addView(rootView1);
        }
        {
            Button rootView1 = new Button(context);
            RelativeLayout.LayoutParams rootView1LayoutParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 35));
            rootView1.setId(903);
            idMap.put("settingitem_del", 903);
            // Pinned to the right edge and centred vertically; the name text uses this button's id
            // to stop short of it.
            rootView1LayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rootView1LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rootView1.setText("移除");
            rootView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            rootView1.setTextColor(0xFFE98182);

            // Outline for the disabled state: transparent fill, a 1-pixel grey stroke and 5-pixel
            // corners, since these setters take pixels, not dips.
            GradientDrawable gradientDrawable1 = new GradientDrawable();
            gradientDrawable1.setColor(Color.TRANSPARENT);
            gradientDrawable1.setStroke(1, 0xFFBCBCBC);
            gradientDrawable1.setCornerRadius(5);

            GradientDrawable gradientDrawable2 = new GradientDrawable();
            // Translucent fill (alpha 0x66, about 40%) shown while focused or pressed; it has no
            // stroke or rounded corners.
            gradientDrawable2.setColor(0x6633B5E5);

            GradientDrawable gradientDrawable3 = new GradientDrawable();
            gradientDrawable3.setColor(Color.TRANSPARENT);
            gradientDrawable3.setStroke(1, 0xFFBCBCBC);
            gradientDrawable3.setCornerRadius(5);

            // A StateListDrawable uses the first entry whose states match, so order matters: a
            // pressed, enabled button meets the pressed entry before the plain enabled one and
            // shows the translucent fill. With the enabled entry first, it would match every
            // enabled button and the press would never show.
            StateListDrawable stateListDrawable = new StateListDrawable();
            // A negated attribute requires that state to be absent, so this entry matches only a
            // disabled button.
            stateListDrawable.addState(new int [] {-android.R.attr.state_enabled}, 
            		gradientDrawable1);
            stateListDrawable
                .addState(
                    new int[] { android.R.attr.state_focused }, gradientDrawable2);
            stateListDrawable
                .addState(
                    new int[] { android.R.attr.state_pressed }, gradientDrawable2);
            stateListDrawable.addState(
            		new int [] { android.R.attr.state_enabled }, 
            		gradientDrawable3);

            rootView1.setBackgroundDrawable(stateListDrawable);
            rootView1.setGravity(Gravity.CENTER);
            rootView1.setLayoutParams(rootView1LayoutParams);
            rootView.addView(rootView1);
        }
        {
            TextView rootView1 = new TextView(context);
            RelativeLayout.LayoutParams rootView1LayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            rootView1.setId(904);
            idMap.put("settingitem_name", 904);
            // LEFT_OF the button and RIGHT_OF the icon bound the name to the gap between them;
            // both ids were put in the map above, so neither lookup yields null.
            rootView1LayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            rootView1LayoutParams.addRule(RelativeLayout.LEFT_OF, idMap.get(
                "settingitem_del"));
            rootView1LayoutParams.addRule(RelativeLayout.RIGHT_OF, idMap.get(
                "settingitem_img"));
            rootView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            rootView1.setTextColor(0xFF303030);
            // A single line keeps a long name from adding lines of text to the row.
            rootView1.setSingleLine(true);
            rootView1.setGravity(Gravity.LEFT);
            rootView1LayoutParams.setMargins(DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5), DensityUtils.dip2px(context, 5));
            rootView1.setLayoutParams(rootView1LayoutParams);
            rootView.addView(rootView1);
        }
        {
            TextView rootView1 = new TextView(context);
            rootView1.setId(905);
            idMap.put("item_blog_line", 905);
            // A one-pixel rule across the full row width, anchored BELOW the icon, so its position
            // follows the icon rather than a fixed offset from the row top.
            RelativeLayout.LayoutParams rootView1LayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 1);
            rootView1LayoutParams.addRule(RelativeLayout.BELOW, idMap.get(
                "settingitem_img"));
            rootView1.setBackgroundColor(0xFFBCBCBC);
            rootView1.setLayoutParams(rootView1LayoutParams);
            rootView.addView(rootView1);
        }
        rootView.setTag(idMap);
        return rootView;
    }
}
