/*
 * Exercises MainActivityMenu, the launcher splash. Online it loads the loan and parking points,
 * the lanes and the routes, then opens MapaPrincipal. With no network it shows a dialog whose
 * negative button continues offline, while the other two open wifi or roaming settings.
 * desconectar sets the same state on every NetworkInfo that the ConnectivityManager reports. The
 * last test gives the lane service a GeoJSON string directly, with conexion false.
 */
package com.obrolor.javier.bicimetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.google.android.gms.maps.model.Marker;
import com.obrolor.javier.utils.ServicioCarrilBici;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SplashTest extends PruebaBase {

    @Test
    public void enLineaCargaPuntosCarrilesYAbreElMapa() throws Exception {
        MainActivityMenu splash = Robolectric.buildActivity(MainActivityMenu.class).setup().get();
        esperar();
        Intent siguiente = shadowOf(splash).getNextStartedActivity();
        assertEquals(MapaPrincipal.class.getName(), siguiente.getComponent().getClassName());
        // The splash must be finishing once MapaPrincipal is set up, and that screen's static map
        // now holds the loaded points and lanes.
        Robolectric.buildActivity(MapaPrincipal.class, siguiente).setup();
        assertTrue(splash.isFinishing());
        // 4 loan and 5 parking points, 9 lanes; GeoJSON [lon, lat] become LatLng(lat, lon)
        assertEquals(9, MapaPrincipal.mapa.getMarkers().size());
        assertEquals(9, MapaPrincipal.mapa.getPolylines().size());
        // The first marker is the Plaza Mayor loan point, with its coordinates swapped into LatLng
        // order.
        Marker plazaMayor = MapaPrincipal.mapa.getMarkers().get(0);
        assertPunto(41.6521, -4.7286, plazaMayor.getPosition());
        assertTrue(plazaMayor.getSnippet().startsWith("Ubicacion: Plaza Mayor"));
        assertEquals(2, MainActivityMenu.arrayRuta2.length);
        assertEquals(4, MainActivityMenu.logitudarrayRuta2);
    }

    private void desconectar(boolean desconectada) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is changed, so no one of them is left in the other state.
        for (NetworkInfo red : cm.getAllNetworkInfo()) {
            shadowOf(red).setConnectionStatus(desconectada ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        }
    }

    @Test
    public void sinRedContinuarCargaElCarrilDeLaAppYAbreElMapa() throws Exception {
        desconectar(true);
        MainActivityMenu splash = Robolectric.buildActivity(MainActivityMenu.class).setup().get();
        // The splash shows its no-network dialog during setup, and its negative button continues
        // without network.
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("No dispone de acceso a internet, ¿Desea habilitarlo?", shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        esperar();
        assertFalse(MainActivityMenu.conexion);
        assertEquals(MapaPrincipal.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Offline the lanes still give 18 coordinate entries, while no loan points are loaded, so
        // logitudprestamo keeps the 0 set by prepararEntorno.
        assertEquals(18, ServicioCarrilBici.coordenadasglobalecb.size());
        assertEquals(0, MainActivityMenu.logitudprestamo);
    }

    /** Each settings button opens its settings without waiting for the network; back from them the splash starts anew. */
    @Test
    public void sinRedLosBotonesDeAjustesAbrenLosAjustes() throws Exception {
        // The positive button opens wifi settings and the neutral button data roaming settings.
        int[] botones = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL};
        String[] ajustes = {Settings.ACTION_WIFI_SETTINGS, Settings.ACTION_DATA_ROAMING_SETTINGS};
        for (int i = 0; i < 2; i++) {
            desconectar(true);
            ActivityController<MainActivityMenu> control = Robolectric.buildActivity(MainActivityMenu.class).setup();
            MainActivityMenu splash = control.get();
            AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The network comes back late, so that a click that waited for it would still end.
            Thread red = new Thread(() -> {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;
                }
                desconectar(false);
            });
            red.start();
            // The click must return while the network is still down: conectada is read before the
            // thread is stopped and must be false.
            dialogo.getButton(botones[i]).performClick();
            esperar();
            boolean conectada = MainActivityMenu.verificaConexion(splash);
            // Interrupting ends the sleep early, so the thread does not reconnect; join waits for
            // it before the network is restored below.
            red.interrupt();
            red.join();
            assertFalse(conectada);
            assertEquals(ajustes[i], shadowOf(splash).getNextStartedActivity().getAction());
            desconectar(false);
            // Back from the settings, the splash starts itself again and finishes.
            control.pause().stop().restart().start().resume();
            assertEquals(MainActivityMenu.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void elCarrilSinConexionSaltaLosTramosSinGeometria() throws Exception {
        MainActivityMenu.conexion = false;
        // The first feature has null geometry and is skipped. The second gives two points, each a
        // list with longitude first, so get(0).get(0) is -4.73 and get(1).get(1) is 41.66.
        MainActivityMenu.jsoncarrilbici = "{\"features\":[{\"geometry\":null},"
                + "{\"geometry\":{\"type\":\"MultiLineString\",\"coordinates\":[[[-4.73,41.65],[-4.72,41.66]]]}}]}";
        // Built but not set up, so no lifecycle method runs; the service call alone loads the lane
        // and opens MapaPrincipal.
        MainActivityMenu splash = Robolectric.buildActivity(MainActivityMenu.class).get();
        // With conexion false the lane comes from jsoncarrilbici and not from this URL.
        new ServicioCarrilBici().ServicioCarrilBici("http://203.0.113.10:8080/sin-uso", splash, splash);
        esperar();
        assertEquals(2, ServicioCarrilBici.coordenadasglobalecb.size());
        assertEquals("-4.73", ServicioCarrilBici.coordenadasglobalecb.get(0).get(0));
        assertEquals("41.66", ServicioCarrilBici.coordenadasglobalecb.get(1).get(1));
        assertEquals(MapaPrincipal.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
