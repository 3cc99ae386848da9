/*
 * Common serializable supertype with no state of its own; subclasses inherit Serializable from it.
 */
package com.quasavo.merumobile.dataobject;

import java.io.Serializable;

public class BaseDO implements Serializable {
	
}
