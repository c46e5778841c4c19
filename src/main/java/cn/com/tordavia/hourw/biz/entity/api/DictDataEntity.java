/*
 * Holds the dictionary lists and system parameters returned by an API call, one list per category,
 * plus a star-level list that is built locally. Each server-supplied list stays null until its
 * setter is called. level is filled in the constructor and is marked JsonIgnore, so Jackson
 * neither reads nor writes it.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import cn.com.tordavia.hourw.base.entity.BaseApiEntity;
import cn.com.tordavia.hourw.biz.entity.common.DictEntity;
import cn.com.tordavia.hourw.biz.entity.common.SysParaEntity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public class DictDataEntity extends BaseApiEntity {

	/**
	 * System parameters use SysParaEntity rather than DictEntity, so they are kept apart from the
	 * category lists.
	 */
	private List<SysParaEntity> syspara;
	
	private List<DictEntity> age;
	private List<DictEntity> clothing;
	private List<DictEntity> employerType;
	private List<DictEntity> height;
	private List<DictEntity> industry;
	private List<DictEntity> meter;
	private List<DictEntity> scale;
	private List<DictEntity> skill;
	private List<DictEntity> workingLife;
	
	/**
	 * Jackson skips this property, so a response cannot replace the built-in levels; only setLevel
	 * can. The capacity of 5 matches the five entries the constructor adds.
	 */
	@JsonIgnore
	private List<DictEntity> level = new ArrayList<DictEntity>(5);
	
	/**
	 * Keys 1 to 5 match the reqLevel codes listed in WorkDetailEntity.
	 */
	public DictDataEntity() {
		level.add(new DictEntity(1, "1星以上"));
		level.add(new DictEntity(2, "2星以上"));
		level.add(new DictEntity(3, "3星以上"));
		level.add(new DictEntity(4, "4星以上"));
		level.add(new DictEntity(5, "5星"));
	}
	
	public List<SysParaEntity> getSyspara() {
		return syspara;
	}
	public void setSyspara(List<SysParaEntity> syspara) {
		this.syspara = syspara;
	}
	public List<DictEntity> getAge() {
		return age;
	}
	public void setAge(List<DictEntity> age) {
		this.age = age;
	}
	public List<DictEntity> getClothing() {
		return clothing;
	}
	public void setClothing(List<DictEntity> clothing) {
		this.clothing = clothing;
	}
	public List<DictEntity> getEmployerType() {
		return employerType;
	}
	public void setEmployerType(List<DictEntity> employerType) {
		this.employerType = employerType;
	}
	public List<DictEntity> getHeight() {
		return height;
	}
	public void setHeight(List<DictEntity> height) {
		this.height = height;
	}
	public List<DictEntity> getIndustry() {
		return industry;
	}
	public void setIndustry(List<DictEntity> industry) {
		this.industry = industry;
	}
	public List<DictEntity> getMeter() {
		return meter;
	}
	public void setMeter(List<DictEntity> meter) {
		this.meter = meter;
	}
	public List<DictEntity> getScale() {
		return scale;
	}
	public void setScale(List<DictEntity> scale) {
		this.scale = scale;
	}
	public List<DictEntity> getSkill() {
		return skill;
	}
	public void setSkill(List<DictEntity> skill) {
		this.skill = skill;
	}
	public List<DictEntity> getWorkingLife() {
		return workingLife;
	}

	public void setWorkingLife(List<DictEntity> workingLife) {
		this.workingLife = workingLife;
	}

	/**
	 * Returns the live list, so any change made through it alters this instance's levels.
	 */
	public List<DictEntity> getLevel() {
		return level;
	}
	public void setLevel(List<DictEntity> level) {
		this.level = level;
	}
	
	
}
