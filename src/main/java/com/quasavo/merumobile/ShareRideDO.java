/*
 * Holds ShareMeruDO records keyed by string, kept in insertion order and serializable as one
 * object.
 */
package com.quasavo.merumobile;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ShareRideDO implements Serializable {

    public LinkedHashMap<String, ShareMeruDO> linkedHashMap;
}
