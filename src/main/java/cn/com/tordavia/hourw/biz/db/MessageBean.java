/*
 * ORMLite-mapped row of the local message table, holding one pushed message; the owner column is
 * indexed for lookups by account.
 */
package cn.com.tordavia.hourw.biz.db;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 推送消息（本地表message）。type：1系统公告，4提醒信息，2/3/42工作报告；time为毫秒；owner为接收者的登录账号
 */
@DatabaseTable(tableName = "message")
public class MessageBean extends BaseEntity {

	/**
	 * Null until the row is inserted, when the database assigns it.
	 */
	@DatabaseField(generatedId = true)
	private Integer id;
	@DatabaseField
	private int jobId;
	@DatabaseField
	private String title;
	@DatabaseField
	private int type;
	@DatabaseField
	private long time;
	/**
	 * Defaults to false, so a new message starts unread.
	 */
	@DatabaseField
	private boolean read;
	@DatabaseField
	private String content;
	/**
	 * Indexed so that filtering by owner need not scan the whole table.
	 */
	@DatabaseField(index = true)
	private String owner;

	public Integer getId() {
		return id;
	}

	/**
	 * Takes a primitive, so it cannot reset the id to null.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getJobId() {
		return jobId;
	}

	public void setJobId(int jobId) {
		this.jobId = jobId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
