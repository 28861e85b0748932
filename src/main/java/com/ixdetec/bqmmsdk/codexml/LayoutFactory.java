/*
 * Builds the SDK's screens in code instead of inflating XML: a title bar, a list screen, a pager
 * block, list and group rows, and a loading/error page. Each builder creates a root view, gives
 * its children fixed integer ids, records each id in a HashMap under a string key, and stores that
 * map as the root's tag, so callers read getTag() and then call findViewById with the id they
 * need. Ids are grouped by hundreds per builder (1xx title bar, 2xx list screen, 3xx pager, 4xx
 * list row, 5xx group row, 6xx error page). The list screen embeds a title bar by calling
 * createTitleBar, so the bar keeps its own id map as its own tag. Sizes go through
 * DensityUtils.dip2px, and images are loaded by file name through DrawableLoader.
 */
package com.ixdetec.bqmmsdk.codexml;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.ResourceHelper;
import com.ixdetec.bqmmsdk.utils.EmptyLayout;
import com.ixdetec.bqmmsdk.utils.FailedLoadLayout;
import com.ixdetec.bqmmsdk.widget.AnimDownloadProgressButton;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds SDK views in code; each root view's tag is a map from lookup names to child view ids.
 */
public final class LayoutFactory {

    /**
     * Builds a bar holding a back icon inside a padded container on the left (key
     * "title_leftbtn"), a centred single-line title ("title_tev") and a right icon
     * ("title_addimg") that starts GONE, so it takes no space until a caller makes it visible; all
     * three ids go into the map set as the root's tag.
     */
    public static View createTitleBar(Context context) {
        Map<String, Integer> ids = new HashMap<String, Integer>();
        RelativeLayout rootView = new RelativeLayout(context);
        // Looking resources up by name lets a host app supply its own bar colour and height; a
        // result of 0 means the name was not found, and the hard-coded defaults below are used
        // instead.
        int rootBg = ResourceHelper.getIdentifier(context, "color", "bqmm_titlebar_bg");
        int rootHeight = ResourceHelper.getIdentifier(context, "dimen", "bqmm_titlebar_height");

        if (rootBg == 0) {
            // Default is an opaque dark grey, written as ARGB with alpha 0xFF.
            rootView.setBackgroundColor(0xFF2E2E2E);
        } else {
            rootView.setBackgroundResource(rootBg);
        }
        if (rootHeight == 0) {
            // Without an app dimension the height is 55 passed through dip2px; with one,
            // getDimensionPixelSize already returns pixels, so no further conversion is applied.
            rootView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 55)));
        } else {
            rootView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(rootHeight)));
        }
        // The left "button" is a 40 by 30 container with 10 of left padding wrapping the image, so
        // id 101 and any click listener a caller attaches belong to the container, not to the
        // ImageView.
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setId(101);
        ids.put("title_leftbtn", 101);
        RelativeLayout.LayoutParams leftBtnParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 30));
        leftBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        linearLayout.setPadding(DensityUtils.dip2px(context, 10), 0, 0, 0);
        linearLayout.setLayoutParams(leftBtnParams);
        ImageView imhThumb = new ImageView(context);
        LinearLayout.LayoutParams leftBtnTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imhThumb.setImageDrawable(DrawableLoader.getDrawable("bqmm_back.png", context));
        // CENTER_VERTICAL is set on the params object before setLayoutParams is called, so the
        // change is included when the image receives those params.
        leftBtnTextParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(imhThumb);
        imhThumb.setLayoutParams(leftBtnTextParams);
        rootView.addView(linearLayout);

        TextView textView = new TextView(context);
        // Height MATCH_PARENT plus gravity CENTER keeps the text vertically centred in the full
        // bar height, while the two centring rules place the wrap-content box in the middle of the
        // bar.
        RelativeLayout.LayoutParams titleTxtParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleTxtParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleTxtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setId(102);
        ids.put("title_tev", 102);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        // A MARQUEE ellipsis only scrolls on a single-line TextView that has focus or is selected,
        // which is why this view is made focusable in touch mode and single-line below.
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setLayoutParams(titleTxtParams);
        rootView.addView(textView);

        ImageView rightBtn = new ImageView(context);
        rightBtn.setId(103);
        ids.put("title_addimg", 103);
        RelativeLayout.LayoutParams rightBtnParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 30), DensityUtils.dip2px(context, 30));
        rightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 15 right margin insets the 30 by 30 icon from the bar's right edge; CENTER_VERTICAL
        // centres it inside the bar's height.
        rightBtnParams.setMargins(0, 0, DensityUtils.dip2px(context, 15), 0);
        rightBtn.setImageDrawable(DrawableLoader.getDrawable("bqmm_setting2x.png", context));
        rightBtn.setVisibility(View.GONE);
        rightBtn.setLayoutParams(rightBtnParams);
        rootView.addView(rightBtn);
        // The tag is set after every id has been put into the map, so a caller reading it sees all
        // three keys.
        rootView.setTag(ids);
        return rootView;
    }


    /**
     * Builds a full-screen vertical column: the title bar (key "list_title"), a failed-load view
     * ("list_failedlLoadLayout") that starts GONE, and a RelativeLayout that stacks the expandable
     * list ("list_expand") under an empty-state view ("list_empty"); the column itself is
     * "list_root".
     */
    @SuppressLint("NewApi")
    private static View createListLayout(Context context) {
        Map<String, Integer> ids = new HashMap<String, Integer>();
        LinearLayout listRootView = new LinearLayout(context);
        listRootView.setId(203);
        ids.put("list_root", 203);
        LinearLayout.LayoutParams rootViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listRootView.setOrientation(LinearLayout.VERTICAL);
        listRootView.setBackgroundColor(Color.WHITE);
        listRootView.setLayoutParams(rootViewParams);
        // The title bar comes back with no id and with its own id map as its tag; giving it 200
        // here lets this screen's map find it, and its children are then found through
        // titleView.getTag().
        View titleView = createTitleBar(context);
        titleView.setId(200);
        ids.put("list_title", 200);
        listRootView.addView(titleView);
        FailedLoadLayout errorView = new FailedLoadLayout(context);
        errorView.setId(204);
        ids.put("list_failedlLoadLayout", 204);
        errorView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starting GONE means the error view takes no room, so at first the list area directly
        // follows the title bar.
        errorView.setVisibility(View.GONE);
        listRootView.addView(errorView);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams rlparam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(rlparam);

        ExpandableListView listview = new ExpandableListView(context);
        RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A null divider removes the list's built-in separators (the row builders in this class
        // each add their own 2px line), and a null group indicator removes the default expand
        // arrow on group rows.
        listview.setDivider(null);
        listview.setVerticalScrollBarEnabled(false);
        listview.setScrollingCacheEnabled(true);
        listview.setGroupIndicator(null);
        listview.setId(201);
        ids.put("list_expand", 201);
        listview.setLayoutParams(listViewParams);
        relativeLayout.addView(listview);
        // In a RelativeLayout later children draw on top, so this MATCH_PARENT empty view, added
        // after the list, covers the list for as long as it is visible; its visibility is left to
        // EmptyLayout and to callers.
        EmptyLayout emptyView = new EmptyLayout(context);
        RelativeLayout.LayoutParams emptyViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        emptyView.setId(202);
        ids.put("list_empty", 202);
        emptyView.setLayoutParams(emptyViewParam);
        relativeLayout.addView(emptyView);

        listRootView.addView(relativeLayout);
        listRootView.setTag(ids);
        return listRootView;
    }

    /**
     * Builds a pager block: a 120 by 90 tip image ("page_im_tip") centred in the root, a 180-tall
     * ViewPager ("page_view") across the top, and a strip aligned to the pager's bottom edge
     * holding a hidden caption ("page_tev") and a RadioGroup ("page_points").
     */
    private static View createPageLayout(Context context) {
        Map<String, Integer> ids = new HashMap<String, Integer>();
        RelativeLayout pagerRootView = new RelativeLayout(context);
        // AbsListView.LayoutParams is the params type AbsListView-based lists use for their
        // children, matching this block being placed inside such a list.
        pagerRootView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView imPageTip = new ImageView(context);
        imPageTip.setId(304);
        ids.put("page_im_tip", 304);
        RelativeLayout.LayoutParams imTipParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 120), DensityUtils.dip2px(context, 90));
        imTipParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imPageTip.setLayoutParams(imTipParams);
        imPageTip.setBackgroundDrawable(DrawableLoader.getDrawable("bqmm_failload.png", context));
        // The tip image is added before the pager, so wherever the two overlap the pager is drawn
        // above it.
        pagerRootView.addView(imPageTip);


        ViewPager pager = new ViewPager(context);

        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 180));
        pager.setId(301);
        ids.put("page_view", 301);
        pager.setLayoutParams(pagerParams);
        pagerRootView.addView(pager);

        LinearLayout packageLayout = new LinearLayout(context);


        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // ALIGN_BOTTOM against the pager's id puts the strip's bottom edge on the pager's bottom
        // edge, overlaying its lower part; the pager's id must already be set, which the
        // setId(301) call above ensures.
        linearParams.addRule(RelativeLayout.ALIGN_BOTTOM, pager.getId());
        packageLayout.setOrientation(LinearLayout.VERTICAL);
        packageLayout.setLayoutParams(linearParams);

        TextView textView = new TextView(context);
        textView.setId(302);
        ids.put("page_tev", 302);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The caption starts GONE and takes no room in the strip until a caller shows it.
        textView.setVisibility(View.GONE);
        textView.setLayoutParams(textParams);
        packageLayout.addView(textView);


        RadioGroup group = new RadioGroup(context);
        group.setId(303);
        ids.put("page_points", 303);
        packageLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The group is as wide as the strip and 10 tall after dip2px; CENTER_HORIZONTAL gravity
        // keeps any buttons added to it later grouped in the middle.
        LinearLayout.LayoutParams radioGroupParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 10));
        group.setGravity(Gravity.CENTER_HORIZONTAL);
        group.setOrientation(RadioGroup.HORIZONTAL);
        group.setLayoutParams(radioGroupParams);
        packageLayout.addView(group);

        pagerRootView.addView(packageLayout);
        pagerRootView.setTag(ids);
        return pagerRootView;
    }

    /**
     * Builds a list row: a 63 by 63 image ("listitem_img") on the left, a 40 by 40 badge
     * ("new_emoji") near the top-left, a download button ("detail_btndown") on the right, a 2px
     * line under the image, and a text column ("listitem_content") between image and button with
     * title, intro and a hidden time field; the row root is "listitem_root".
     */
    @SuppressLint("NewApi")
    private static View createListItemLayout(Context context) {
        Map<String, Integer> ids = new HashMap<String, Integer>();
        RelativeLayout listItemRootView = new RelativeLayout(context);
        AbsListView.LayoutParams listItemRootViewParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Each GradientDrawable uses the same colour at both ends, giving a flat fill: light grey
        // for the checked, focused, selected and pressed states, white for the enabled state.
        GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFEFEFEF, 0xFFEFEFEF});
        GradientDrawable drawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFEFEFEF, 0xFFEFEFEF});
        GradientDrawable drawable3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFEFEFEF, 0xFFEFEFEF});
        GradientDrawable drawable4 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFEFEFEF, 0xFFEFEFEF});
        GradientDrawable drawable5 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        StateListDrawable stateListDrawable = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states all match, in the order added, so
        // a pressed and enabled row matches the pressed entry and turns grey; adding the enabled
        // entry first would make every enabled row white in every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawable1);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, drawable2);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable3);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable4);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, drawable5);

        listItemRootView.setBackgroundDrawable(stateListDrawable);


        listItemRootView.setId(400);
        ids.put("listitem_root", 400);

        listItemRootView.setLayoutParams(listItemRootViewParams);
        ImageView imgListItem = new ImageView(context);
        RelativeLayout.LayoutParams imgListItemParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 63), DensityUtils.dip2px(context, 63));
        // With 15 of margin on all sides, the image box is 15 + 63 + 15 = 93 (before dip2px),
        // which sets the row's height whenever the text column is shorter than that.
        imgListItemParams.setMargins(DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15), DensityUtils.dip2px(context, 15));
        imgListItem.setLayoutParams(imgListItemParams);
        imgListItem.setId(401);
        ids.put("listitem_img", 401);
        listItemRootView.addView(imgListItem);

        ImageView imgNewEmoji = new ImageView(context);
        imgNewEmoji.setId(410);
        ids.put("new_emoji", 410);
        // The badge is 10 from the left and 0 from the top while the image starts at 15 by 15, so
        // the 40 by 40 badge overlaps the image's top-left corner; it is added after the image, so
        // it is drawn above it.
        RelativeLayout.LayoutParams imgNewParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 40), DensityUtils.dip2px(context, 40));
        imgNewParams.setMargins(DensityUtils.dip2px(context, 10), 0, 0, 0);
        imgNewParams.addRule(RelativeLayout.ALIGN_TOP);
        imgNewEmoji.setLayoutParams(imgNewParams);
        imgNewEmoji.bringToFront();
        imgNewEmoji.setImageDrawable(DrawableLoader.getDrawable("bqmm_new3x.png", context));
        listItemRootView.addView(imgNewEmoji);

        AnimDownloadProgressButton btnDown = new AnimDownloadProgressButton(context);
        // ALIGN_PARENT_RIGHT with a 10 right margin and CENTER_VERTICAL keeps the 65 by 35 button
        // centred against the row's right edge whatever the row height.
        RelativeLayout.LayoutParams btnDownParams = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 65), DensityUtils.dip2px(context, 35));
        btnDown.setId(403);
        ids.put("detail_btndown", 403);
        btnDownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btnDownParams.addRule(RelativeLayout.CENTER_VERTICAL);
        btnDownParams.setMargins(0, 0, DensityUtils.dip2px(context, 10), 0);
        btnDown.setTextColor(0xFF36CAB6);
        btnDown.setGravity(Gravity.CENTER);
        btnDown.setBackgroundDrawable(DrawableLoader.getButtonBackground());
        btnDown.setLayoutParams(btnDownParams);
        listItemRootView.addView(btnDown);
        TextView listViewline = new TextView(context);
        // The line height is 2 raw pixels, not passed through dip2px, so its thickness does not
        // change with screen density.
        RelativeLayout.LayoutParams listViewlineParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        // BELOW refers to the image's id, so this rule only works because setId(401) ran before
        // getId() is called here.
        listViewlineParam.addRule(RelativeLayout.BELOW, imgListItem.getId());
        listViewlineParam.setMargins(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
        listViewline.setBackgroundColor(0xFFBCBCBC);
        listViewline.setLayoutParams(listViewlineParam);
        listItemRootView.addView(listViewline);

        LinearLayout contentLayout = new LinearLayout(context);
        // RIGHT_OF the image and LEFT_OF the button bound the column between the two; both ids
        // were set earlier, which these rules need.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLayout.setId(402);
        ids.put("listitem_content", 402);
        contentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        contentLayoutParams.addRule(RelativeLayout.RIGHT_OF, imgListItem.getId());
        contentLayoutParams.addRule(RelativeLayout.LEFT_OF, btnDown.getId());
        contentLayoutParams.setMargins(0, 0, DensityUtils.dip2px(context, 5), 0);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(contentLayoutParams);

        TextView tevListItemTitle = new TextView(context);
        LinearLayout.LayoutParams tevListItemTitleParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Single-line title keeps the column's height steady; longer intros wrap to at most two
        // lines through setMaxLines below.
        tevListItemTitle.setSingleLine(true);
        tevListItemTitle.setId(404);
        ids.put("listitem_title", 404);
        tevListItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tevListItemTitle.setTextColor(0xFF303030);
        tevListItemTitle.setLayoutParams(tevListItemTitleParams);
        contentLayout.addView(tevListItemTitle);

        TextView tevListItemTro = new TextView(context);
        LinearLayout.LayoutParams tevListItemTroParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tevListItemTro.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tevListItemTro.setTextColor(0xFFBCBCBC);
        tevListItemTro.setMaxLines(2);
        tevListItemTro.setId(405);
        ids.put("listitem_tro", 405);
        tevListItemTroParams.setMargins(0, DensityUtils.dip2px(context, 5), 0, 0);
        tevListItemTro.setLayoutParams(tevListItemTroParams);
        contentLayout.addView(tevListItemTro);

        TextView tevListItemTime = new TextView(context);
        LinearLayout.LayoutParams tevListItemTimeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tevListItemTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tevListItemTime.setTextColor(0xFF9A9A9A);
        // The time field starts GONE, so it adds no height until a caller fills and shows it.
        tevListItemTime.setVisibility(View.GONE);
        tevListItemTime.setId(406);
        ids.put("listitem_time", 406);
        tevListItemTimeParams.setMargins(0, DensityUtils.dip2px(context, 5), 0, 0);
        tevListItemTime.setLayoutParams(tevListItemTimeParams);
        contentLayout.addView(tevListItemTime);
        listItemRootView.addView(contentLayout);
        // Setting the tag last ensures the map already holds the keys for all eight views that get
        // ids.
        listItemRootView.setTag(ids);
        return listItemRootView;
    }

    /**
     * Builds a white group-header row with one title text ("groupitme_title") inset 14 on every
     * side and a 2px grey line under it; the map holds only the title's id, so the line has no id
     * and cannot be looked up.
     */
    private static View createGroupItemLayout(Context context) {
        Map<String, Integer> ids = new HashMap<String, Integer>();

        RelativeLayout grouplistitemroot = new RelativeLayout(context);
        AbsListView.LayoutParams groupparams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        grouplistitemroot.setBackgroundColor(0xffffffff);
        grouplistitemroot.setLayoutParams(groupparams);


        TextView tevgroup = new TextView(context);
        // MATCH_PARENT width lets long group titles wrap across the full row; the 14 margins leave
        // room around them.
        RelativeLayout.LayoutParams tevgroupparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tevgroup.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tevgroup.setTextColor(0xff6f6f6f);
        tevgroup.setId(501);
        ids.put("groupitme_title", 501);
        tevgroupparams.setMargins(DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14), DensityUtils.dip2px(context, 14));
        tevgroup.setLayoutParams(tevgroupparams);
        grouplistitemroot.addView(tevgroup);
        grouplistitemroot.setTag(ids);


        TextView grouplistitemline = new TextView(context);
        RelativeLayout.LayoutParams glineparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        // BELOW uses the title's id 501, which setId gave it before this line runs; the line's 10
        // side margins inset it from the row edges, matching the list-row line.
        glineparam.addRule(RelativeLayout.BELOW, tevgroup.getId());
        glineparam.setMargins(DensityUtils.dip2px(context, 10), 0, DensityUtils.dip2px(context, 10), 0);
        grouplistitemline.setBackgroundColor(0xFFBCBCBC);
        grouplistitemline.setLayoutParams(glineparam);
        grouplistitemroot.addView(grouplistitemline);



        return grouplistitemroot;
    }


    /**
     * Builds a full-size grey page ("pageerrLayout") with a centred column: a box holding a
     * failure image ("img_error_layout", GONE) and a 30 by 30 spinner ("animProgress"), then a
     * two-line message ("tv_error_layout"); out of the box the spinner shows and the image is
     * hidden, and callers switch them.
     */
    @SuppressLint("NewApi")
    private static View createPageErrorLayout(Context context) {
        Map<String, Integer> ids = new HashMap<String, Integer>();


        RelativeLayout errLayout = new RelativeLayout(context);
        errLayout.setId(600);
        ids.put("pageerrLayout", 600);
        // Plain ViewGroup.LayoutParams carry only width and height, with no rules or margins for
        // this root.
        ViewGroup.LayoutParams errLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errLayout.setBackgroundColor(0xffebebeb);
        errLayout.setLayoutParams(errLayoutParams);


        RelativeLayout reroot = new RelativeLayout(context);
        RelativeLayout.LayoutParams reparam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        reroot.setLayoutParams(reparam);


        LinearLayout content = new LinearLayout(context);
        RelativeLayout.LayoutParams contentparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT places the wrap-content column in the middle of the full-size inner
        // layout, so the spinner or image and message sit at the centre of the page.
        contentparam.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setLayoutParams(contentparam);


        // The image and spinner share this box: the image sits at its top-left, while the spinner
        // is centred horizontally, and switching visibility swaps which one is seen.
        RelativeLayout onse = new RelativeLayout(context);
        LinearLayout.LayoutParams cdlayout1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cdlayout1.gravity = Gravity.CENTER_HORIZONTAL;
        onse.setLayoutParams(cdlayout1);


        ImageView cdimg = new ImageView(context);
        cdimg.setId(601);
        ids.put("img_error_layout", 601);
        RelativeLayout.LayoutParams cdimgparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cdimg.setContentDescription(null);
        cdimg.setBackgroundDrawable(DrawableLoader.getDrawable("bqmm_pagefailed_bg.png", context));
        cdimg.setVisibility(View.GONE);
        cdimg.setLayoutParams(cdimgparam);
        onse.addView(cdimg);


        ProgressBar cdprogess = new ProgressBar(context);
        cdprogess.setId(603);
        ids.put("animProgress", 603);
        RelativeLayout.LayoutParams cdprparam = new RelativeLayout.LayoutParams(DensityUtils.dip2px(context, 30),
                DensityUtils.dip2px(context, 30));
        cdprparam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cdprogess.setLayoutParams(cdprparam);
        onse.addView(cdprogess);
        content.addView(onse);


        TextView cdtext = new TextView(context);
        LinearLayout.LayoutParams celayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        celayout.gravity = Gravity.CENTER;
        cdtext.setGravity(Gravity.CENTER_HORIZONTAL);
        cdtext.setId(602);
        ids.put("tv_error_layout", 602);
        celayout.setMargins(0, DensityUtils.dip2px(context, 10), 0, 0);
        // setLines(2) fixes the text height at two lines even for short messages, so the column
        // keeps the same height when the message text changes.
        cdtext.setLines(2);
        cdtext.setTextColor(0xFFBCBCBC);
        cdtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cdtext.setLayoutParams(celayout);
        content.addView(cdtext);


        reroot.addView(content);
        errLayout.addView(reroot);
        // The tag is set after all four ids have been recorded, so the returned map holds every
        // key a caller looks up.
        errLayout.setTag(ids);
        return errLayout;
    }


}
