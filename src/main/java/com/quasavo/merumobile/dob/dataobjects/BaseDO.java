/*
 * Serializable base class that the data objects extending it inherit from.
 */
package com.quasavo.merumobile.dob.dataobjects;

import java.io.Serializable;

public class BaseDO implements Serializable{
	
	public BaseDO(){}
}
