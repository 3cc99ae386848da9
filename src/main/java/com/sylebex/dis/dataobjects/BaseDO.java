package com.sylebex.dis.dataobjects;

import java.io.Serializable;

/**
 * This is a base DO class for all the other DO classes.
 * Sharing of objects between activities have been done by serializing a DO and
 * passing it as an intent object.
 */

public class BaseDO implements Serializable {
}
