package com.meldavo.guoguo.ui.base;

/**
 * 含 Fragment 的果果页面基类
 */
public abstract class GuoBaseFragmentActivity extends GuoBaseActivity {
}
