/*
 * Enum of the general-data table's column names. getByKey finds a constant from its column name
 * through a map built once at class load, and returns null for any unknown name.
 */
package com.mirarix.bcw.constants;

import java.util.HashMap;
import java.util.Map;

public enum EDatabaseConstants {
	TABLE_GENERAL_DATA_COL_VARIABLE("VARIABLE"),
	TABLE_GENERAL_DATA_COL_VALUE("VALUE");
	
	EDatabaseConstants(String value){
		this.value = value;
	}
	
	public static EDatabaseConstants getByKey(String key) {
		return keyValueMap.get(key);
	}
	
	
	private String value;
	
	private static Map<String, EDatabaseConstants> keyValueMap = new HashMap<String, EDatabaseConstants>();
	static {
		for (EDatabaseConstants constant : values()) {
			keyValueMap.put(constant.getValue(), constant);
		}
	}
	
	public String getValue(){
		return value;
	}
	
}
