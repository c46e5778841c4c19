/*
 * Wraps an org.json JSONArray. It holds the reference, not a copy, and the setter can replace it.
 */
package cn.com.tordavia.hourw.biz.event;

import org.json.JSONArray;

public class MapDataListEvent {
	private JSONArray jsonA;
	
	public MapDataListEvent(JSONArray jsonA) {
		this.jsonA = jsonA;
	}
	
	public void setJsonA(JSONArray jsonA) {
		this.jsonA = jsonA;
	}
	
	public JSONArray getJsonA() {
		return jsonA;
	}
}
