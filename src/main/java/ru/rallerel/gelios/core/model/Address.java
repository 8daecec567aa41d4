/*
 * Holds a JSON address result read by Gson: a formatted text address and a nested geometry whose
 * location gives lat and lng. Only getters exist, so instances are filled by Gson's reflection
 * rather than by callers.
 */
package ru.rallerel.gelios.core.model;

import com.google.gson.annotations.SerializedName;

public class Address {

    @SerializedName("formatted_address")
    private String address;

    public static class GeoPos {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }

    public static class Geometry {
        private GeoPos location;

        public GeoPos getLocation() {
            return location;
        }
    }

    private Geometry geometry;

    public String getAddress() {
        return address;
    }

    public Geometry getGeometry() {
        return geometry;
    }
}
