/*
 * Robolectric tests of MapaPrincipal's map screen, working on the GoogleMap in the static
 * MapaPrincipal.mapa and on the helpers of PruebaBase. They cover the parking, loan and lane
 * layers and their checkboxes, routes from two map taps, the my-location button, typed street
 * names, the nearest loan or parking point, the shared state these flows leave in
 * VariablesGlobales, the drawer, the back key, first-time tips and the paths where the server or a
 * lookup fails. Counts checked throughout are 5 parking markers, 4 loan markers and 9 lane
 * polylines.
 */
package com.obrolor.javier.bicimetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.obrolor.javier.utils.ServicioCalculaRutas;
import com.obrolor.javier.utils.ServicioPrestCercano;
import com.obrolor.javier.utils.VariablesGlobales;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MapaPrincipalTest extends PruebaBase {

    /**
     * Read from the static field on every call rather than kept in the test, so it follows the map
     * of the screen opened last.
     */
    private GoogleMap mapa() {
        return MapaPrincipal.mapa;
    }

    /** Taps near the lanes' south-west and north-east corners, and waits for the route. */
    private void pulsarOrigenYDestino() throws Exception {
        // The first tap sets the origin and the second the destination, which starts the route
        // request.
        mapa().click(new LatLng(41.6452, -4.7449));
        mapa().click(new LatLng(41.6658, -4.7152));
        esperar();
    }

    @Test
    public void capasEtiquetasYLeyenda() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        Marker prestamo = mapa().getMarkers().get(0);
        // clickMarker returns the view built for the marker's info window; its text must equal the
        // marker's snippet.
        TextView etiqueta = (TextView) mapa().clickMarker(prestamo);
        assertEquals(prestamo.getSnippet(), etiqueta.getText().toString());

        CheckBox prestamos = (CheckBox) actividad.findViewById(R.id.checkPres);
        // Clicking unchecks the loan box: the 9 markers, 5 parking plus 4 loans, drop to 5, while
        // the 9 lane lines stay.
        prestamos.performClick();
        assertEquals(5, mapa().getMarkers().size());
        assertEquals(9, mapa().getPolylines().size());

        View leyenda = actividad.findViewById(R.id.contenedorchecks);
        // The same menu item toggles the legend, hiding it the first time and showing it the
        // second.
        menu(actividad, R.id.OculVerLeyenda);
        assertEquals(View.GONE, leyenda.getVisibility());
        menu(actividad, R.id.OculVerLeyenda);
        assertEquals(View.VISIBLE, leyenda.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Each of the eight checkbox states draws its layers: parking 5, loans 4, lanes 9 lines. */
    @Test
    public void comprobarcheckedsDibujaLasCapasMarcadas() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        CheckBox apar = actividad.chkApar, pres = actividad.chkPres, carril = actividad.chkCarril;
        // Bit 0 is parking, bit 1 loans, bit 2 lanes: state 6 checks loans and lanes, expecting 4
        // markers and 9 lines.
        for (int estado = 0; estado < 8; estado++) {
            apar.setChecked((estado & 1) != 0);
            pres.setChecked((estado & 2) != 0);
            carril.setChecked((estado & 4) != 0);
            // The redraw is requested directly once all three boxes hold their values, so each
            // assertion sees one whole combination.
            actividad.comprobarcheckeds(apar, pres, carril);
            int marcadores = (apar.isChecked() ? 5 : 0) + (pres.isChecked() ? 4 : 0);
            assertEquals("estado " + estado, marcadores, mapa().getMarkers().size());
            assertEquals("estado " + estado, carril.isChecked() ? 9 : 0, mapa().getPolylines().size());
        }
    }

    @Test
    public void rutaPulsandoEnElMapaSigueLosCarriles() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        pulsarOrigenYDestino();
        assertEquals("Avenida de Salamanca", texto(actividad, R.id.desde));
        assertEquals("Avenida de Palencia", texto(actividad, R.id.hasta));
        List<LatLng> ruta = ultimaLinea(mapa());
        // The route is the last polyline drawn; its first, second and last points are checked and
        // the third is left free.
        assertEquals(4, ruta.size());
        assertPunto(41.645, -4.745, ruta.get(0));
        assertPunto(41.652, -4.735, ruta.get(1));
        assertPunto(41.666, -4.715, ruta.get(3));
        // The progress dialog shown for the route request has to be closed once the route is in.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    /** The first tap is the origin only, the second the destination, and a third changes nothing. */
    @Test
    public void dosPulsacionesOrigenYDestino() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        mapa().click(new LatLng(41.6452, -4.7449));
        // Coordinates are kept as prefixed strings: x1 is "x1:" plus the origin longitude, and x2
        // stays "" after a single tap.
        assertEquals("x1:-4.7449", VariablesGlobales.x1);
        assertEquals("", VariablesGlobales.x2);
        mapa().click(new LatLng(41.6658, -4.7152));
        esperar();
        int marcadores = mapa().getMarkers().size();
        // A third tap is ignored: x1 and y2 keep their values and no marker is added.
        mapa().click(new LatLng(41.66, -4.73));
        esperar();
        assertEquals("x1:-4.7449", VariablesGlobales.x1);
        assertEquals("y2:41.6658", VariablesGlobales.y2);
        assertEquals(marcadores, mapa().getMarkers().size());

        // After choosing calrutint, a map tap no longer sets the origin and x1 stays empty.
        menu(actividad, R.id.calrutint);
        mapa().click(new LatLng(41.6452, -4.7449));
        assertEquals("", VariablesGlobales.x1);
    }

    @Test
    public void miPosicionEsElOrigenYCentraLaCamara() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        // The origin comes from the fix LAT, LON of PruebaBase, whose street is Calle Santiago.
        mapa().clickMyLocationButton();
        assertEquals("Calle Santiago", texto(actividad, R.id.desde));
        assertEquals("x1:" + LON, VariablesGlobales.x1);
        // The camera is moved away to 0, 0 first, so moveCamera(null) is seen bringing it back to
        // LAT, LON rather than leaving it in place.
        mapa().moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(0, 0)));
        actividad.moveCamera(null);
        assertPunto(LAT, LON, mapa().getCameraPosition().target);
    }

    @Test
    public void unaNuevaPosicionLlegaASetLocation() throws Exception {
        abrirMapa();
        // The address for the new fix is looked for in standard output, captured as UTF-8 and
        // restored in the finally even if the wait throws.
        java.io.ByteArrayOutputStream salida = new java.io.ByteArrayOutputStream();
        java.io.PrintStream antes = System.out;
        System.setOut(new java.io.PrintStream(salida, true, "UTF-8"));
        try {
            android.location.Location fix = new android.location.Location("gps");
            fix.setLatitude(41.6641);
            fix.setLongitude(-4.7169);
            shadowOf(ubicacion()).simulateLocation(fix);
            esperar();
        } finally {
            System.setOut(antes);
        }
        assertTrue(salida.toString("UTF-8").contains("Avenida de Palencia"));
    }

    @Test
    public void rutaEntreCallesEscritas() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        menu(actividad, R.id.calrutint);
        // Lower-case input is accepted, and the field is rewritten as Plaza Mayor once the street
        // is found.
        MapaPrincipal.origen.setText("plaza mayor");
        actividad.findViewById(R.id.botondesde).performClick();
        MapaPrincipal.destino.setText("Avenida de Palencia");
        actividad.findViewById(R.id.botonhasta).performClick();
        esperar();
        assertEquals("Plaza Mayor", texto(actividad, R.id.origen));
        assertEquals(View.VISIBLE, actividad.findViewById(R.id.contenedor2).getVisibility());
        List<LatLng> ruta = ultimaLinea(mapa());
        assertPunto(41.652, -4.725, ruta.get(0));
        assertPunto(41.666, -4.715, ruta.get(ruta.size() - 1));
    }

    @Test
    public void callesVaciasOIgualesAvisan() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        menu(actividad, R.id.calrutint);
        actividad.findViewById(R.id.botondesde).performClick();
        assertEquals("Introduzca la dirección de origen para poder localizar la calle", ShadowToast.getTextOfLatestToast());
        actividad.findViewById(R.id.botonhasta).performClick();
        assertEquals("Introduzca la dirección de destino para poder localizar la calle", ShadowToast.getTextOfLatestToast());
        MapaPrincipal.origen.setText("Calle Santiago");
        actividad.findViewById(R.id.botondesde).performClick();
        // "santiago" differs in text and case from "Calle Santiago" yet counts as the same street,
        // so the destination field and xi2 are left empty.
        MapaPrincipal.destino.setText("santiago");
        actividad.findViewById(R.id.botonhasta).performClick();
        assertEquals("La direccion de origen y destino no puede ser la misma", ShadowToast.getTextOfLatestToast());
        assertEquals("", texto(actividad, R.id.destino));
        assertEquals("", VariablesGlobales.xi2);
    }

    @Test
    public void prestamoMasCercano() throws Exception {
        fijarPosicion(41.6445, -4.7440);
        MapaPrincipal actividad = abrirMapa();
        // The latch is released only after pasar(3), so the nearest-loan search finishes late and
        // its result must still be drawn.
        CountDownLatch busquedaLenta = retener();
        menu(actividad, R.id.prescer);
        pasar(3);
        busquedaLenta.countDown();
        esperar();
        // The destination latitude stored by the service is 41.6449, carrying the same y2: prefix
        // as the map's globals.
        assertEquals("y2:41.6449", ServicioPrestCercano.latitudURL);
        List<LatLng> ruta = ultimaLinea(mapa());
        assertPunto(41.645, -4.745, ruta.get(0));
        assertPunto(41.645, -4.735, ruta.get(ruta.size() - 1));
        List<Marker> marcadores = mapa().getMarkers();
        // The second-to-last marker is the yellow one at the user's fix, 41.6445, -4.7440; the
        // last one is violet.
        assertEquals(BitmapDescriptorFactory.HUE_YELLOW, marcadores.get(marcadores.size() - 2).getIcon().hue, 0);
        assertPunto(41.6445, -4.7440, marcadores.get(marcadores.size() - 2).getPosition());
        assertEquals(BitmapDescriptorFactory.HUE_VIOLET, marcadores.get(marcadores.size() - 1).getIcon().hue, 0);
    }

    @Test
    public void aparcamientoMasCercano() throws Exception {
        fijarPosicion(41.6600, -4.7210);
        MapaPrincipal actividad = abrirMapa();
        menu(actividad, R.id.aparcer);
        esperar(3);
        List<LatLng> ruta = ultimaLinea(mapa());
        assertPunto(41.659, -4.725, ruta.get(0));
        assertPunto(41.666, -4.715, ruta.get(ruta.size() - 1));
        // Looking for parking leaves the parking box checked and the loan box unchecked.
        assertTrue(((CheckBox) actividad.findViewById(R.id.checkApar)).isChecked());
        assertFalse(((CheckBox) actividad.findViewById(R.id.checkPres)).isChecked());
    }

    /** Before the first fix the my-location button sets no origin, a tap still does, and the nearest-point modes say they wait. */
    @Test
    public void sinPosicionNadaFalla() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        sinPosicion();
        mapa().clickMyLocationButton();
        assertEquals("", VariablesGlobales.x1);
        mapa().click(new LatLng(41.6452, -4.7449));
        assertEquals("x1:-4.7449", VariablesGlobales.x1);
        // Toasts are reset each round, so the check cannot pass on the toast left by the previous
        // mode.
        for (int modo : new int[] {R.id.prescer, R.id.aparcer}) {
            ShadowToast.reset();
            menu(actividad, modo);
            esperar(3);
            assertEquals("Esperando la posición GPS", ShadowToast.getTextOfLatestToast());
        }
    }

    /** A point with no address, or a street that is not found, marks nothing that a redraw would need. */
    @Test
    public void sinDireccionNiCalleNoSeMarcaNada() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        mapa().click(new LatLng(40.0, -3.0));
        assertEquals("x1:-3.0", VariablesGlobales.x1);
        assertEquals("", texto(actividad, R.id.desde));
        menu(actividad, R.id.calrutint);
        MapaPrincipal.origen.setText("Calle Inexistente");
        actividad.findViewById(R.id.botondesde).performClick();
        // Turning parking off leaves exactly the 4 loan markers, which shows that neither the
        // addressless tap nor the missing street added a marker a redraw would keep.
        actividad.chkApar.performClick();
        assertEquals(4, mapa().getMarkers().size());
    }

    /** Tap-to-route mode has one GPS listener however often it is chosen, and it goes with the screen. */
    @Test
    public void unSoloEscuchadorDeGpsQueSeVaConLaPantalla() throws Exception {
        // The map is built from the intent cargarDatos started, with its controller kept so the
        // screen can later be destroyed.
        Intent siguiente = shadowOf(cargarDatos()).getNextStartedActivity();
        ActivityController<MapaPrincipal> control = Robolectric.buildActivity(MapaPrincipal.class, siguiente).setup();
        esperar(3);
        menu(control.get(), R.id.calrut);
        LocationManager lm = ubicacion();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        control.pause().stop().destroy();
        // Destroying the screen takes the count from 1 back to 0.
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
    }

    /** The nearest-point services read the longitude in lat and the latitude in lng. */
    @Test
    public void direccionesDelMasCercanoLlevanPrimeroLaLongitud() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        LatLng punto = new LatLng(41.66, -4.72);
        // MapaPrincipal and Vallabici build the same string for loans and for parking: lat=-4.72
        // holds the longitude and lng=41.66 the latitude.
        assertEquals("s?lat=-4.72&lng=41.66", actividad.parseardireccionprest("s?", punto));
        assertEquals("s?lat=-4.72&lng=41.66", actividad.parseardireccionaparca("s?", punto));
        Vallabici vallabici = new Vallabici();
        assertEquals("s?lat=-4.72&lng=41.66", vallabici.parseardireccionprest("s?", punto));
        assertEquals("s?lat=-4.72&lng=41.66", vallabici.parseardireccionaparca("s?", punto));
    }

    @Test
    public void lasDireccionesDeRutaLlevanSusPrefijos() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        // parseardireccion and CalculoDeRutas take coordinates already prefixed and join them with
        // semicolons before srsName=EPSG:4326; parseardireccion2 and CalculoDeRutasIntCalle add
        // the x1:, y1:, x2:, y2: prefixes to bare numbers.
        String esperada = "d?x1:1;y1:2;x2:3;y2:4&srsName=EPSG:4326";
        assertEquals(esperada, actividad.parseardireccion("d?", "x1:1", "y1:2", "x2:3", "y2:4"));
        assertEquals(esperada, actividad.parseardireccion2("d?", "1", "2", "3", "4"));
        assertEquals(esperada, new CalculoDeRutas().parseardireccion("d?", "x1:1", "y1:2", "x2:3", "y2:4"));
        assertEquals(esperada, new CalculoDeRutasIntCalle().parseardireccion("d?", "1", "2", "3", "4"));
    }

    @Test
    public void limpiarBorraLaRutaYLosCampos() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        pulsarOrigenYDestino();
        // Clearing returns the map to the 9 markers and 9 lines of the layers, empties both fields
        // and the globals, and resets the marker counter to "0".
        actividad.findViewById(R.id.botonwippin).performClick();
        assertEquals(9, mapa().getMarkers().size());
        assertEquals(9, mapa().getPolylines().size());
        assertEquals("", texto(actividad, R.id.desde));
        assertEquals("", texto(actividad, R.id.hasta));
        // The four globals are joined, so this string is empty only if each one is.
        assertEquals("", VariablesGlobales.x1 + VariablesGlobales.y2 + VariablesGlobales.xi1 + VariablesGlobales.yi2);
        assertEquals("0", VariablesGlobales.controlunicomarker);
        assertFalse(VariablesGlobales.pintarPlace1);
        assertEquals(View.GONE, actividad.findViewById(R.id.contenedorwippin).getVisibility());
        mapa().click(new LatLng(41.6452, -4.7449));
        // A tap after clearing sets the origin again, so the two-tap cycle starts over.
        assertEquals("x1:-4.7449", VariablesGlobales.x1);
    }

    @Test
    public void elCajonAbreLasPaginasYElBuzon() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        Toolbar barra = (Toolbar) actividad.findViewById(R.id.toolbar);
        ListView lista = (ListView) actividad.findViewById(R.id.lista);
        assertEquals(View.GONE, lista.getVisibility());
        // The navigation button has no id, so it is found as the toolbar child that is an
        // ImageButton.
        barra.getChildAt(indiceNavegacion(barra)).performClick();
        assertEquals(View.VISIBLE, lista.getVisibility());
        assertEquals(6, lista.getAdapter().getCount());
        String[] destinos = {"dirfacebook", "dirtwitter", "dirreglamento", "dirbando"};
        // Rows 1 to 4 each open a web address from a string resource and row 5 opens Buzon; row 0
        // is not tapped.
        for (int i = 1; i <= 4; i++) {
            lista.performItemClick(null, i, i);
            Intent abierto = shadowOf(actividad).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, abierto.getAction());
            // The resource is looked up by name, so the order of destinos must match rows 1 to 4.
            int id = actividad.getResources().getIdentifier(destinos[i - 1], "string", actividad.getPackageName());
            assertEquals(actividad.getString(id), abierto.getDataString());
        }
        lista.performItemClick(null, 5, 5);
        assertEquals(Buzon.class.getName(), shadowOf(actividad).getNextStartedActivity().getComponent().getClassName());
    }

    private int indiceNavegacion(Toolbar barra) {
        for (int i = 0; i < barra.getChildCount(); i++) {
            if (barra.getChildAt(i) instanceof android.widget.ImageButton) {
                return i;
            }
        }
        throw new AssertionError("sin botón de navegación");
    }

    @Test
    public void atrasPideConfirmacionParaSalir() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        // onKeyDown returns true, so back is consumed and the screen stays open until the positive
        // button of the dialog is pressed.
        assertTrue(actividad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(actividad.isFinishing());
        AlertDialog salir = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        salir.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar();
        assertTrue(actividad.isFinishing());
    }

    /** Each mode's tip shows the first time only, and its pref c1..c4 records it. */
    @Test
    public void losConsejosSalenSoloLaPrimeraVez() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        // One tip, the one under c1, is already shown by the time the map is open.
        assertEquals(1, consejos());
        int[] modos = {R.id.calrutint, R.id.prescer, R.id.aparcer};
        for (int i = 0; i < modos.length; i++) {
            menu(actividad, modos[i]);
            esperar(3);
            // calrutint writes c2, prescer c3 and aparcer c4.
            assertEquals("1", actividad.getSharedPreferences("Pref", Context.MODE_PRIVATE).getString("c" + (i + 2), ""));
        }
        assertEquals("1", actividad.getSharedPreferences("Pref", Context.MODE_PRIVATE).getString("c1", ""));
        assertEquals(4, consejos());
        menu(actividad, R.id.calrut);
        // Choosing the modes again shows no further tip, so the count stays at 4.
        menu(actividad, R.id.prescer);
        esperar(3);
        assertEquals(4, consejos());
    }

    private long consejos() {
        // Only dialogs of exactly the Dialog class count, so AlertDialog and ProgressDialog
        // instances are left out.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == Dialog.class).count();
    }

    @Test
    public void sinServidorNoSeDibujaRutaYSeCierraElDialogo() throws Exception {
        abrirMapa();
        System.setProperty("http.proxyPort", "9");
        try {
            pulsarOrigenYDestino();
        } finally {
            servidor.apuntarProxy();
        }
        // 9 lines with points means only the lane lines, with no route drawn.
        assertEquals(9, lineasConPuntos(mapa()));
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unaRutaSinCaminoNoDibujaNada() throws Exception {
        MapaPrincipal actividad = abrirMapa();
        // The request is made directly with "x1:no" as its only coordinate, which gives no path
        // back.
        new ServicioCalculaRutas().ServicioCalculaRutas(actividad.getString(R.string.dircalrutas) + "x1:no",
                actividad, actividad);
        esperar();
        assertEquals(9, lineasConPuntos(mapa()));
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
    }

    @Test
    public void createDashedLineDibujaDosTrazosPorNivelDeZoom() throws Exception {
        abrirMapa();
        // Cleared first so only the dash segments are counted.
        mapa().clear();
        mapa().moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(15));
        // At zoom 15 the line becomes 30 polylines, twice the zoom; the second starts 0.00125
        // further on each axis, at 41.64125, -4.74875, the last ends exactly at 41.67, -4.72, and
        // each segment takes the colour passed in.
        MapaPrincipal.createDashedLine(mapa(), new LatLng(41.64, -4.75), new LatLng(41.67, -4.72), 0xff0000ff);
        assertEquals(30, mapa().getPolylines().size());
        assertPunto(41.64, -4.75, mapa().getPolylines().get(0).getPoints().get(0));
        assertPunto(41.64125, -4.74875, mapa().getPolylines().get(1).getPoints().get(0));
        assertPunto(41.67, -4.72, ultimaLinea(mapa()).get(1));
        assertEquals(0xff0000ff, mapa().getPolylines().get(5).getColor());
    }
}
