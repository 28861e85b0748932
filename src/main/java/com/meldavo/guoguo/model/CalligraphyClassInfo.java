package com.meldavo.guoguo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 书法课堂（服务器json，Gson解析）
 */
public class CalligraphyClassInfo {
	private String paystate;
	private List<CalligraphyybBean> calligraphyyb;  // 硬笔
	private List<CalligraphymbBean> calligraphymb;  // 毛笔

	public String getPaystate() {
		return paystate;
	}

	public List<CalligraphyybBean> getCalligraphyyb() {
		return calligraphyyb;
	}

	public List<CalligraphymbBean> getCalligraphymb() {
		return calligraphymb;
	}

	public static class CalligraphymbBean implements Serializable {
		private String number;
		private String title;
		private List<JieinfoBean> jieinfo;

		public String getNumber() {
			return number;
		}

		public String getTitle() {
			return title;
		}

		public List<JieinfoBean> getJieinfo() {
			return jieinfo;
		}

		public static class JieinfoBean implements Serializable {
			private String lessiontitle;
			private String videourl;
			private String imgurl;

			public String getLessiontitle() {
				return lessiontitle;
			}

			public String getVideourl() {
				return videourl;
			}

			public String getImgurl() {
				return imgurl;
			}
		}
	}

	public static class CalligraphyybBean implements Serializable {
		private String number;
		private String title;
		private List<JieinfoBeanX> jieinfo;

		public String getNumber() {
			return number;
		}

		public String getTitle() {
			return title;
		}

		public List<JieinfoBeanX> getJieinfo() {
			return jieinfo;
		}

		/** 与毛笔的课时相同 */
		public static class JieinfoBeanX extends CalligraphymbBean.JieinfoBean {
		}

	}
}
