/*
 * Value holder for one searched place: its district, address name, distance text and a LatLonPoint
 * from the map services library. It has no logic. Every field stays null until set, and the
 * distance is kept as text, not as a number.
 */
package cn.com.tordavia.hourw.biz.entity;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

import com.amap.api.services.core.LatLonPoint;

public class PoiWorkSearchEntity extends BaseEntity {
	private String District;

	private String addressName;

	private LatLonPoint point;

	private String distance;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistrict() {
		return District;
	}

	public void setDistrict(String district) {
		District = district;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public void setPoint(LatLonPoint point) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}

}
