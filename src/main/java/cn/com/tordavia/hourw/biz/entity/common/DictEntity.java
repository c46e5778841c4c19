/*
 * Serializable id and name pair; the no-argument constructor leaves both null, while the
 * two-argument one boxes the int id.
 */
package cn.com.tordavia.hourw.biz.entity.common;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

import java.io.Serializable;

/**
 * 字典项：编号与名称
 */
public class DictEntity extends BaseEntity implements Serializable {

	/**
	 * Pinned so Java serialization does not derive the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;

	public DictEntity() {
	}

	public DictEntity(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
