// Stand-in for Google Play services' maps (not served by any registry): the map's own controls, of
// which none is drawn here, so turning them on or off changes nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
