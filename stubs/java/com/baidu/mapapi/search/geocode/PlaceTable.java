/*
 * Part of the Baidu map stand-in (not an SDK class): the place table that GeoCoder and
 * LocationClient answer from, read from places.txt on the class path (stubs/data). One place a
 * line, tab-separated: city, name, full address, latitude, longitude (BD-09); '#' starts a comment.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class PlaceTable {
    private static List<Place> places;

    public static class Place {
        public final String city;
        public final String name;
        public final String address;
        public final LatLng location;

        Place(String city, String name, String address, LatLng location) {
            this.city = city;
            this.name = name;
            this.address = address;
            this.location = location;
        }
    }

    public static synchronized List<Place> all() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(
                        PlaceTable.class.getResourceAsStream("/places.txt"), "UTF-8"));
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    list.add(new Place(f[0], f[1], f[2],
                            new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]))));
                }
                in.close();
            } catch (IOException e) {
                throw new IllegalStateException("places.txt", e);
            }
            places = list;
        }
        return places;
    }

    /** The first place in the city (or a city whose name starts with it) whose name or address holds the text. */
    static Place find(String city, String text) {
        for (Place p : all()) {
            if (p.city.startsWith(city) && (p.name.contains(text) || p.address.contains(text))) {
                return p;
            }
        }
        return null;
    }

    static Place nearest(LatLng point) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        double cos = Math.cos(Math.toRadians(point.latitude));
        for (Place p : all()) {
            double dLat = p.location.latitude - point.latitude;
            double dLng = (p.location.longitude - point.longitude) * cos;
            double d = dLat * dLat + dLng * dLng;
            if (d < bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }
}
