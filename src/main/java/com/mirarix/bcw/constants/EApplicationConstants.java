/*
 * Enum of named string constants, currently only the preferences name. getByKey reverse-looks up a
 * constant from its string value through a map filled once at class load, returning null for
 * unknown strings.
 */
package com.mirarix.bcw.constants;

import java.util.HashMap;
import java.util.Map;

public enum EApplicationConstants {

	PREFS_NAME("BFAConfig");
	
	EApplicationConstants(String value){
		this.value = value;
	}
	
	public static EApplicationConstants getByKey(String key) {
		return keyValueMap.get(key);
	}
	
	
	private String value;
	
	private static Map<String, EApplicationConstants> keyValueMap = new HashMap<String, EApplicationConstants>();
	static {
		for (EApplicationConstants constant : values()) {
			keyValueMap.put(constant.getValue(), constant);
		}
	}
	
	public String getValue(){
		return value;
	}
	
	/**
	 * Throws NumberFormatException when the value is not an integer, as with "BFAConfig".
	 */
	public int getIntegerValue(){
		return Integer.parseInt(value);
	}
	
}
