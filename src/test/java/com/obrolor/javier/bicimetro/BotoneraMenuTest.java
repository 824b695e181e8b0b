/*
 * Robolectric tests of the BotoneraMenu screen: with GPS off it shows the enable-GPS dialog and a
 * banner image, each button starts its expected screen or address, the banner no longer changes
 * once the activity is destroyed, and with no connection the network buttons are disabled and a
 * warning appears. pulsar clicks one button and returns the intent that click started.
 */
package com.obrolor.javier.bicimetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class BotoneraMenuTest extends PruebaBase {

    /**
     * getNextStartedActivity takes the recorded intent off the queue, so each call returns the one
     * started by this click, or null if the click started nothing.
     */
    private Intent pulsar(BotoneraMenu menu, int boton) {
        menu.findViewById(boton).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void botonesBannerYDialogos() throws Exception {
        LocationManager lm = ubicacion();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        BotoneraMenu menu = Robolectric.buildActivity(BotoneraMenu.class).setup().get();
        AlertDialog gps = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("El GPS está desactivado en su dispositivo. ¿Desea activarlo?", shadowOf(gps).getMessage().toString());
        Thread.sleep(200);
        esperar();
        assertNotNull(((ImageView) ((ImageSwitcher) menu.findViewById(R.id.imageSwitcher)).getCurrentView()).getDrawable());

        // Every button is checked on the same screen instance, one click at a time, each followed
        // by taking its intent.
        assertEquals(CalculoDeRutas.class.getName(), pulsar(menu, R.id.calculoRutas).getComponent().getClassName());
        assertEquals(Acordeon.class.getName(), pulsar(menu, R.id.rutasInteres).getComponent().getClassName());
        // The vallabici and aparcaBici buttons are told apart by the senial2 extra, "1" against
        // "2"; both open the Vallabici class, as the next check shows.
        assertEquals("1", pulsar(menu, R.id.vallabici).getStringExtra("senial2"));
        Intent aparcamientos = pulsar(menu, R.id.aparcaBici);
        assertEquals(Vallabici.class.getName(), aparcamientos.getComponent().getClassName());
        assertEquals("2", aparcamientos.getStringExtra("senial2"));
        assertEquals(Buzon.class.getName(), pulsar(menu, R.id.buzon).getComponent().getClassName());
        // The reglamento button opens an address whose data ends in .pdf instead of one of the
        // app's own screens.
        assertTrue(pulsar(menu, R.id.reglamento).getDataString().endsWith(".pdf"));
        menu.findViewById(R.id.binfo).performClick();
        AlertDialog acerca = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(menu.getString(R.string.mensajeAcerca), shadowOf(acerca).getMessage().toString());
    }

    @Test
    public void elBannerSeParaAlCerrar() throws Exception {
        ActivityController<BotoneraMenu> control = Robolectric.buildActivity(BotoneraMenu.class).setup();
        ImageSwitcher banner = (ImageSwitcher) control.get().findViewById(R.id.imageSwitcher);
        // The screen is destroyed first, then the shown child is noted and 2.7 seconds pass; if
        // the banner kept switching, the displayed child would differ by then.
        control.pause().stop().destroy();
        esperar();
        int mostrada = banner.getDisplayedChild();
        Thread.sleep(2700);
        esperar();
        assertEquals(mostrada, banner.getDisplayedChild());
    }

    @Test
    public void sinConexionLosBotonesDeRedSeApaganYSeAvisa() throws Exception {
        // Set before the activity is built, so its setup runs as if there were no connection.
        MainActivityMenu.conexion = false;
        BotoneraMenu menu = Robolectric.buildActivity(BotoneraMenu.class).setup().get();
        for (int boton : new int[] {R.id.calculoRutas, R.id.vallabici, R.id.aparcaBici, R.id.buzon, R.id.reglamento}) {
            assertFalse(menu.findViewById(boton).isEnabled());
        }
        // rutasInteres and binfo are the buttons expected to stay usable offline.
        assertTrue(menu.findViewById(R.id.rutasInteres).isEnabled());
        assertTrue(menu.findViewById(R.id.binfo).isEnabled());
        assertEquals("Aviso", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
    }
}
