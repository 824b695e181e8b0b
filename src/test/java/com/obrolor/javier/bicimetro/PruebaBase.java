package com.obrolor.javier.bicimetro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import com.obrolor.javier.utils.ServicioCarrilBici;
import com.obrolor.javier.utils.VariablesGlobales;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import servicios.ServidorMapas;

/**
 * What every test shares: the map server stand-in answering through the proxy setting, a GPS fix in
 * the city, the app's static state as a fresh start leaves it, and a way to let the background
 * tasks and the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    protected static final double LAT = 41.6515, LON = -4.7279;
    protected ServidorMapas servidor;
    private ExecutorService ejecutor;

    @Before
    public void prepararEntorno() throws Exception {
        // Started anew for each test.
        servidor = ServidorMapas.arrancar();
        ejecutor = Executors.newSingleThreadExecutor();
        // A single thread runs the AsyncTasks one at a time in the order they were queued, which
        // is what retener and esperar rely on.
        ShadowPausedAsyncTask.overrideExecutor(ejecutor);
        // Static fields keep their values from one test to the next, so each test resets them to
        // these.
        MainActivityMenu.conexion = true;
        MainActivityMenu.logitudprestamo = 0;
        MainActivityMenu.logitudaparcamiento = 0;
        ServicioCarrilBici.coordenadasglobalecb.clear();
        VariablesGlobales.finishSplah = true;
        VariablesGlobales.leyenda = true;
        // The screens that need a position use this fix unless a test changes it or removes it.
        fijarPosicion(LAT, LON);
    }

    /** The device's location service, whose fixes and listeners the tests set and read. */
    protected LocationManager ubicacion() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    protected void fijarPosicion(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(ubicacion()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** No fix at all, as before the first one. */
    protected void sinPosicion() {
        shadowOf(ubicacion()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
    }

    /** Holds the background tasks, as a slow server would, until the latch is counted down. */
    protected CountDownLatch retener() {
        CountDownLatch latch = new CountDownLatch(1);
        // This task holds the only background thread, so every task queued after it waits. If the
        // latch is never counted down, esperar blocks forever.
        ejecutor.submit(() -> {
            latch.await();
            return null;
        });
        return latch;
    }

    /** The given seconds of the main looper alone, with the background tasks held. */
    protected void pasar(int segundos) {
        // idleFor runs main-looper work that falls due within this time; held tasks do not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
    }

    /** Lets the background tasks finish and the main looper run what they post, until all is still. */
    protected void esperar() throws Exception {
        // Waiting on an empty task waits for every task queued before it. Four rounds cover chains
        // in which a task posts to the main looper, which queues another task, up to four hops
        // deep.
        for (int i = 0; i < 4; i++) {
            ejecutor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As esperar, then the given seconds of the app's delayed work. */
    protected void esperar(int segundos) throws Exception {
        esperar();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
        // Delayed main-looper work can start new background tasks, so these are drained again.
        esperar();
    }

    /** The splash, online, as the launcher opens it: it loads the points, lanes and routes. */
    protected MainActivityMenu cargarDatos() throws Exception {
        MainActivityMenu splash = Robolectric.buildActivity(MainActivityMenu.class).setup().get();
        esperar();
        return splash;
    }

    /** The splash and the MapaPrincipal that it opens. */
    protected MapaPrincipal abrirMapa() throws Exception {
        // getNextStartedActivity also removes the intent, so a second call returns the next one.
        Intent siguiente = shadowOf(cargarDatos()).getNextStartedActivity();
        MapaPrincipal mapa = Robolectric.buildActivity(MapaPrincipal.class, siguiente).setup().get();
        esperar(3);
        return mapa;
    }

    /** An item of MapaPrincipal's menu, chosen as the toolbar's menu hands it on. */
    protected void menu(MapaPrincipal actividad, int id) throws Exception {
        MenuItem item = ((Toolbar) actividad.findViewById(R.id.toolbar)).getMenu().findItem(id);
        // Goes through onMenuItemSelected with the options-panel feature, the same path a toolbar
        // menu click takes.
        actividad.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
    }

    /** The view of the activity that shows the given text. */
    protected View conTexto(Activity actividad, String texto) {
        return buscar(actividad.getWindow().getDecorView(), texto);
    }

    /**
     * Searches depth first and returns the first view whose whole text matches, or null when none
     * does.
     */
    private View buscar(View v, String texto) {
        if (v instanceof TextView && texto.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View encontrada = buscar(((ViewGroup) v).getChildAt(i), texto);
                if (encontrada != null) {
                    return encontrada;
                }
            }
        }
        return null;
    }

    protected String texto(Activity actividad, int id) {
        return ((TextView) actividad.findViewById(id)).getText().toString();
    }

    /** The lines of the map that have points: a failed route adds one with none. */
    protected long lineasConPuntos(GoogleMap mapa) {
        return mapa.getPolylines().stream().filter(l -> !l.getPoints().isEmpty()).count();
    }

    /** The points of the last line drawn on the map. */
    protected List<LatLng> ultimaLinea(GoogleMap mapa) {
        List<Polyline> lineas = mapa.getPolylines();
        // Throws when the map has no lines.
        return lineas.get(lineas.size() - 1).getPoints();
    }

    protected void assertPunto(double lat, double lon, LatLng punto) {
        // 1e-4 degrees of latitude is about 11 m.
        assertEquals(lat, punto.latitude, 1e-4);
        assertEquals(lon, punto.longitude, 1e-4);
    }
}
