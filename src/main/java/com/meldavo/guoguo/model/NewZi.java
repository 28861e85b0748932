package com.meldavo.guoguo.model;

import java.util.List;

/**
 * 同步课堂生字（服务器json，Gson解析）
 */
public class NewZi {
	private List<TextBean> text;

	public List<TextBean> getText() {
		return text;
	}

	public static class TextBean {
		private String coursecode;
		private String title;
		private String number;
		private String shownum;
		private List<NewwordBean> newword;

		public String getCoursecode() {
			return coursecode;
		}

		public String getTitle() {
			return title;
		}

		public String getNumber() {
			return number;
		}

		public String getShownum() {
			return shownum;
		}

		public List<NewwordBean> getNewword() {
			return newword;
		}

		public static class NewwordBean {
			private String zi;

			public String getZi() {
				return zi;
			}
		}
	}
}
