/*
 * Decides whether a coordinate lies in a given city by testing it against fixed rectangular
 * latitude/longitude boxes, each tagged with a city id string. getInstance builds the single
 * instance on first use, and its constructor fills the static arrboundaries list. isInCityBoundary
 * then scans that list in insertion order. Each box is a Boundary holding minimum and maximum
 * latitude and longitude in decimal degrees. The class also carries a great-circle distance helper
 * with its degree and radian conversions.
 */
package com.quasavo.merumobile.utils;

import java.util.ArrayList;

public class CityGeoBoundary {

    /**
     * Static and filled each time the private constructor runs, which getInstance does only while
     * no instance exists; anything else added here changes what isInCityBoundary sees.
     */
    public final static ArrayList<Boundary> arrboundaries = new ArrayList<Boundary>();
    private static CityGeoBoundary carpoolCityGeoBoundary;
    /**
     * Each group of four values gives a box's south-west and north-east corners in decimal
     * degrees; for example Del spans latitudes 28.272572 to 28.926439 and longitudes 76.382446 to
     * 77.640381.
     */
    double DelMinLat = 28.272572;
    double DelMinLon = 76.382446;
    double DelMaxLat = 28.926439;
    double DelMaxLon = 77.640381;

    double BlrMinLat = 12.782260;
    double BlrMinLon = 77.285857;
    double BlrMaxLat = 13.366240;
    double BlrMaxLon = 77.891479;

    double HydMinLat = 16.456990;
    double HydMinLon = 78.181630;
    double HydMaxLat = 17.663490;
    double HydMaxLon = 80.746250;

    double MumMinLat = 18.291950;
    double MumMinLon = 72.591736;
    double MumMaxLat = 19.722757;
    double MumMaxLon = 73.429443;

    double CheMinLat = 11.940190;
    double CheMinLon = 78.402300;
    double CheMaxLat = 13.304625;
    double CheMaxLon = 80.329480;

    double JaiMinLat = 24.582090;
    double JaiMinLon = 70.908510;
    double JaiMaxLat = 28.025320;
    double JaiMaxLon = 77.490680;

    double AhmMinLat = 22.500000;
    double AhmMinLon = 70.384540;
    double AhmMaxLat = 23.254360;
    double AhmMaxLon = 73.226770;

    double PunMinLat = 18.260050;
    double PunMinLon = 73.504930;
    double PunMaxLat = 18.760270;
    double PunMaxLon = 74.150420;

    double KolMinLat = 22.248840;
    double KolMinLon = 87.292240;
    double KolMaxLat = 22.982920;
    double KolMaxLon = 88.949280;

    double SurMinLat = 21.078570;
    double SurMinLon = 72.641110;
    double SurMaxLat = 21.28106;
    double SurMaxLon = 73.00141;

    double VadMinLat = 22.053040;
    double VadMinLon = 73.064880;
    double VadMaxLat = 22.43746;
    double VadMaxLon = 73.93011;

    double ChandiMinLat = 30.408020;
    double ChandiMinLon = 76.492610;
    double ChandiMaxLat = 31.037040;
    double ChandiMaxLon = 77.103480;

    double VizagMinLat = 17.591980;
    double VizagMinLon = 83.077330;
    double VizagMaxLat = 17.982650;
    double VizagMaxLon = 83.450520;

    double KualaLumpurMinLat = 3.026385;
    double KualaLumpurMinLon = 101.686169;
    double KualaLumpurMaxLat = 3.269433;
    double KualaLumpurMaxLon = 101.753216;

    double BBSRMinLat = 20.216450;
    double BBSRMinLon = 85.751140;
    double BBSRMaxLat = 20.487760;
    double BBSRMaxLon = 85.936690;

    double MysoreMinLat = 12.127110;
    double MysoreMinLon = 76.452570;
    double MysoreMaxLat = 12.424400;
    double MysoreMaxLon = 76.859660;

    double JodhMinLat = 26.118090;
    double JodhMinLon = 72.931820;
    double JodhMaxLat = 26.448670;
    double JodhMaxLon = 73.150220;

    double UdpMinLat = 24.509410;
    double UdpMinLon = 73.638270;
    double UdpMaxLat = 24.819150;
    double UdpMaxLon = 73.902630;

    double IndMinLat = 22.524070;
    double IndMinLon = 75.706490;
    double IndMaxLat = 22.985620;
    double IndMaxLon = 76.076480;

    double LudMinLat = 30.844560;
    double LudMinLon = 75.763100;
    double LudMaxLat = 30.958740;
    double LudMaxLon = 75.975380;


    double KochiMinLat = 9.491138;
    double KochiMinLon = 76.224340;
    double KochiMaxLat = 10.159990;
    double KochiMaxLon = 76.449970;

    double CmbtMinLat = 10.899050;
    double CmbtMinLon = 76.842320;
    double CmbtMaxLat = 11.232200;
    double CmbtMaxLon = 77.267010;


    /**
     * Boxes may overlap: Jodhpur's and most of Udaipur's lie inside Jaipur's.
     */
    private CityGeoBoundary() {
        // The add order sets the scan order in isInCityBoundary. Arguments must stay in min lat,
        // min lon, max lat, max lon order, because a box with a min and max swapped can never
        // strictly contain a point.
        arrboundaries.add(new Boundary(DelMinLat, DelMinLon,
                DelMaxLat, DelMaxLon, "3"));
        arrboundaries.add(new Boundary(BlrMinLat, BlrMinLon,
                BlrMaxLat, BlrMaxLon, "5"));
        arrboundaries.add(new Boundary(HydMinLat, HydMinLon,
                HydMaxLat, HydMaxLon, "4"));
        arrboundaries.add(new Boundary(MumMinLat, MumMinLon,
                MumMaxLat, MumMaxLon, "1"));
        arrboundaries.add(new Boundary(CheMinLat, CheMinLon,
                CheMaxLat, CheMaxLon, "17"));
        arrboundaries.add(new Boundary(JaiMinLat, JaiMinLon,
                JaiMaxLat, JaiMaxLon, "10"));
        arrboundaries.add(new Boundary(AhmMinLat, AhmMinLon,
                AhmMaxLat, AhmMaxLon, "14"));
        arrboundaries.add(new Boundary(PunMinLat, PunMinLon,
                PunMaxLat, PunMaxLon, "6"));
        arrboundaries.add(new Boundary(KolMinLat, KolMinLon,
                KolMaxLat, KolMaxLon, "33"));
        arrboundaries.add(new Boundary(SurMinLat, SurMinLon,
                SurMaxLat, SurMaxLon, "31"));
        arrboundaries.add(new Boundary(VadMinLat, VadMinLon,
                VadMaxLat, VadMaxLon, "30"));
        arrboundaries.add(new Boundary(ChandiMinLat, ChandiMinLon,
                ChandiMaxLat, ChandiMaxLon, "37"));
        arrboundaries.add(new Boundary(VizagMinLat, VizagMinLon,
                VizagMaxLat, VizagMaxLon, "39"));


        arrboundaries.add(new Boundary(KualaLumpurMinLat, KualaLumpurMinLon,
                KualaLumpurMaxLat, KualaLumpurMaxLon, "50"));
        arrboundaries.add(new Boundary(BBSRMinLat, BBSRMinLon,
                BBSRMaxLat, BBSRMaxLon, "47"));
        arrboundaries.add(new Boundary(MysoreMinLat, MysoreMinLon,
                MysoreMaxLat, MysoreMaxLon, "48"));
        arrboundaries.add(new Boundary(JodhMinLat, JodhMinLon,
                JodhMaxLat, JodhMaxLon, "55"));
        arrboundaries.add(new Boundary(UdpMinLat, UdpMinLon,
                UdpMaxLat, UdpMaxLon, "53"));
        arrboundaries.add(new Boundary(IndMinLat, IndMinLon,
                IndMaxLat, IndMaxLon, "56"));
        arrboundaries.add(new Boundary(LudMinLat, LudMinLon,
                LudMaxLat, LudMaxLon, "57"));
        arrboundaries.add(new Boundary(KochiMinLat, KochiMinLon, KochiMaxLat, KochiMaxLon, "64"));
        arrboundaries.add(new Boundary(CmbtMinLat, CmbtMinLon,
                CmbtMaxLat, CmbtMaxLon, "66"));


    }

    public static CityGeoBoundary getInstance() {
        // The first call builds the instance and fills the shared list; later calls return the
        // same object.
        if (carpoolCityGeoBoundary == null) {
            carpoolCityGeoBoundary = new CityGeoBoundary();
        }
        return carpoolCityGeoBoundary;
    }

    /**
     * True when a box of cityId, ignoring case, strictly contains the point.
     */
    public boolean isInCityBoundary(double lat, double lon, String cityId) {
        boolean isValid = false;
        // Stays "0" when no box contains the point, so a cityId of "0" yields true for a point
        // outside every box.
        String city = "0";
        try {
            for (Boundary b : arrboundaries) {
                // A point inside several boxes sets city again for each containing box until one
                // matches cityId.
                if ((lat > b.lat1) && (lon > b.long1) && (lat < b.lat2) && (lon < b.long2)) {
                    city = b.city;
                    // Breaking here keeps a later containing box from overwriting the match.
                    // Example: with cityId "55", a point in both the "10" and "55" boxes first
                    // sets city to "10", then "55" and stops, giving true; with cityId "3" the
                    // same point ends on "55" and gives false.
                    if (city.equalsIgnoreCase(cityId))
                        break;
                }
            }
        } catch (Exception e) {
            // An exception during the scan is only printed, and the result then rests on whatever
            // city was reached.
            e.printStackTrace();
        }
        if (city.equalsIgnoreCase(cityId)) {
            isValid = true;
            return isValid;
        } else {
            isValid = false;
            return isValid;
        }
    }

    // Great-circle distance in kilometres; the unit argument is not used
    private double distance(double lat1, double lon1, double lat2,
                            double lon2, char unit) {
        // Uses the spherical law of cosines. The arc in degrees is multiplied by 60 and by 1.1515
        // to give statute miles, then by 1.609344 to give kilometres, so one degree of arc comes
        // to about 111.19 km.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
                + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
                * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        dist = dist * 1.609344;
        return (dist);
    }

    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * A non-static inner class, so each instance needs an enclosing CityGeoBoundary, which the
     * constructor supplies through its adds.
     */
    public class Boundary {
        public double lat1;
        public double lat2;
        public double long1;
        public double long2;
        public String city;

        public Boundary(double minlat, double minlon, double maxlat, double maxlong,
                        String cityName) {
            // Fields are assigned in a different order from the parameters: minlon goes to long1
            // and maxlat to lat2, so lat1 and long1 are the minimums that isInCityBoundary
            // compares with ">".
            this.lat1 = minlat;
            this.lat2 = maxlat;
            this.long1 = minlon;
            this.long2 = maxlong;
            city = cityName;
        }

    }
}
