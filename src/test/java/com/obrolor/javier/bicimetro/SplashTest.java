package com.obrolor.javier.bicimetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashTest extends PruebaBase {

    @Test
    public void enLineaCargaPuntosCarrilesYAbreElMapa() throws Exception {
        ActivityController<MainActivityMenu> splash = Robolectric.buildActivity(MainActivityMenu.class).setup();
        esperar();
        Intent siguiente = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MapaPrincipal.class.getName(), siguiente.getComponent().getClassName());
        MapaPrincipal mapa = Robolectric.buildActivity(MapaPrincipal.class, siguiente).setup().get();
        esperar(3);
        assertTrue(splash.get().isFinishing());
        assertEquals(4, MainActivityMenu.logitudprestamo);
        System.out.println("markers " + MapaPrincipal.mapa.getMarkers().size() + " lines " + MapaPrincipal.mapa.getPolylines().size());
    }
}
