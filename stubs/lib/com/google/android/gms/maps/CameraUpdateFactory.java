// Stand-in for Google Play services' maps (not served by any registry).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(target, Float.NaN);
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }

    /** Centres on the box, at the zoom where its larger side fills a 256 dp tile less the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude,
                bounds.northeast.latitude - bounds.southwest.latitude);
        // Real maps fit the map view's own size, not a fixed tile.
        float zoom = span <= 0 ? 21 : (float) Math.min(21, Math.log(360 * (256.0 - Math.min(padding, 128)) / 256 / span) / Math.log(2));
        return new CameraUpdate(bounds.getCenter(), zoom);
    }
}
