// Stand-in for Google Maps' PolylineOptions: a line through the points, in one colour.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();
    private int color;

    public PolylineOptions addAll(Iterable<LatLng> pontos) {
        for (LatLng ponto : pontos) {
            points.add(ponto);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
