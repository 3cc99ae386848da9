package com.sylebex.dis.parser;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;
import java.util.List;

/**
 * NavigationActivity draws the route from these points. The points are those of Google's
 * documented polyline example; each step's polyline is encoded on its own, so the third point
 * starts a second step, and the path must join the steps in order.
 */
public class RouteParserTest {

    @Test
    public void decodesStepPolylinesIntoLatLngPoints() throws Exception {
        JSONObject directions = new JSONObject("{\"routes\":[{\"legs\":[{\"steps\":["
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}},"
                + "{\"polyline\":{\"points\":\"_t~fGfzxbW\"}}]}]}],\"status\":\"OK\"}");

        // parse returns one list per route. Each holds the path's points, with "lat" and "lng" as
        // decimal strings.
        List<List<HashMap<String, String>>> routes = new RouteParser().parse(directions);

        assertEquals(1, routes.size());
        List<HashMap<String, String>> path = routes.get(0);
        // The first two points come from the first step and the third from the second, in that
        // order.
        double[][] expected = {{38.5, -120.2}, {40.7, -120.95}, {43.252, -126.453}};
        assertEquals(expected.length, path.size());
        for (int i = 0; i < expected.length; i++) {
            // The values come back as strings, so they are parsed and compared within 1e-9.
            assertEquals(expected[i][0], Double.parseDouble(path.get(i).get("lat")), 1e-9);
            assertEquals(expected[i][1], Double.parseDouble(path.get(i).get("lng")), 1e-9);
        }
    }
}
