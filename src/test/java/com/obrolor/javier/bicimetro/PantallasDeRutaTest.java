/*
 * Drives the route screens (the tap-based and street-name route calculators, and Vallabici)
 * through Robolectric, checking the addresses, markers and lines they put on their maps. Most
 * tests first run the splash through cargarDatos, then hold the single background thread with
 * retener to show that nothing is drawn while the server is slow. They then release the latch and
 * let esperar bring the result to the main looper. Failure cases change the HTTP proxy port and
 * restore it in a finally block. The maps are read from static mapa fields, from an activity
 * field, or from the fragment found by id.
 */
package com.obrolor.javier.bicimetro;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PantallasDeRutaTest extends PruebaBase {

    /**
     * Finds the SupportMapFragment under the given id and returns its map; the cast throws if the
     * id holds another kind of fragment, and getMap throws NullPointerException if it holds none.
     */
    private GoogleMap mapaDe(android.support.v4.app.FragmentActivity actividad, int id) {
        return ((SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(id)).getMap();
    }

    @Test
    public void calculoDeRutasPorPulsacionesCalculaYBorra() throws Exception {
        // Runs the splash first, so the data it loads is in place before the route screen opens.
        cargarDatos();
        CalculoDeRutas actividad = Robolectric.buildActivity(CalculoDeRutas.class).setup().get();
        // mapa is static on the activity, so it is read only after setup has built the screen.
        GoogleMap mapa = CalculoDeRutas.mapa;
        // The my-location button uses the fix set in prepararEntorno (LAT, LON), and the screen
        // shows its street as the start.
        mapa.clickMyLocationButton();
        assertEquals("Calle Santiago", texto(actividad, R.id.desde));
        // A tap after the start is set fills the end field, hasta, with the street of the tapped
        // point.
        mapa.click(new LatLng(41.6658, -4.7152));
        assertEquals("Avenida de Palencia", texto(actividad, R.id.hasta));
        // Blocks the one background thread, so the route request cannot finish yet.
        CountDownLatch servidorLento = retener();
        actividad.findViewById(R.id.calcularruta).performClick();
        // Seven seconds of main-looper time pass with the request held; the map still has only its
        // nine earlier lines, so no route is drawn before the answer.
        pasar(7);
        assertEquals(9, mapa.getPolylines().size());
        // Releasing the latch lets the request run, and esperar lets its drawing reach the main
        // looper.
        servidorLento.countDown();
        esperar();
        // The route is the last line added; its first and last points are checked against the
        // expected ends.
        List<LatLng> ruta = ultimaLinea(mapa);
        assertPunto(41.652, -4.725, ruta.get(0));
        assertPunto(41.666, -4.715, ruta.get(ruta.size() - 1));
        // Clearing removes the route line and every marker, keeps the nine earlier lines and
        // empties the start field.
        actividad.findViewById(R.id.borrar).performClick();
        assertEquals(9, mapa.getPolylines().size());
        assertEquals(0, mapa.getMarkers().size());
        assertEquals("", texto(actividad, R.id.desde));
    }

    @Test
    public void calculoDeRutasPorCallesCalculaYBorra() throws Exception {
        cargarDatos();
        CalculoDeRutasIntCalle actividad = Robolectric.buildActivity(CalculoDeRutasIntCalle.class).setup().get();
        GoogleMap mapa = CalculoDeRutasIntCalle.mapa;
        ((EditText) actividad.findViewById(R.id.desde)).setText("Paseo de Zorrilla");
        actividad.findViewById(R.id.botondesde).performClick();
        ((EditText) actividad.findViewById(R.id.hasta)).setText("Labradores");
        actividad.findViewById(R.id.botonhasta).performClick();
        assertEquals("Calle Labradores", texto(actividad, R.id.hasta));
        CountDownLatch servidorLento = retener();
        actividad.findViewById(R.id.calcularruta).performClick();
        pasar(7);
        assertEquals(9, mapa.getPolylines().size());
        servidorLento.countDown();
        esperar();
        List<LatLng> ruta = ultimaLinea(mapa);
        assertPunto(41.645, -4.735, ruta.get(0));
        assertPunto(41.645, -4.725, ruta.get(ruta.size() - 1));
        actividad.findViewById(R.id.borrar).performClick();
        assertEquals(9, mapa.getPolylines().size());
        assertEquals("", texto(actividad, R.id.hasta));
    }

    /** "1" shows the loan points and routes to the nearest, "2" the parking. */
    @Test
    public void vallabiciMasCercano() throws Exception {
        cargarDatos();
        fijarPosicion(41.6600, -4.7210);
        // Expected end of the route for each mode; both modes end at the same point.
        double[][] fines = {{41.666, -4.715}, {41.666, -4.715}};
        // Markers expected per mode: 4 for "1" and 5 for "2".
        int[] puntos = {4, 5};
        for (int i = 0; i < 2; i++) {
            // senial2 carries the mode as a string, i + 1, giving "1" then "2".
            Intent intent = new Intent().putExtra("senial2", String.valueOf(i + 1));
            // Held before the screen opens, so its search runs in the background and cannot
            // finish; until it does, mascercano must stay disabled.
            CountDownLatch busquedaLenta = retener();
            Vallabici actividad = Robolectric.buildActivity(Vallabici.class, intent).setup().get();
            View mascercano = actividad.findViewById(R.id.mascercano);
            assertFalse(mascercano.isEnabled());
            busquedaLenta.countDown();
            esperar();
            // Read from the activity's field once the search has finished.
            GoogleMap mapa = actividad.mapavallabiciAct;
            assertEquals(puntos[i], mapa.getMarkers().size());
            CountDownLatch servidorLento = retener();
            mascercano.performClick();
            // As in the other route tests, seven seconds with the server held leave only the nine
            // earlier lines.
            pasar(7);
            assertEquals(9, mapa.getPolylines().size());
            servidorLento.countDown();
            esperar();
            List<LatLng> ruta = ultimaLinea(mapa);
            assertPunto(41.659, -4.725, ruta.get(0));
            assertPunto(fines[i][0], fines[i][1], ruta.get(ruta.size() - 1));
        }
    }

    /** Taps a start and an end, and asks for the route between them. */
    private void calcular(CalculoDeRutas actividad) {
        // The first tap, at the fix from prepararEntorno, sets the start and the second sets the
        // end, so the order matters.
        CalculoDeRutas.mapa.click(new LatLng(41.6515, -4.7279));
        CalculoDeRutas.mapa.click(new LatLng(41.6658, -4.7152));
        actividad.findViewById(R.id.calcularruta).performClick();
    }

    /** A failed request draws no earlier route, and nothing is drawn on a screen that was left. */
    @Test
    public void calculoDeRutasSinRespuestaOSinPantallaNoPinta() throws Exception {
        cargarDatos();
        // The controller is kept so that the screen can be destroyed later while a request is
        // still pending.
        ActivityController<CalculoDeRutas> control = Robolectric.buildActivity(CalculoDeRutas.class).setup();
        CalculoDeRutas actividad = control.get();
        GoogleMap mapa = CalculoDeRutas.mapa;
        calcular(actividad);
        // esperar(7) runs the background tasks and seven seconds of delayed work, so the route is
        // drawn without a latch.
        esperar(7);
        // Ten lines with points: the nine earlier ones plus the route.
        assertEquals(10, lineasConPuntos(mapa));
        actividad.findViewById(R.id.borrar).performClick();
        // A changed proxy port makes the route request fail; the finally block restores the
        // server's proxy so the later steps and tests reach it again.
        System.setProperty("http.proxyPort", "9");
        try {
            calcular(actividad);
            esperar(7);
        } finally {
            servidor.apuntarProxy();
        }
        // Only the nine earlier lines have points: any line the failed request adds is empty, and
        // the route removed by borrar is not drawn again.
        assertEquals(9, lineasConPuntos(mapa));
        actividad.findViewById(R.id.borrar).performClick();
        calcular(actividad);
        // The screen is destroyed before its request is answered; the map then keeps nine lines,
        // so nothing is drawn for a screen that is gone.
        control.pause().stop().destroy();
        esperar(7);
        assertEquals(9, mapa.getPolylines().size());
    }

    /** Without a fix the my-location button sets no start; a point with no address leaves its field empty. */
    @Test
    public void calculoDeRutasSinPosicionNiDireccion() throws Exception {
        // With no last known fix, the my-location button adds no marker.
        sinPosicion();
        CalculoDeRutas actividad = Robolectric.buildActivity(CalculoDeRutas.class).setup().get();
        CalculoDeRutas.mapa.clickMyLocationButton();
        assertTrue(CalculoDeRutas.mapa.getMarkers().isEmpty());
        // A tap still records its longitude in x1 in the asserted form, while desde stays empty
        // because this point gets no address.
        CalculoDeRutas.mapa.click(new LatLng(40.0, -3.0));
        assertEquals("x1:-3.0", CalculoDeRutas.x1);
        assertEquals("", texto(actividad, R.id.desde));
    }

    /** The same by street names, and its GPS listener goes with the screen. */
    @Test
    public void calculoDeRutasPorCallesSinPosicionNiDireccion() throws Exception {
        sinPosicion();
        // Kept so that the listeners the screen registers can be counted.
        LocationManager lm = ubicacion();
        ActivityController<CalculoDeRutasIntCalle> control = Robolectric.buildActivity(CalculoDeRutasIntCalle.class).setup();
        CalculoDeRutasIntCalle actividad = control.get();
        CalculoDeRutasIntCalle.mapa.clickMyLocationButton();
        // Without a fix x1 stays empty; after fijarPosicion the same button records the longitude,
        // and desde still stays empty.
        assertEquals("", actividad.x1);
        fijarPosicion(40.0, -3.0);
        CalculoDeRutasIntCalle.mapa.clickMyLocationButton();
        assertEquals("-3.0", actividad.x1);
        assertEquals("", texto(actividad, R.id.desde));
        // The screen registers one location listener, and destroying it removes that listener.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        control.pause().stop().destroy();
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
    }

    /** With no provider the map starts at (0,0); leaving before the route comes draws nothing. */
    @Test
    public void vallabiciSinProveedoresOAlSalir() throws Exception {
        cargarDatos();
        LocationManager lm = ubicacion();
        // Both providers are off, so the screen gets no position and its camera stays at (0,0).
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Intent intent = new Intent().putExtra("senial2", "1");
        Vallabici sinProveedores = Robolectric.buildActivity(Vallabici.class, intent).setup().get();
        assertPunto(0, 0, sinProveedores.mapavallabiciAct.getCameraPosition().target);
        // With GPS back on, a second screen is opened and its search is allowed to finish before
        // the route is asked for.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<Vallabici> control = Robolectric.buildActivity(Vallabici.class, intent).setup();
        esperar();
        GoogleMap mapa = control.get().mapavallabiciAct;
        control.get().findViewById(R.id.mascercano).performClick();
        // Destroyed before esperar(7) lets the answer come back; the map keeps its nine lines.
        control.pause().stop().destroy();
        esperar(7);
        assertEquals(9, mapa.getPolylines().size());
    }

    /** The three camera buttons of each map screen reach its handlers. */
    @Test
    public void botonesDeCamaraDeCadaMapa() throws Exception {
        // abrirMapa runs the splash first, so every screen below opens with the data loaded.
        MapaPrincipal principal = abrirMapa();
        Activity[] pantallas = {
            principal,
            Robolectric.buildActivity(CalculoDeRutas.class).setup().get(),
            Robolectric.buildActivity(CalculoDeRutasIntCalle.class).setup().get(),
            Robolectric.buildActivity(MapaRutasEstaticas.class, new Intent().putExtra("idgroup", 0)).setup().get(),
            Robolectric.buildActivity(Vallabici.class, new Intent().putExtra("senial2", "1")).setup().get(),
        };
        // Map fragment ids, in the same order as pantallas; the first three screens share
        // R.id.map.
        int[] mapas = {R.id.map, R.id.map, R.id.map, R.id.maparutasestaticas, R.id.mapavallabici};
        for (int i = 0; i < pantallas.length; i++) {
            // Every screen here is a FragmentActivity, as the cast requires.
            GoogleMap mapa = mapaDe((android.support.v4.app.FragmentActivity) pantallas[i], mapas[i]);
            // Moving the camera gives Marcar a known target, where its marker must land.
            mapa.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(41.66, -4.74)));
            conTexto(pantallas[i], "Marcar").performClick();
            assertPunto(41.66, -4.74, ultimaMarca(mapa));
            // Mi sitio moves the camera to the fix from prepararEntorno; Centrar must then move it
            // to another longitude.
            conTexto(pantallas[i], "Mi sitio").performClick();
            assertPunto(LAT, LON, mapa.getCameraPosition().target);
            conTexto(pantallas[i], "Centrar").performClick();
            assertNotEquals(LON, mapa.getCameraPosition().target.longitude, 1e-6);
        }
    }

    /**
     * The marker added last; get throws IndexOutOfBoundsException when the map has no markers.
     */
    private LatLng ultimaMarca(GoogleMap mapa) {
        return mapa.getMarkers().get(mapa.getMarkers().size() - 1).getPosition();
    }
}
