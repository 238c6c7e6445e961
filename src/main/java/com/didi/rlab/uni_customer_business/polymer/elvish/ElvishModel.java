/*
 * Data holder for a number string and a unit string. It converts to and from a string-keyed map,
 * with fromMap filling absent or null entries with empty strings and toMap writing both fields
 * back under the same keys.
 */
package com.didi.rlab.uni_customer_business.polymer.elvish;

import com.didi.flutter.uni_storage.uniapi.UniModel;

import java.util.HashMap;
import java.util.Map;

//自定义对象，实现 UniModel 的 toMap 方法，并提供 fromMap 方法
public class ElvishModel extends UniModel {
	public String number;
	public String unit;

	public ElvishModel() {

	}
	public static ElvishModel fromMap(Map<String, Object> map) {
		ElvishModel model = new ElvishModel();
		// A missing key or a null value yields "", so fields built here are never null. A value
		// that is not a String throws ClassCastException.
		model.number = map.containsKey("number") ? (map.get("number") != null ? (String)map.get("number") : "") : "";
		model.unit = map.containsKey("unit") ? (map.get("unit") != null ? (String)map.get("unit") : "") : "";
		return model;
	}

	public String getNumber() {
		return number;
	}

	public String getUnit() {
		return unit;
	}
	
	public void setNumber(String n) {
		this.number = n;
	}
	
	public void setUnit(String u) {
		this.unit = u;
	}

	@Override
	public Map<String, Object> toMap() {
		// Both keys are always written, so a model made with the no-argument constructor maps to
		// two null values.
		Map<String, Object> toMapResult = new HashMap<>();
		toMapResult.put("number", number);
		toMapResult.put("unit", unit);
		return toMapResult;
	}

}
