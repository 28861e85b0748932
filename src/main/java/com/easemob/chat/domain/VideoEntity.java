package com.easemob.chat.domain;

import java.io.Serializable;

/**
 * 选中的本地视频
 */
public class VideoEntity implements Serializable {

	/** 视频文件路径 */
	public String filePath;
}
