package com.obrolor.javier.bicimetro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obrolor.javier.utils.ServicioCarrilBici;
import com.obrolor.javier.utils.VariablesGlobales;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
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
        servidor = ServidorMapas.arrancar();
        ejecutor = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(ejecutor);
        MainActivityMenu.conexion = true;
        MainActivityMenu.logitudprestamo = 0;
        MainActivityMenu.logitudaparcamiento = 0;
        ServicioCarrilBici.coordenadasglobalecb.clear();
        VariablesGlobales.finishSplah = true;
        VariablesGlobales.leyenda = true;
        fijarPosicion(LAT, LON);
    }

    protected void fijarPosicion(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Lets the background tasks finish and the main looper run what they post, until all is still. */
    protected void esperar() throws Exception {
        for (int i = 0; i < 4; i++) {
            ejecutor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** As esperar, then the given seconds of the app's delayed work. */
    protected void esperar(int segundos) throws Exception {
        esperar();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(segundos));
        esperar();
    }
}
