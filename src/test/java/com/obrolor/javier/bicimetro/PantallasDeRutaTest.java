package com.obrolor.javier.bicimetro;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PantallasDeRutaTest extends PruebaBase {

    private GoogleMap mapaDe(android.support.v4.app.FragmentActivity actividad, int id) {
        return ((SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(id)).getMap();
    }

    @Test
    public void calculoDeRutasPorPulsacionesCalculaYBorra() throws Exception {
        cargarDatos();
        CalculoDeRutas actividad = Robolectric.buildActivity(CalculoDeRutas.class).setup().get();
        GoogleMap mapa = CalculoDeRutas.mapa;
        mapa.clickMyLocationButton();
        assertEquals("Calle Santiago", texto(actividad, R.id.desde));
        mapa.click(new LatLng(41.6658, -4.7152));
        assertEquals("Avenida de Palencia", texto(actividad, R.id.hasta));
        actividad.findViewById(R.id.calcularruta).performClick();
        esperar(6);
        List<LatLng> ruta = ultimaLinea(mapa);
        assertPunto(41.652, -4.725, ruta.get(0));
        assertPunto(41.666, -4.715, ruta.get(ruta.size() - 1));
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
        actividad.findViewById(R.id.calcularruta).performClick();
        esperar(6);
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
        double[][] fines = {{41.666, -4.715}, {41.666, -4.715}};
        int[] puntos = {4, 5};
        for (int i = 0; i < 2; i++) {
            Intent intent = new Intent().putExtra("senial2", String.valueOf(i + 1));
            Vallabici actividad = Robolectric.buildActivity(Vallabici.class, intent).setup().get();
            esperar();
            GoogleMap mapa = actividad.mapavallabiciAct;
            assertEquals(puntos[i], mapa.getMarkers().size());
            actividad.findViewById(R.id.mascercano).performClick();
            esperar(6);
            List<LatLng> ruta = ultimaLinea(mapa);
            assertPunto(41.659, -4.725, ruta.get(0));
            assertPunto(fines[i][0], fines[i][1], ruta.get(ruta.size() - 1));
        }
    }

    /** The three camera buttons of each map screen reach its handlers. */
    @Test
    public void botonesDeCamaraDeCadaMapa() throws Exception {
        MapaPrincipal principal = abrirMapa();
        Activity[] pantallas = {
            principal,
            Robolectric.buildActivity(CalculoDeRutas.class).setup().get(),
            Robolectric.buildActivity(CalculoDeRutasIntCalle.class).setup().get(),
            Robolectric.buildActivity(MapaRutasEstaticas.class, new Intent().putExtra("idgroup", 0)).setup().get(),
            Robolectric.buildActivity(Vallabici.class, new Intent().putExtra("senial2", "1")).setup().get(),
        };
        int[] mapas = {R.id.map, R.id.map, R.id.map, R.id.maparutasestaticas, R.id.mapavallabici};
        for (int i = 0; i < pantallas.length; i++) {
            GoogleMap mapa = mapaDe((android.support.v4.app.FragmentActivity) pantallas[i], mapas[i]);
            mapa.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(41.66, -4.74)));
            conTexto(pantallas[i], "Marcar").performClick();
            assertPunto(41.66, -4.74, ultimaMarca(mapa));
            conTexto(pantallas[i], "Mi sitio").performClick();
            assertPunto(LAT, LON, mapa.getCameraPosition().target);
            conTexto(pantallas[i], "Centrar").performClick();
            assertNotEquals(LON, mapa.getCameraPosition().target.longitude, 1e-6);
        }
    }

    private LatLng ultimaMarca(GoogleMap mapa) {
        return mapa.getMarkers().get(mapa.getMarkers().size() - 1).getPosition();
    }
}
