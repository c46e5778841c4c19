/*
 * Data holder for the latest package the server offers. updateTime is a primitive long and reads 0
 * when unset, while version and fileUrl stay null.
 */
package cn.com.tordavia.hourw.biz.entity;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

/**
 * 服务器上最新的安装包：版本、下载地址、更新时间
 */
public class UpdateBean extends BaseEntity {

	private String version;
	private String fileUrl;
	private long updateTime;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
