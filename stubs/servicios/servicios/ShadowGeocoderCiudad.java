// Stand-in for the remote geocoding service behind android.location.Geocoder, which can't be had
// here: a Robolectric shadow that tests and the start register. Its data is a few streets of the
// city with their coordinates; a name finds its street, a point finds the nearest street, and a
// point far out of the city finds none.
package servicios;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowGeocoderCiudad {

    private static final Object[][] CALLES = {
        {"Calle Santiago", 41.6511, -4.7276},
        {"Paseo de Zorrilla", 41.6449, -4.7331},
        {"Avenida de Salamanca", 41.6441, -4.7442},
        {"Calle Miguel Iscar", 41.6480, -4.7281},
        {"Plaza Mayor", 41.6521, -4.7286},
        {"Paseo Isabel la Catolica", 41.6560, -4.7371},
        {"Avenida de Palencia", 41.6641, -4.7169},
        {"Calle Labradores", 41.6460, -4.7230},
    };

    /** Squared degrees, about 5 km: no street is nearer to a point out of the city. */
    private static final double FUERA = 0.05 * 0.05;

    @Implementation
    protected static boolean isPresent() {
        // Always true, unlike Geocoder, which reports whether a backend exists.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Object[] cercana = CALLES[0];
        for (Object[] calle : CALLES) {
            if (distancia(calle, latitude, longitude) < distancia(cercana, latitude, longitude)) {
                cercana = calle;
            }
        }
        List<Address> resultado = new ArrayList<Address>();
        if (distancia(cercana, latitude, longitude) < FUERA) {
            resultado.add(direccion(cercana));
        }
        return resultado;
    }

    /** The street named before the first comma, as the whole name or part of it. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        String buscada = locationName.split(",")[0].trim().toLowerCase(Locale.ROOT);
        List<Address> resultado = new ArrayList<Address>();
        for (Object[] calle : CALLES) {
            if (!buscada.isEmpty() && ((String) calle[0]).toLowerCase(Locale.ROOT).contains(buscada)
                    && resultado.size() < maxResults) {
                resultado.add(direccion(calle));
            }
        }
        return resultado;
    }

    private static double distancia(Object[] calle, double latitude, double longitude) {
        double dLat = (Double) calle[1] - latitude;
        double dLon = ((Double) calle[2] - longitude) * Math.cos(Math.toRadians(latitude));
        return dLat * dLat + dLon * dLon;
    }

    private static Address direccion(Object[] calle) {
        Address address = new Address(new Locale("es", "ES"));
        address.setAddressLine(0, (String) calle[0]);
        address.setLatitude((Double) calle[1]);
        address.setLongitude((Double) calle[2]);
        address.setLocality("Valladolid");
        return address;
    }
}
