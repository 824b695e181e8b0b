// Stand-in for Google Play services' places API (not served by any registry): only the type that
// MainActivityMenu names.
package com.google.android.gms.location.places;

/**
 * Empty here; the real Place has getters such as getLatLng.
 */
public interface Place {
}
