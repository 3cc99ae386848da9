/*
 * Serializable list of past trips, each with a booking id, contact number, pickup time, addresses
 * and double coordinates. The list starts empty. PastTrips is an inner class, so each instance
 * needs an enclosing PastTripsDO, and it offers getters and setters for most fields.
 */
package com.quasavo.merumobile.dataobject;

import java.util.ArrayList;

public class PastTripsDO extends BaseDO {
    public ArrayList<PastTrips> data = new ArrayList<PastTrips>();

    public class PastTrips extends BaseDO {
        public String BookingId;
        public String CustomerContactNumber;
        public String PickupDateTime;
        public String PickupAddress;
        public String DropAddress;
        public double PickupLat;
        public double PickupLng;
        public double DropLat;
        public double DropLng;

        public String getBookingId() {
            return BookingId;
        }

        public void setBookingId(String bookingId) {
            this.BookingId = bookingId;
        }

        /**
         * Despite its name, this reads PickupDateTime, and setDateTime writes the same field.
         */
        public String getDateTime() {
            return PickupDateTime;
        }

        public void setDateTime(String dateTime) {
            this.PickupDateTime = dateTime;
        }

        /**
         * The accessor names are spelled Picup, and both of them map to the PickupAddress field.
         */
        public String getPicupAddress() {
            return PickupAddress;
        }

        public void setPicupAddress(String picupAddress) {
            this.PickupAddress = picupAddress;
        }

        public String getDropAddress() {
            return DropAddress;
        }

        public void setDropAddress(String dropAddress) {
            this.DropAddress = dropAddress;
        }

        public double getPickupLat() {
            return PickupLat;
        }

        public void setPickupLat(double pickupLat) {
            this.PickupLat = pickupLat;
        }

        public double getPickupLng() {
            return PickupLng;
        }

        public void setPickupLng(double pickupLng) {
            this.PickupLng = pickupLng;
        }

        public double getDropLat() {
            return DropLat;
        }

        public void setDropLat(double dropLat) {
            this.DropLat = dropLat;
        }

        public double getDropLng() {
            return DropLng;
        }

        public void setDropLng(double dropLng) {
            this.DropLng = dropLng;
        }

        @Override
        public String toString() {
            // For example, booking B1, time 10:00, pickup X and drop Y give "B1 data
            // time10:00PicupAddressX DropaddressY". A null field appears as the text null, and the
            // contact number and coordinates are left out.
            return BookingId + " data time" + PickupDateTime + "PicupAddress" + PickupAddress + " Dropaddress" + DropAddress;
        }
    }
}
