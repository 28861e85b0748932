package com.meldavo.guoguo.model;

import java.io.Serializable;
import java.util.List;

/**
 * 写字姿势（服务器json，Gson解析）
 */
public class WritePostureModel {
	private List<WritingBean> writing;

	public List<WritingBean> getWriting() {
		return writing;
	}

	public static class WritingBean implements Serializable {
		private String number;
		private String title;
		private String imgurl;
		private String videourl;

		public String getNumber() {
			return number;
		}

		public String getTitle() {
			return title;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getVideourl() {
			return videourl;
		}
	}
}
