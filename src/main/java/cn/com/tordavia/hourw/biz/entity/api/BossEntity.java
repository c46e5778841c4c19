/*
 * Data holder for an employer's profile, read and written through getter and setter pairs.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

/**
 * 雇主资料：星级、联系人、行业、规模、推荐码、营业执照、佣金比例、地址
 */
public class BossEntity extends BaseEntity {

	/**
	 * level, industry and scale are primitive ints that read 0 when never set, so 0 cannot be told
	 * apart from a missing value.
	 */
	private int level;
	private String contactName;
	private int industry;
	private int scale;
	private String recommanded;
	private String licenseImageUrl;
	/**
	 * Boxed so an absent rate stays null rather than reading as 0.
	 */
	private Double commissionRate;
	private String address;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public int getIndustry() {
		return industry;
	}

	public void setIndustry(int industry) {
		this.industry = industry;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public String getRecommanded() {
		return recommanded;
	}

	public void setRecommanded(String recommanded) {
		this.recommanded = recommanded;
	}

	public String getLicenseImageUrl() {
		return licenseImageUrl;
	}

	public void setLicenseImageUrl(String licenseImageUrl) {
		this.licenseImageUrl = licenseImageUrl;
	}

	public Double getCommissionRate() {
		return commissionRate;
	}

	public void setCommissionRate(Double commissionRate) {
		this.commissionRate = commissionRate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
