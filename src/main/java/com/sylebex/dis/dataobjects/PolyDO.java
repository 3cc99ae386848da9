package com.sylebex.dis.dataobjects;

import java.util.HashMap;
import java.util.List;

/**
 * This dataObject class holds a route with its distance and time.
 */
public class PolyDO {

    /**
     * A route is held as a list of segments, each a list of point maps with string keys.
     */
    List<List<HashMap<String, String>>> route;
    int distance;
    int time;
}
