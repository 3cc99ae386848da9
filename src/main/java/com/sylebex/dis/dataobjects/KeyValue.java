package com.sylebex.dis.dataobjects;

/**
 * This DO class is for KeyValue map.
 * Used in sharing no of Key value pairs between activities using Bundle intent.
 */

public class KeyValue extends BaseDO {

	/**
	 * Key String.
	 */
	public String keyString;

	/**
	 * Value String. Empty if dataType is integer or long.
	 */
	public String valueString;

	/**
	 * Integer Value. -1 if dataType is String or long.
	 */
	public int valueInt;

	/**
	 * Long Value. 0 if dataType is String or integer.
	 */
	public long valueLong;

	/**
	 * Data type of the value.
	 */
	public int dataType;


	/**
	 * Constructor KeyValue with empty values.
	 */
	public KeyValue() {
		// Default marker values: an empty string, -1 for the int and 0 for the long. A dataType of
		// -1 means no type has been set.
		keyString = "";
		valueString = "";
		dataType = -1;
		valueInt = -1;
		valueLong = 0;
	}


	/**
	 * Constructor
	 * @param keyString Key string
	 * @param  value Value int
	 * @param  dataType data type
	 */
	public KeyValue(String keyString, int value, int dataType) {
		// Only the matching value field carries data. The others keep the same markers as the
		// empty constructor.
		valueString = "";
		valueLong = 0;
		this.keyString = keyString;
		this.valueInt = value;
		this.dataType = dataType;
	}


	/**
	 * Constructor
	 * @param keyString Key string
	 * @param  value Value long
	 * @param  dataType data type
	 */
	public KeyValue(String keyString, long value, int dataType) {
		valueString = "";
		valueInt = -1;
		this.keyString = keyString;
		this.valueLong = value;
		this.dataType = dataType;
	}


	/**
	 * Constructor
	 * @param keyString Key string
	 * @param  value Value string
	 * @param  dataType data type
	 */
	public KeyValue(String keyString, String value, int dataType) {
		valueInt = -1;
		valueLong = 0;
		this.keyString = keyString;
		this.valueString = value;
		this.dataType = dataType;
	}

}
