package com.meldavo.guoguo;

import com.meldavo.guoguo.model.User;

/**
 * 全局状态：当前登录用户
 */
public class GGAppManager {

	public static User user;
}
