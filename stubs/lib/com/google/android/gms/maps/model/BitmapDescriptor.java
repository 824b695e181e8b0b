// Stand-in for Google Play services' maps model (not served by any registry): a marker's icon,
// either a drawable of the app or a default pin of the given hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;
    public final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
