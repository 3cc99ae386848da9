package com.quasavo.merumobile;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * The meter's arithmetic (DBAdapter): each window of three fixes books the distance from the
 * first to the third, capped at 0.03 km a second, or waiting; the fare totals grow only while the
 * meter is hired, and the trip end reads them once.
 */
public class DBAdapterTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private DBAdapter meter;
    private long time = 1_700_000_000_000L;

    @Before
    public void openMeter() {
        meter = new DBAdapter(app).open();
        // The LatLonData table and the trip row are set up before the first fix or trip-end read.
        meter.intializeLatLonData();
        meter.intializetripdata("1");
    }

    private void fix(double lat, String speed, int secondsLater) {
        time += secondsLater * 1000L;
        // Each call moves the clock by secondsLater, so the time gaps below are exact.
        meter.insertLocationGps(String.valueOf(lat), "72.8295", speed, String.valueOf(time), "5");
    }

    private double tripEndKm() {
        // The trip-end read also resets the fare totals; a second call gives 0 (see the test).
        meter.gettripenddata("J1", "", "", 0, "11", app);
        return meter.daykms + meter.nightkms;
    }

    @Test
    public void hiredMeterBooksCappedDistanceAndWaitingAndTheTripEndReadsThemOnce() {
        // Status "0" is hired: the only status under which fare distance and waiting add up.
        meter.updatemeterstatus("0");
        fix(19.0000, "10", 0);
        fix(19.0005, "10", 1);
        // 0.001 degree of latitude is about 0.1112 km; the cap is 0.03 km/s * 4 s = 0.12 km.
        fix(19.0010, "10", 1);  // 0.111 km in 2 s (+2): under the cap of 0.12 km
        fix(19.0100, "10", 1);
        fix(19.0200, "10", 1);  // 2.1 km in 2 s (+2): capped at 0.12 km
        fix(19.0200, "0", 1);
        fix(19.0200, "0", 1);   // speeds 10, 0, 0: moving, 0 km
        fix(19.0200, "0", 1);
        fix(19.0200, "0", 1);   // standing: 2 s of waiting
        fix(19.0210, "10", 10);
        fix(19.0220, "10", 10); // GPS lost for 20 s (+2): 0.222 km, under the cap of 0.66, and 22 s of waiting

        // 0.1112 + 0.12 + 0.2224 = 0.4536 km booked.
        assertEquals(0.1112 + 0.12 + 0.2224, meter.getgpskm(), 0.001);
        // The trip end reports 0.4536 km as 0.45 km.
        assertEquals(0.45, tripEndKm(), 1e-9);
        // Waiting: 2 s standing plus 22 s of lost GPS = 24 s.
        assertEquals(24, meter.daywaiting + meter.nightwaiting);
        assertEquals(0, tripEndKm(), 0);
        assertEquals(0, meter.daywaiting + meter.nightwaiting);
    }

    /** A trip leaving the night (23-5) is split at 05:00: 04:00 to 06:00 today over 60 km books 30 km each. */
    @Test
    public void tripLeavingTheNightIsSplitAtItsEnd() {
        Calendar day = Calendar.getInstance();
        // Local time today, 04:00 to 06:00: 1 h of night before 05:00 and 1 h of day after, so 60
        // km splits 30/30.
        day.set(Calendar.HOUR_OF_DAY, 4);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        new S2RDBHelper(app).insertUpdateTSTE("J2", null, null, start, start + 2 * 3600_000L, null, null, -1, -1, -1, 60, -1, 2);

        meter.gettripenddata("J2", "", "", 0, "11", app);
        assertEquals(30, meter.nightkms, 0.01);
        assertEquals(30, meter.daykms, 0.01);
    }

    @Test
    public void meterNotHiredCountsKmButNoFare() {
        // Status "1" is not hired: gpskm still adds 0.1112 km, but the trip end books none of it.
        meter.updatemeterstatus("1");
        fix(19.0000, "10", 0);
        fix(19.0005, "10", 1);
        fix(19.0010, "10", 1);

        assertEquals(0.1112, meter.getgpskm(), 0.001);
        assertEquals(0, tripEndKm(), 0);
    }
}
