/*
 * Checks the fixed-route screens: the accordion list of seven routes, the same list in
 * MapaPrincipal's tab, the ListadoRutas buttons, and MapaRutasEstaticas. MapaRutasEstaticas takes
 * the route index from the idgroup extra and draws that route. A route comes from the server or,
 * when MainActivityMenu.conexion is false, without it. mapaDeRuta opens a route screen, abrirRuta
 * also lets its work finish with esperar(7), and comprobarRuta4 holds the expectations for index
 * 3. Failure cases change the proxy port and restore it in a finally block.
 */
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
import org.robolectric.shadows.ShadowProgressDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RutasTest extends PruebaBase {

    @Test
    public void acordeonYSegundaPestanaListanLasSieteRutas() throws Exception {
        // The accordion is opened without the splash; its texts are checked against string
        // resources.
        Acordeon acordeon = Robolectric.buildActivity(Acordeon.class).setup().get();
        ExpandableListView lista = (ExpandableListView) acordeon.findViewById(R.id.listView);
        ExpandableListAdapter adaptador = lista.getExpandableListAdapter();
        assertEquals(7, adaptador.getGroupCount());
        // Asked for with no view to reuse and a fresh parent, so the adapter builds a new group
        // view.
        View grupo = adaptador.getGroupView(2, false, null, new FrameLayout(acordeon));
        // Indices are zero-based against strings numbered from 01: group 2 shows nombreruta03, and
        // its child shows ruta03.
        assertEquals(acordeon.getString(R.string.nombreruta03), ((TextView) grupo.findViewById(R.id.nombreruta)).getText().toString());
        lista.expandGroup(2);
        View descripcion = adaptador.getChildView(2, 0, true, null, new FrameLayout(acordeon));
        assertEquals(acordeon.getString(R.string.ruta03), ((TextView) descripcion).getText().toString());
        // The description opens MapaRutasEstaticas with idgroup equal to the group index, 2 here;
        // the default -1 would show a missing extra.
        descripcion.performClick();
        Intent abierto = shadowOf(acordeon).getNextStartedActivity();
        assertEquals(MapaRutasEstaticas.class.getName(), abierto.getComponent().getClassName());
        assertEquals(2, abierto.getIntExtra("idgroup", -1));

        MapaPrincipal mapa = abrirMapa();
        ExpandableListView pestana = (ExpandableListView) mapa.findViewById(R.id.listView);
        assertEquals(7, pestana.getExpandableListAdapter().getGroupCount());
        // In the tab, the child of the last group, 6, opens its route with idgroup 6.
        pestana.getExpandableListAdapter().getChildView(6, 0, true, null, new FrameLayout(mapa)).performClick();
        assertEquals(6, shadowOf(mapa).getNextStartedActivity().getIntExtra("idgroup", -1));
    }

    /**
     * esperar(7) gives the screen time to request and draw its route before the map is checked.
     */
    private GoogleMap abrirRuta(int idgroup) throws Exception {
        GoogleMap mapa = mapaDeRuta(idgroup);
        esperar(7);
        return mapa;
    }

    private GoogleMap mapaDeRuta(int idgroup) {
        Intent intent = new Intent().putExtra("idgroup", idgroup);
        MapaRutasEstaticas actividad = Robolectric.buildActivity(MapaRutasEstaticas.class, intent).setup().get();
        return ((SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.maparutasestaticas)).getMap();
    }

    /**
     * Expectations for idgroup 3: ten lines, the route being the last one with four points, a
     * yellow first marker, and a second marker at the route's last point.
     */
    private void comprobarRuta4(GoogleMap mapa) {
        assertEquals(10, mapa.getPolylines().size());
        List<LatLng> ruta = ultimaLinea(mapa);
        assertEquals(4, ruta.size());
        assertPunto(41.6561, -4.7402, ruta.get(0));
        assertPunto(41.6470, -4.7360, ruta.get(3));
        // The hue is compared exactly, with a tolerance of 0.
        assertEquals(BitmapDescriptorFactory.HUE_YELLOW, mapa.getMarkers().get(0).getIcon().hue, 0);
        assertPunto(41.6470, -4.7360, mapa.getMarkers().get(1).getPosition());
    }

    /** The route is drawn when the server answers, however late. */
    @Test
    public void rutaEstaticaDelServidor() throws Exception {
        cargarDatos();
        // Held before the screen opens, so that during seven seconds of looper time only the nine
        // earlier lines exist.
        CountDownLatch servidorLento = retener();
        GoogleMap mapa = mapaDeRuta(3);
        pasar(7);
        assertEquals(9, mapa.getPolylines().size());
        servidorLento.countDown();
        esperar();
        comprobarRuta4(mapa);
    }

    /** With no answer no earlier route is drawn, and the dialog closes. */
    @Test
    public void rutaEstaticaSinServidorCierraElDialogo() throws Exception {
        cargarDatos();
        // Route 3 is drawn first, so the test can show that a failed request for route 4 does not
        // draw it again.
        abrirRuta(3);
        System.setProperty("http.proxyPort", "9");
        GoogleMap mapa;
        try {
            mapa = abrirRuta(4);
        } finally {
            servidor.apuntarProxy();
        }
        // Only the nine earlier lines and no markers, and the progress dialog is closed even
        // though the request failed.
        assertEquals(9, mapa.getPolylines().size());
        assertTrue(mapa.getMarkers().isEmpty());
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rutaEstaticaSinConexionDeLaApp() throws Exception {
        cargarDatos();
        // With conexion false the same expectations for route 3 hold without the server.
        MainActivityMenu.conexion = false;
        comprobarRuta4(abrirRuta(3));
    }

    @Test
    public void listadoRutasAbreLasRutasUnoYDos() throws Exception {
        cargarDatos();
        ListadoRutas listado = Robolectric.buildActivity(ListadoRutas.class).setup().get();
        listado.findViewById(R.id.vermapa1).performClick();
        // vermapa1 opens idgroup 0; the intent from vermapa2 is then started, and its route must
        // begin at the asserted point.
        assertEquals(0, shadowOf(listado).getNextStartedActivity().getIntExtra("idgroup", -1));
        listado.findViewById(R.id.vermapa2).performClick();
        Intent segunda = shadowOf(listado).getNextStartedActivity();
        MapaRutasEstaticas actividad = Robolectric.buildActivity(MapaRutasEstaticas.class, segunda).setup().get();
        esperar(6);
        GoogleMap mapa = ((SupportMapFragment) actividad.getSupportFragmentManager().findFragmentById(R.id.maparutasestaticas)).getMap();
        assertPunto(41.6468, -4.7339, ultimaLinea(mapa).get(0));
    }

    /**
     * Offline the route comes from jsonrutaestatica: the points of all its features, one after
     * another; a route with no points leaves none to draw.
     */
    @Test
    public void rutaEstaticaDeVariosTramosOSinPuntos() throws Exception {
        MainActivityMenu.conexion = false;
        // Two features, the first with two points and the second with one, give longitudURL 3. Row
        // 0 of arraycoordenadasURL holds longitudes and row 1 latitudes, so [0][0] is -4.73 and
        // [1][2], the third point's latitude, is 41.67.
        MapaRutasEstaticas.jsonrutaestatica = "{\"features\":[{\"geometry\":{\"type\":\"MultiLineString\",\"coordinates\":[[[-4.73,41.65],[-4.72,41.66]]]}},"
                + "{\"geometry\":{\"type\":\"MultiLineString\",\"coordinates\":[[[-4.71,41.67]]]}}]}";
        // The method named like the class is called directly, with null as its argument.
        new ServicioRutasEstaticas().ServicioRutasEstaticas(null);
        esperar();
        assertEquals(3, ServicioRutasEstaticas.longitudURL);
        assertEquals("-4.73", ServicioRutasEstaticas.arraycoordenadasURL[0][0]);
        assertEquals("41.67", ServicioRutasEstaticas.arraycoordenadasURL[1][2]);
        // One feature whose only line is empty gives length 0 and an empty row 0.
        MapaRutasEstaticas.jsonrutaestatica = "{\"features\":[{\"geometry\":{\"type\":\"MultiLineString\",\"coordinates\":[[]]}}]}";
        new ServicioRutasEstaticas().ServicioRutasEstaticas(null);
        esperar();
        assertEquals(0, ServicioRutasEstaticas.longitudURL);
        assertEquals(0, ServicioRutasEstaticas.arraycoordenadasURL[0].length);
    }
}
