package com.meldavo.guoguo.ui.base;

/**
 * 含 Fragment 的页面（视频、多页面）基类
 */
public class BaseFragmentActivity extends BaseActivity {
}
