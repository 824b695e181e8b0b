package com.obrolor.javier.bicimetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.obrolor.javier.utils.ServicioRutasEstaticas;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class RutasTest extends PruebaBase {

    @Test
    public void acordeonYSegundaPestanaListanLasSieteRutas() throws Exception {
        Acordeon acordeon = Robolectric.buildActivity(Acordeon.class).setup().get();
        ExpandableListView lista = (ExpandableListView) acordeon.findViewById(R.id.listView);
        ExpandableListAdapter adaptador = lista.getExpandableListAdapter();
        assertEquals(7, adaptador.getGroupCount());
        View grupo = adaptador.getGroupView(2, false, null, new FrameLayout(acordeon));
        assertEquals(acordeon.getString(R.string.nombreruta03), ((TextView) grupo.findViewById(R.id.nombreruta)).getText().toString());
        lista.expandGroup(2);
        View descripcion = adaptador.getChildView(2, 0, true, null, new FrameLayout(acordeon));
        assertEquals(acordeon.getString(R.string.ruta03), ((TextView) descripcion).getText().toString());
        descripcion.performClick();
        Intent abierto = shadowOf(acordeon).getNextStartedActivity();
        assertEquals(MapaRutasEstaticas.class.getName(), abierto.getComponent().getClassName());
        assertEquals(2, abierto.getIntExtra("idgroup", -1));

        MapaPrincipal mapa = abrirMapa();
        ExpandableListView pestana = (ExpandableListView) mapa.findViewById(R.id.listView);
        assertEquals(7, pestana.getExpandableListAdapter().getGroupCount());
        pestana.getExpandableListAdapter().getChildView(6, 0, true, null, new FrameLayout(mapa)).performClick();
        assertEquals(6, shadowOf(mapa).getNextStartedActivity().getIntExtra("idgroup", -1));
    }

    private GoogleMap abrirRuta(int idgroup) throws Exception {
        Intent intent = new Intent().putExtra("idgroup", idgroup);
        MapaRutasEstaticas actividad = Robolectric.buildActivity(MapaRutasEstaticas.class, intent).setup().get();
        esperar(6);
        return ((SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.maparutasestaticas)).getMap();
    }

    private void comprobarRuta4(GoogleMap mapa) {
        assertEquals(10, mapa.getPolylines().size());
        List<LatLng> ruta = ultimaLinea(mapa);
        assertEquals(4, ruta.size());
        assertPunto(41.6561, -4.7402, ruta.get(0));
        assertPunto(41.6470, -4.7360, ruta.get(3));
        assertEquals(BitmapDescriptorFactory.HUE_YELLOW, mapa.getMarkers().get(0).getIcon().hue, 0);
        assertPunto(41.6470, -4.7360, mapa.getMarkers().get(1).getPosition());
    }

    @Test
    public void rutaEstaticaDelServidor() throws Exception {
        cargarDatos();
        comprobarRuta4(abrirRuta(3));
    }

    @Test
    public void rutaEstaticaSinConexionDeLaApp() throws Exception {
        cargarDatos();
        MainActivityMenu.conexion = false;
        comprobarRuta4(abrirRuta(3));
    }

    @Test
    public void listadoRutasAbreLasRutasUnoYDos() throws Exception {
        cargarDatos();
        ListadoRutas listado = Robolectric.buildActivity(ListadoRutas.class).setup().get();
        listado.findViewById(R.id.vermapa1).performClick();
        assertEquals(0, shadowOf(listado).getNextStartedActivity().getIntExtra("idgroup", -1));
        listado.findViewById(R.id.vermapa2).performClick();
        Intent segunda = shadowOf(listado).getNextStartedActivity();
        MapaRutasEstaticas actividad = Robolectric.buildActivity(MapaRutasEstaticas.class, segunda).setup().get();
        esperar(6);
        GoogleMap mapa = ((SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.maparutasestaticas)).getMap();
        assertPunto(41.6468, -4.7339, ultimaLinea(mapa).get(0));
    }

    /** Offline the route comes from jsonrutaestatica; a route with no points leaves none to draw. */
    @Test
    public void rutaEstaticaSinPuntos() throws Exception {
        MainActivityMenu.conexion = false;
        MapaRutasEstaticas.jsonrutaestatica = "{\"features\":[{\"geometry\":{\"type\":\"MultiLineString\",\"coordinates\":[[]]}}]}";
        new ServicioRutasEstaticas().ServicioRutasEstaticas(null);
        esperar();
        assertEquals(0, ServicioRutasEstaticas.longitudURL);
        assertEquals(0, ServicioRutasEstaticas.arraycoordenadasURL[0].length);
    }
}
