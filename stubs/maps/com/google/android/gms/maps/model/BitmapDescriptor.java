// Stand-in for Google Maps' BitmapDescriptor: the marker image, as a drawable resource.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

    public final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
