/*
 * Runs the main bike map screen: a toolbar with a navigation drawer, a map tab and a route-list
 * tab, the loan, parking and lane layers, and four options-menu modes for building a route. In
 * tap-to-route mode, map taps or the own-location button give an origin and then a destination. In
 * address mode, two typed streets are geocoded. In the two nearest-point modes, the current fix
 * goes to ServicioPrestCercano or ServicioAparCercano, and the Runnable placed in their alTerminar
 * field builds the route. Every route request in this class goes through ServicioCalculaRutas with
 * a URL from a parseardireccion method, and most shared state lives in static VariablesGlobales
 * fields that comprobarcheckeds redraws from after each clear. Choosing a mode calls
 * mostrarDialogoCalculando, which first wipes that state through limpiarmapa.
 */
package com.obrolor.javier.bicimetro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obrolor.javier.menudesplazable.Item_objct;
import com.obrolor.javier.menudesplazable.NavigationAdapter;
import com.obrolor.javier.utils.MyLocationListener;
import com.obrolor.javier.utils.ServicioAparCercano;
import com.obrolor.javier.utils.ServicioCalculaRutas;
import com.obrolor.javier.utils.ServicioPrestCercano;
import com.obrolor.javier.utils.VariablesGlobales;
import com.michael.easydialog.EasyDialog;
import com.telnono.android.listview.expandable.Group;
import com.telnono.android.listview.expandable.MyExpandableListAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnMapClickListener so that onMapClick receives taps once the calrut mode registers
 * this activity with setOnMapClickListener; the other modes leave it registered but switch it off
 * through VariablesGlobales.pintarplaces.
 */
public class MapaPrincipal extends ActionBarActivity implements GoogleMap.OnMapClickListener {

    NavigationAdapter NavAdapter;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    private ListView NavList;
    private ArrayList<Item_objct> NavItms;
    private String[] titulos;
    private TypedArray NavIcons;
    /**
     * Holds this activity so the anonymous listeners and Runnables can pass it to
     * ServicioCalculaRutas, where a plain this would mean the listener object.
     */
    public Context contexto = this;
    /**
     * Kept as a field so the delayed Runnable posted in the calrut case can dismiss the same
     * dialog two seconds after it is shown.
     */
    private ProgressDialog dialog;
    /**
     * The three layer checkboxes; their eight possible on/off combinations decide which layers
     * comprobarcheckeds draws after each clear.
     */
    public CheckBox chkApar, chkPres, chkCarril;
    private Marker originMarker, destinationMarker, firstClickMarker, secondClickMarker;
    /**
     * Public and static, so it can be reached without an instance of this activity; each onCreate
     * replaces it with the map of the newest instance.
     */
    public static GoogleMap mapa;
    private DrawerLayout NavDrawerLayout;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public ServicioPrestCercano servicioPrestCercano = new ServicioPrestCercano();
    public ServicioAparCercano servicioAparCercano = new ServicioAparCercano();
    /**
     * Tap-mode fields: desde shows the origin address and hasta the destination address or a hint;
     * like the other static views, each onCreate reassigns them.
     */
    public static EditText desde;
    public static EditText hasta;
    /**
     * Address-mode fields: the user types the streets here, and obtenerCoordenadasCalle overwrites
     * them with the address line it finds.
     */
    public static EditText origen, destino;
    public static ImageButton calcularRutas;
    /**
     * Starts as the initial camera target; later each own-location origin, tapped destination or
     * geocoded street replaces it, and moveCamera(View) jumps back to the latest one.
     */
    private LatLng UPV = new LatLng(41.66001884851992, -4.734102905233255);
    /**
     * Row indices into the MainActivityMenu point arrays: row fila1 (0) is parsed as longitude,
     * row fila2 (1) as latitude, and row fila3 (2) is the text shown in the info window.
     */
    private int fila1 = 0, fila2 = 1, fila3 = 2;
    private MenuItem mItem = null;
    private TabHost tabs;
    /**
     * Static line views that the panel arrow buttons swap: containerLine1 or containerLine2 shows
     * while a panel is open, baseLine while it is collapsed.
     */
    private static View containerLine1;
    private static View containerLine2;
    private View containerLine;
    private static View baseLine;
    /**
     * Maps each loan or parking marker drawn by pintarPrestamo and pintarAparacabici to its text,
     * so MarkerInfoWindowAdapter can look it up when a marker is tapped.
     */
    private HashMap<Marker, String> mapper;
    /** The one GPS listener of tap-to-route mode; onDestroy removes it. */
    private MyLocationListener mlocListener = new MyLocationListener();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_principal);
        // Private store for the one-time tip flags c1 to c5 that mostrarDialogoCalculando reads;
        // the empty values are only staged in this shared editor and reach storage with the next
        // editor.commit, and every commit in this class happens in mostrarDialogoCalculando.
        preferences = getSharedPreferences("Pref", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putString("c1", "");
        editor.putString("c2", "");
        editor.putString("c3", "");
        editor.putString("c4", "");
        editor.putString("c5", "");
        editor.putString("c6", "");
        containerLine1 = findViewById(R.id.lineacont1);
        containerLine2 = findViewById(R.id.lineacont2);
        baseLine = findViewById(R.id.lineabase);
        mapper = new HashMap<Marker, String>();
        // Lets onMapClick place points from the start; the address and nearest-point modes set it
        // to false so map taps are ignored there.
        VariablesGlobales.pintarplaces=true;
        // The value returned by Utils.calculardimension chooses the orientation: 7 or more locks
        // landscape, anything smaller locks portrait.
        if (Utils.calculardimension(this) >= 7) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // When the flag is set, the menu activity referenced by MainActivityMenu.fa is finished.
        // The flag is then cleared so this happens once.
        if (VariablesGlobales.finishSplah) {
            MainActivityMenu.fa.finish();
        }
        VariablesGlobales.finishSplah = false;
        // An empty route array makes pintarRuta draw nothing until a new route fills it, so a
        // route from an earlier instance cannot reappear after a redraw.
        ServicioCalculaRutas.arraycoordenadasURL = new String[0][0];
        // The static placemark flags outlive this instance, so they are cleared here; otherwise
        // pintarPlaceMarks would draw points chosen on an earlier visit.
        VariablesGlobales.pintarPlace = false;
        VariablesGlobales.pintarPlace1 = false;
        VariablesGlobales.pintarPlace2 = false;
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // A toast confirms GPS is on; otherwise a dialog offers the location settings, because the
        // routing modes need a fix.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(this, "GPS is Enabled in your devide", Toast.LENGTH_SHORT).show();
        } else {
            showGPSDisabledAlertToUser();
        }
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        tb.setTitle("Bicimetro");
        tb.setNavigationIcon(R.drawable.apptheme_ic_navigation_drawer);
        tb.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getApplicationContext(), "Click", Toast.LENGTH_SHORT).show();
            }
        });
        // The header is added before setAdapter, as older ListView versions require; it takes
        // position 0, so the five menu items sit at positions 1 to 5.
        NavList = (ListView) findViewById(R.id.lista);
        View header = getLayoutInflater().inflate(R.layout.header, null);
        NavList.addHeaderView(header);
        // Titles and icons are paired by index 0 to 4; getResourceId gives -1 when an entry has no
        // resource.
        NavIcons = getResources().obtainTypedArray(R.array.navigation_iconos);
        titulos = getResources().getStringArray(R.array.nav_options);
        NavItms = new ArrayList<Item_objct>();
        NavItms.add(new Item_objct(titulos[0], NavIcons.getResourceId(0, -1)));
        NavItms.add(new Item_objct(titulos[1], NavIcons.getResourceId(1, -1)));
        NavItms.add(new Item_objct(titulos[2], NavIcons.getResourceId(2, -1)));
        NavItms.add(new Item_objct(titulos[3], NavIcons.getResourceId(3, -1)));
        NavItms.add(new Item_objct(titulos[4], NavIcons.getResourceId(4, -1)));
        // The TypedArray is recycled once the five ids have been read, as TypedArray requires; it
        // must not be used after this.
        NavIcons.recycle();
        NavAdapter = new NavigationAdapter(this, NavItms);
        NavList.setAdapter(NavAdapter);
        // The toggle links the toolbar's navigation icon to the drawer and puts the title back
        // when the drawer closes.
        mDrawerToggle =
                new ActionBarDrawerToggle(this, mDrawerLayout, tb, R.string.drawer_open,
                        R.string.drawer_close) {

                    /**
                     * Called when a drawer has settled in a completely closed state.
                     */
                    public void onDrawerClosed(View view) {
                        getSupportActionBar().setTitle("Bicimetro");
                    }

                    /**
                     * Called when a drawer has settled in a completely open state.
                     */
                    public void onDrawerOpened(View drawerView) {
                    }
                };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        setSupportActionBar(tb);
        // The checkbox fields must be set before anything calls limpiarmapa or comprobarcheckeds,
        // because both read all three boxes.
        addListenerOnChkIos();
        calcularRutas = (ImageButton) findViewById(R.id.calcularruta);
        desde = (EditText) findViewById(R.id.desde);
        hasta = (EditText) findViewById(R.id.hasta);
        origen = (EditText) findViewById(R.id.origen);
        destino = (EditText) findViewById(R.id.destino);
        // The map comes from the fragment in the layout; the camera starts on UPV at zoom 15.
        mapa = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(UPV, 15));
        // Turns on the own-location layer and its button; each routing mode installs its own click
        // handler for that button below.
        mapa.setMyLocationEnabled(true);
        mapa.getUiSettings().setZoomControlsEnabled(false);
        mapa.getUiSettings().setCompassEnabled(true);
        // Draws all three layers at start: MainActivityMenu.pintarCB with the greenway colour,
        // then the loan points, then the parking points.
        MainActivityMenu.pintarCB(mapa, getResources().getColor(R.color.greenway));
        pintarPrestamo(mapa);
        pintarAparacabici(mapa);
        // Both route panels start hidden with containerLine1 showing, until a menu mode opens one
        // of them.
        View a = findViewById(R.id.contenedor);
        View f = findViewById(R.id.contenedor2);
        a.setVisibility(View.GONE);
        f.setVisibility(View.GONE);
        containerLine1.setVisibility(View.VISIBLE);
        containerLine2.setVisibility(View.GONE);
        baseLine.setVisibility(View.GONE);
        Resources res = getResources();
        // Two tabs with icon-only indicators: tab1 holds the map and tab2 the list of routes; the
        // map tab is selected first.
        tabs = (TabHost) findViewById(android.R.id.tabhost);
        tabs.setup();
        TabHost.TabSpec spec1 = tabs.newTabSpec("mitab1");
        spec1.setContent(R.id.tab1);
        spec1.setIndicator("", res.getDrawable(R.drawable.mapping));
        tabs.addTab(spec1);
        TabHost.TabSpec spec2 = tabs.newTabSpec("mitab2");
        spec2.setContent(R.id.tab2);
        spec2.setIndicator("", res.getDrawable(R.drawable.listado));
        tabs.addTab(spec2);
        tabs.setCurrentTab(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        NavList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long id) {
                System.out.println(position);

                // Position 0 is the header and falls to default; positions 1 to 4 open a URL from
                // string resources in an external viewer, position 5 opens Buzon, and each sets
                // the title from titulos[position - 1], so position 3 shows titulos[2].
                switch (position) {
                    case 1:
                        Uri uri = Uri
                                .parse(getResources().getString(R.string.dirfacebook));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getSupportActionBar().setTitle(titulos[position - 1]);
                        startActivity(intent);
                        break;
                    case 2:
                        Uri uri2 = Uri.parse(getResources().getString(R.string.dirtwitter));
                        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                        getSupportActionBar().setTitle(titulos[position - 1]);
                        startActivity(intent2);
                        break;
                    case 3:

                        Uri uri3 = Uri.parse(getResources().getString(R.string.dirreglamento));
                        Intent intent3 = new Intent(Intent.ACTION_VIEW, uri3);
                        getSupportActionBar().setTitle(titulos[position - 1]);
                        startActivity(intent3);
                        break;
                    case 4:
                        Uri uri4 = Uri.parse(getResources().getString(R.string.dirbando));
                        Intent intent4 = new Intent(Intent.ACTION_VIEW, uri4);
                        getSupportActionBar().setTitle(titulos[position - 1]);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(MapaPrincipal.this,
                                Buzon.class);
                        getSupportActionBar().setTitle(titulos[position - 1]);
                        startActivity(intent5);
                        break;

                    default:

                }
            }
        });
        // createData fills VariablesGlobales.groups before the adapter below is built from it.
        createData();
        ExpandableListView listView = (ExpandableListView) findViewById(R.id.listView);
        MyExpandableListAdapter adapter = new MyExpandableListAdapter(this,
                VariablesGlobales.groups);
        listView.setAdapter(adapter);
        // The wipe button runs the same reset the modes use, clearing points, route and text
        // fields and then redrawing the checked layers.
        final ImageButton botonwippin = (ImageButton) findViewById(R.id.botonwippin);
        botonwippin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                limpiarmapa();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mapa_principal, menu);
        // The calrut item is run through onOptionsItemSelected as soon as the menu exists, so
        // tap-to-route mode is active without the user choosing it.
        mItem = menu.findItem(R.id.calrut);
        onOptionsItemSelected(mItem);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The drawer toggle handles the home button first; when it takes the event, no mode below
        // runs.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        Toast.makeText(this,tabs.getCurrentTab()+"",Toast.LENGTH_SHORT);
        switch (item.getItemId()) {
            case R.id.calrut:
                // A non-cancelable progress dialog is shown while the mode is set up; the Handler,
                // created on the main thread, dismisses it 2000 ms later.
                dialog = ProgressDialog.show(
                        this, "Realizando ajustes", "Espere por favor...", false,
                        false);
                dialog.show();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 2000);
                // Tap mode shows no nearest-point markers and turns map taps back on for
                // onMapClick.
                VariablesGlobales.marketmoradopres=false;
                VariablesGlobales.marketmoradoapar=false;
                VariablesGlobales.pintarplaces=true;
                // Only the first panel's arrows are in play: its down arrow is shown, and its up
                // arrow and both arrows of the second panel are hidden.
                View arriba2cal = findViewById(R.id.arriba2);
                View abajo2cal= findViewById(R.id.abajo2);
                containerLine1.setVisibility(View.VISIBLE);
                containerLine2.setVisibility(View.GONE);
                baseLine.setVisibility(View.GONE);
                arriba2cal.setVisibility(View.GONE);
                abajo2cal.setVisibility(View.GONE);
                View w=findViewById(R.id.arriba1);
                w.setVisibility(View.GONE);
                View v=findViewById(R.id.abajo1);
                v.setVisibility(View.VISIBLE);

                ImageButton bajar1 = (ImageButton) findViewById(R.id.abajo1);
                // The down arrow collapses the first panel: the panel and its down arrow are
                // hidden, and the up arrow and baseLine take their place.
                bajar1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        View a = findViewById(R.id.contenedor);
                        View c = findViewById(R.id.abajo1);
                        View w=findViewById(R.id.arriba1);
                        containerLine1.setVisibility(View.GONE);
                        containerLine2.setVisibility(View.GONE);
                        baseLine.setVisibility(View.VISIBLE);
                        w.setVisibility(View.VISIBLE);
                        c.setVisibility(View.GONE);
                        a.setVisibility(View.GONE);
                    }
                });
                ImageButton subir1 = (ImageButton) findViewById(R.id.arriba1);
                // The up arrow undoes the collapse, showing the panel, its down arrow and
                // containerLine1 again.
                subir1.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        View a = findViewById(R.id.contenedor);
                        View c = findViewById(R.id.abajo1);
                        View w=findViewById(R.id.arriba1);
                        containerLine1.setVisibility(View.VISIBLE);
                        baseLine.setVisibility(View.GONE);
                        w.setVisibility(View.GONE);
                        a.setVisibility(View.VISIBLE);
                        c.setVisibility(View.VISIBLE);
                    }
                });
                // The tip shown depends on this id, so it is set first; mostrarDialogoCalculando
                // also clears all points and the route, so the origin logic below starts from an
                // empty state.
                VariablesGlobales.id = 0;
                mostrarDialogoCalculando();
                // Marks tap mode; the address case sets this to false.
                VariablesGlobales.controlCalcular = true;
                View a = findViewById(R.id.contenedor);
                View f = findViewById(R.id.contenedor2);
                View l = findViewById(R.id.contenedorwippin);
                // INVISIBLE keeps the layout space of the hidden views, while GONE would let the
                // visible panel move into it.
                a.setVisibility(View.VISIBLE);
                l.setVisibility(View.INVISIBLE);
                f.setVisibility(View.INVISIBLE);
                LocationManager mlocManager = (LocationManager) this
                        .getSystemService(Context.LOCATION_SERVICE);
                // Each selection of this item registers the same GPS listener again, with 0 ms and
                // 0 m limits, so it gets every fix; the new request replaces the earlier one.
                mlocListener.setMapaPrincipal(this);
                mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                        mlocListener);
                // In tap mode the own-location button sets the origin: placemark1, the prefixed x1
                // and y1 strings, a yellow marker and the desde text. Setting controlunicomarker
                // to "1" makes the next map tap a destination in onMapClick. Returning true stops
                // the map's default handling, and false hands it back.
                mapa.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // Before the first fix there is no own position to take as the origin.
                        if (mapa.getMyLocation() == null) {
                            return false;
                        }
                        LatLng cur_Latlng = new LatLng(mapa.getMyLocation()
                                .getLatitude(), mapa.getMyLocation().getLongitude());
                        mapa.moveCamera(CameraUpdateFactory.newLatLng(cur_Latlng));
                        mapa.animateCamera(CameraUpdateFactory.zoomTo(15));
                        VariablesGlobales.placemark1 = cur_Latlng;
                        mapa.addMarker(new MarkerOptions()
                                .position(cur_Latlng)
                                .icon(BitmapDescriptorFactory
                                        .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
                        VariablesGlobales.controlunicomarker = "1";
                        VariablesGlobales.pintarPlace1 = true;
                        UPV = new LatLng(mapa.getMyLocation().getLatitude(), mapa
                                .getMyLocation().getLongitude());
                        // x1 and y1 carry their own "x1:" and "y1:" prefixes, as parseardireccion
                        // expects, so a longitude of 2.5 is stored as "x1:2.5".
                        VariablesGlobales.x1 = "x1:"
                                + mapa.getMyLocation().getLongitude();
                        VariablesGlobales.y1 = "y1:"
                                + mapa.getMyLocation().getLatitude();
                        VariablesGlobales.xi1 = String.valueOf(mapa.getMyLocation()
                                .getLongitude());
                        VariablesGlobales.yi2 = String.valueOf(mapa.getMyLocation()
                                .getLatitude());
                        // If reverse geocoding throws, desde keeps its old text while the marker
                        // and coordinates are still set.
                        try {
                            String nombre = escribirDireccion(mapa.getMyLocation()
                                    .getLatitude(), mapa.getMyLocation().getLongitude());
                            desde.setText(nombre);
                            hasta.setHint("Pulse sobre el mapa para elegir destino");

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                // Taps reach onMapClick from now on; the first tap sets the origin unless the
                // own-location button already did.
                mapa.setOnMapClickListener(this);

                break;

            case R.id.calrutint:
                // Map taps are switched off in address mode; the origin and destination come from
                // the typed streets instead.
                VariablesGlobales.marketmoradopres=false;
                VariablesGlobales.marketmoradoapar=false;
                VariablesGlobales.pintarplaces=false;
                // id 1 selects the address-mode tip in mostrarDialogoCalculando, which also clears
                // the map and all coordinate strings before the handlers below are set.
                VariablesGlobales.id = 1;
                mostrarDialogoCalculando();
                // Same arrow scheme as tap mode, but for the second panel: only its down arrow
                // starts visible.
                View arriba1cal = findViewById(R.id.arriba1);
                View abajo1cal= findViewById(R.id.abajo1);
                containerLine1.setVisibility(View.GONE);
                containerLine2.setVisibility(View.VISIBLE);
                baseLine.setVisibility(View.GONE);
                arriba1cal.setVisibility(View.GONE);
                abajo1cal.setVisibility(View.GONE);
                View w2=findViewById(R.id.arriba2);
                w2.setVisibility(View.GONE);
                View v2=findViewById(R.id.abajo2);
                v2.setVisibility(View.VISIBLE);

                ImageButton bajar2 = (ImageButton) findViewById(R.id.abajo2);
                // Collapses the second panel and shows baseLine and the up arrow in its place.
                bajar2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        View a = findViewById(R.id.contenedor2);
                        View c = findViewById(R.id.abajo2);
                        View w=findViewById(R.id.arriba2);
                        containerLine1.setVisibility(View.GONE);
                        containerLine2.setVisibility(View.GONE);
                        baseLine.setVisibility(View.VISIBLE);
                        w.setVisibility(View.VISIBLE);
                        c.setVisibility(View.GONE);
                        a.setVisibility(View.GONE);
                    }
                });
                ImageButton subir2 = (ImageButton) findViewById(R.id.arriba2);
                // Reopens the second panel with containerLine2 and its down arrow.
                subir2.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        View a = findViewById(R.id.contenedor2);
                        View c = findViewById(R.id.abajo2);
                        View w=findViewById(R.id.arriba2);
                        containerLine1.setVisibility(View.GONE);
                        containerLine2.setVisibility(View.VISIBLE);
                        baseLine.setVisibility(View.GONE);
                        w.setVisibility(View.GONE);
                        a.setVisibility(View.VISIBLE);
                        c.setVisibility(View.VISIBLE);
                    }
                });
                // Calculo con dos puntos
                View a2 = findViewById(R.id.contenedor);
                View f2 = findViewById(R.id.contenedor2);
                a2.setVisibility(View.INVISIBLE);
                f2.setVisibility(View.VISIBLE);
                // Marks address mode; tap mode sets this to true.
                VariablesGlobales.controlCalcular = false;
                // Here the own-location button sets only the origin: the raw xi1 and yi1 numbers,
                // without prefixes, plus placemark1, a yellow marker and the origen text. No
                // destination step follows, as taps are off in this mode.
                mapa.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        // Before the first fix there is no own position to take as the origin.
                        if (mapa.getMyLocation() == null) {
                            return false;
                        }
                        LatLng cur_Latlng = new LatLng(mapa.getMyLocation()
                                .getLatitude(), mapa.getMyLocation().getLongitude());
                        mapa.moveCamera(CameraUpdateFactory.newLatLng(cur_Latlng));
                        mapa.animateCamera(CameraUpdateFactory.zoomTo(15));
                        UPV = new LatLng(mapa.getMyLocation()
                                .getLatitude(), mapa.getMyLocation().getLongitude());
                        mapa.addMarker(new MarkerOptions()
                                .position(UPV)
                                .icon(BitmapDescriptorFactory
                                        .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
                        VariablesGlobales.pintarPlace1 = true;
                        VariablesGlobales.placemark1 = cur_Latlng;

                        VariablesGlobales.xi1 = String.valueOf(mapa.getMyLocation()
                                .getLongitude());
                        VariablesGlobales.yi1 = String.valueOf(mapa.getMyLocation()
                                .getLatitude());

                        try {
                            String nombre = escribirDireccion(mapa
                                    .getMyLocation().getLatitude(), mapa
                                    .getMyLocation().getLongitude());
                            origen.setText(nombre);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
                final ImageButton botondesde = (ImageButton) findViewById(R.id.botondesde);
                // Geocodes the typed origin and, once both ends are known, requests the route.
                botondesde.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (origen.getText().toString().equals("")) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Introduzca la direcci\u00f3n de origen para poder localizar la calle",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Geocoding runs only while at least one of the four raw coordinates
                            // is empty; once both ends are resolved, further clicks do nothing
                            // until limpiarmapa clears them. The single | evaluates all four tests
                            // but gives the same result as ||.
                            if (VariablesGlobales.xi1.equals("") | VariablesGlobales.xi2.equals("") | VariablesGlobales.yi1.equals("") | VariablesGlobales.yi2.equals("")) {
                                VariablesGlobales.calledesde = origen.getText().toString();
                                VariablesGlobales.bandera = "1";
                                // obtenerCoordenadasCalle returns "" on every path, so calledesde
                                // ends up empty; the work it does is setting xi1 and yi1,
                                // placemark1, the origen text and the yellow marker.
                                VariablesGlobales.calledesde = obtenerCoordenadasCalle(
                                        VariablesGlobales.calledesde,
                                        VariablesGlobales.bandera);
                                // Only a street that was found has a placemark to draw.
                                VariablesGlobales.pintarPlace1 = VariablesGlobales.placemark1 != null;
                                View l = findViewById(R.id.contenedorwippin);
                                l.setVisibility(View.VISIBLE);
                                // lanzarCalculo is false right after limpiarmapa, so the first
                                // origin search after a clear only geocodes; it becomes true
                                // below, and later origin searches may start the route.
                                if (VariablesGlobales.lanzarCalculo) {
                                    // After geocoding, both fields hold the address lines that
                                    // were found, so two different inputs that resolve to the same
                                    // line are also refused, and the origin is blanked.
                                    if (origen.getText().toString().equals(destino.getText().toString())) {
                                        Toast.makeText(getApplicationContext(),"La direccion de origen y destino no puede ser la misma",Toast.LENGTH_SHORT).show();
                                        origen.setText("");
                                        VariablesGlobales.yi1="";
                                        VariablesGlobales.xi1="";
                                    } else {
                                        // The route starts only when all four raw coordinates are
                                        // set, that is, after both streets have been found.
                                        if (((!VariablesGlobales.xi1.equals(""))
                                                & (!VariablesGlobales.yi1.equals(""))) & ((!VariablesGlobales.xi2.equals("")))
                                                & ((!VariablesGlobales.yi2.equals("")))) {
                                                    // parseardireccion2 adds the x1:, y1:, x2:, y2:
                                                    // prefixes itself because xi1 to yi2 hold bare
                                                    // numbers.
                                                    String direccionfinal = parseardireccion2(
                                                    VariablesGlobales.direccion2,
                                                    VariablesGlobales.xi1,
                                                    VariablesGlobales.yi1,
                                                    VariablesGlobales.xi2,
                                                    VariablesGlobales.yi2);
                                            ServicioCalculaRutas servicioCalculaRutas = new ServicioCalculaRutas();
                                            servicioCalculaRutas.ServicioCalculaRutas(
                                                    direccionfinal, contexto,
                                                    MapaPrincipal.this);
                                            // pintarPlace makes later redraws add both placemarks
                                            // again after a map clear.
                                            VariablesGlobales.pintarPlace = true;
                                        }

                                    }
                                }
                                VariablesGlobales.lanzarCalculo = true;
                            }
                        }
                    }

                });
                final ImageButton botonhasta = (ImageButton) findViewById(R.id.botonhasta);
                // Mirrors the origin button for the destination, with bandera "2"; unlike the
                // origin it does not wait for lanzarCalculo, so a destination search can start the
                // route at once.
                botonhasta.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        System.out.println("destinooooo" + destino.getText());
                        if (destino.getText().toString().equals("")) {
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Introduzca la direcci\u00f3n de destino para poder localizar la calle",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // Same rule as for the origin: nothing is looked up once all four
                            // coordinates are set.
                            if (VariablesGlobales.xi1.equals("") | VariablesGlobales.xi2.equals("") | VariablesGlobales.yi1.equals("") | VariablesGlobales.yi2.equals("")) {
                                VariablesGlobales.callehasta = destino.getText().toString();
                                VariablesGlobales.bandera = "2";
                                VariablesGlobales.callehasta = obtenerCoordenadasCalle(VariablesGlobales.callehasta, VariablesGlobales.bandera);
                                VariablesGlobales.pintarPlace2 = VariablesGlobales.placemark2 != null;
                                View l = findViewById(R.id.contenedorwippin);
                                l.setVisibility(View.VISIBLE);
                                // A destination equal to the origin text is refused, and only the
                                // destination side is cleared.
                                if (origen.getText().toString().equals(destino.getText().toString())) {
                                    Toast.makeText(getApplicationContext(),"La direccion de origen y destino no puede ser la misma",Toast.LENGTH_SHORT).show();
                                    destino.setText("");
                                    VariablesGlobales.yi2="";
                                    VariablesGlobales.xi2="";
                                } else {
                                    if (((!VariablesGlobales.xi1.equals("")) & (!VariablesGlobales.yi1.equals("")) & (!VariablesGlobales.xi2.equals(""))
                                            & (!VariablesGlobales.yi2.equals("")))) {
                                        System.out.println(VariablesGlobales.xi1);
                                        System.out.println(VariablesGlobales.yi1);
                                        System.out.println(VariablesGlobales.xi2);
                                        System.out.println(VariablesGlobales.yi2);
                                        String direccionfinal = parseardireccion2(VariablesGlobales.direccion2, VariablesGlobales.xi1, VariablesGlobales.yi1, VariablesGlobales.xi2, VariablesGlobales.yi2);
                                        ServicioCalculaRutas servicioCalculaRutas = new ServicioCalculaRutas();
                                        servicioCalculaRutas.ServicioCalculaRutas(direccionfinal, contexto, MapaPrincipal.this);
                                        View l2 = findViewById(R.id.contenedorwippin);
                                        l2.setVisibility(View.VISIBLE);
                                        VariablesGlobales.pintarPlace = true;
                                    }
                                }
                            }
                        }
                        // Set on every click, even when the field was empty, so the next origin
                        // search is allowed to start the route.
                        VariablesGlobales.lanzarCalculo = true;
                    }
                });
                break;
            case R.id.prescer:
                // Nearest-loan mode uses no panel: every line view and arrow is hidden and map
                // taps are off.
                containerLine1.setVisibility(View.GONE);
                containerLine2.setVisibility(View.GONE);
                baseLine.setVisibility(View.GONE);
                VariablesGlobales.pintarplaces=false;
                View arriba3cal = findViewById(R.id.arriba2);
                View abajo3cal= findViewById(R.id.abajo2);
                arriba3cal.setVisibility(View.GONE);
                abajo3cal.setVisibility(View.GONE);

                View arriba5cal = findViewById(R.id.arriba1);
                View abajo5cal= findViewById(R.id.abajo1);
                arriba5cal.setVisibility(View.GONE);
                abajo5cal.setVisibility(View.GONE);
                // The checkboxes are set before mostrarDialogoCalculando, whose limpiarmapa then
                // runs comprobarcheckeds with only the loan box on and redraws just that layer.
                // setChecked does not fire the click listeners, so no other redraw happens here.
                chkCarril.setChecked(false);
                chkApar.setChecked(false);
                chkPres.setChecked(true);
                // id 2 selects the loan tip.
                VariablesGlobales.id = 2;
                mostrarDialogoCalculando();
                // Without a fix there is no current position to look from.
                if (mapa.getMyLocation() == null) {
                    Toast.makeText(this, "Esperando la posici\u00f3n GPS", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The current fix is kept in VariablesGlobales so the alTerminar Runnable can
                // still read it when it runs later.
                VariablesGlobales.cur_Latlngp = new LatLng(
                        mapa.getMyLocation().getLatitude(), mapa.getMyLocation()
                        .getLongitude());
                // Like x1 and y1 in tap mode, these strings carry their "y1:" and "x1:" prefixes.
                VariablesGlobales.latcurrentp = "y1:"+String.valueOf(VariablesGlobales.cur_Latlngp.latitude);
                VariablesGlobales.loncurrentp = "x1:"+String.valueOf(VariablesGlobales.cur_Latlngp.longitude);
                View a5 = findViewById(R.id.contenedor);
                View f5 = findViewById(R.id.contenedor2);
                a5.setVisibility(View.GONE);
                f5.setVisibility(View.GONE);
                // Builds the lookup URL from the dirmascercanoprestamo string resource and the
                // current position.
                String urLp = parseardireccionprest(
                        getResources().getString(R.string.dirmascercanoprestamo),
                        VariablesGlobales.cur_Latlngp);
                // The nearest-loan lookup runs here. Its longitudURL/latitudURL are read once it
                // has found them, in alTerminar below.
                servicioPrestCercano.ServicioPrestCercano(urLp);
                // Pinta los puntos de prestamo
                for (int i = 0; i < MainActivityMenu.logitudprestamo; i++) {
                    final LatLng posicion = new LatLng(Float.parseFloat(MainActivityMenu.arrayPrestamos[fila2][i]), Float.parseFloat(MainActivityMenu.arrayPrestamos[fila1][i]));
                    mapa.addMarker(new MarkerOptions().position(posicion).title("prueba").
                            snippet(MainActivityMenu.arrayPrestamos[fila3][i]).
                            icon(BitmapDescriptorFactory.fromResource(R.drawable.prestamo)).
                            anchor(0.5f, 0.5f));
                }
                // The route to the nearest point is built once servicioPrestCercano has found it,
                // unless this screen is gone by then.
                servicioPrestCercano.alTerminar = new Runnable() {
                    @Override
                    public void run() {
                        // isDestroyed stops the Runnable from adding markers or starting a route
                        // for an activity that has already been torn down.
                        if (isDestroyed()) {
                            return;
                        }
                        // With this flag on, pintarPlaceMarks adds the VariablesGlobales.l1 and l2
                        // markers whenever the layers are redrawn.
                        VariablesGlobales.marketmoradopres = true;
                        CalculoDeRutas calculoDeRutas = new CalculoDeRutas();
                        // The route URL joins the prefixed current position with the coordinates
                        // servicioPrestCercano found.
                        String direccionfinal = calculoDeRutas.parseardireccion(getResources().getString(R.string.dircalrutas), VariablesGlobales.loncurrentp, VariablesGlobales.latcurrentp,
                                servicioPrestCercano.longitudURL, servicioPrestCercano.latitudURL);
                        ServicioCalculaRutas servicioCalculaRutas = new ServicioCalculaRutas();
                        servicioCalculaRutas.ServicioCalculaRutas(direccionfinal, contexto, MapaPrincipal.this);
                        View l = findViewById(R.id.contenedorwippin);
                        // A yellow marker shows the position the search started from.
                        mapa.addMarker(new MarkerOptions()
                                .position(VariablesGlobales.cur_Latlngp)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
                        l.setVisibility(View.VISIBLE);
                        System.out.println(direccionfinal);
                    }
                };
                break;
            case R.id.aparcer:
                // Nearest-parking mode: same panel hiding and tap blocking as loan mode.
                VariablesGlobales.pintarplaces=false;
                View arriba6cal = findViewById(R.id.arriba1);
                View abajo6cal= findViewById(R.id.abajo1);
                arriba6cal.setVisibility(View.GONE);
                abajo6cal.setVisibility(View.GONE);
                containerLine1.setVisibility(View.GONE);
                containerLine2.setVisibility(View.GONE);
                baseLine.setVisibility(View.GONE);

                View arriba4cal = findViewById(R.id.arriba2);
                View abajo4cal= findViewById(R.id.abajo2);
                arriba4cal.setVisibility(View.GONE);
                abajo4cal.setVisibility(View.GONE);
                // Only the parking box is left on, so the comprobarcheckeds pass inside
                // mostrarDialogoCalculando redraws just the parking layer.
                chkApar.setChecked(true);
                chkCarril.setChecked(false);
                chkPres.setChecked(false);
                // id 3 selects the parking tip.
                VariablesGlobales.id = 3;
                mostrarDialogoCalculando();
                if (mapa.getMyLocation() == null) {
                    Toast.makeText(this, "Esperando la posici\u00f3n GPS", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Clears the layer drawn during mostrarDialogoCalculando, so only the parking
                // markers from the loop below, the route and the start marker stay on the map.
                mapa.clear();
                VariablesGlobales.cur_Latlngp = new LatLng(
                        mapa.getMyLocation().getLatitude(), mapa.getMyLocation()
                        .getLongitude());
                VariablesGlobales.latcurrentp = "y1:"+String.valueOf(VariablesGlobales.cur_Latlngp.latitude);
                VariablesGlobales.loncurrentp = "x1:"+String.valueOf(VariablesGlobales.cur_Latlngp.longitude);
                View a6 = findViewById(R.id.contenedor);
                View f6 = findViewById(R.id.contenedor2);
                a6.setVisibility(View.GONE);
                f6.setVisibility(View.GONE);
                // Builds the lookup URL from the dirmascercanoaparcamiento string resource and the
                // current position.
                String urL = parseardireccionaparca(
                        getResources().getString(R.string.dirmascercanoaparcamiento),
                        VariablesGlobales.cur_Latlngp);
                servicioAparCercano.ServicioAparCercano(urL);
                // One parking marker per column up to MainActivityMenu.logitudaparcamiento; like
                // the loan loop, these are not recorded in mapper.
                for (int i = 0; i < MainActivityMenu.logitudaparcamiento; i++) {
                    final LatLng posicion = new LatLng(Float.parseFloat(MainActivityMenu.arrayAparcamiento[fila2][i]), Float.parseFloat(MainActivityMenu.arrayAparcamiento[fila1][i]));
                    mapa.addMarker(new MarkerOptions().position(posicion).title("prueba").
                            snippet(MainActivityMenu.arrayAparcamiento[fila3][i]).
                            icon(BitmapDescriptorFactory.fromResource(R.drawable.aparcamiento)).
                            anchor(0.5f, 0.5f));
                }
                // As in loan mode, the route is built once servicioAparCercano has found the
                // nearest point.
                servicioAparCercano.alTerminar = new Runnable() {
                    @Override
                    public void run() {
                        // Same guard as in loan mode: nothing is drawn once the activity is
                        // destroyed.
                        if (isDestroyed()) {
                            return;
                        }
                        CalculoDeRutas calculoDeRutas = new CalculoDeRutas();
                        // Makes later redraws add the l1 and l2 markers, as in loan mode.
                        VariablesGlobales.marketmoradoapar = true;
                        String direccionfinal2 = calculoDeRutas.parseardireccion(getResources().getString(R.string.dircalrutas), VariablesGlobales.loncurrentp, VariablesGlobales.latcurrentp,
                                servicioAparCercano.longitudURL, servicioAparCercano.latitudURL);
                        ServicioCalculaRutas servicioCalculaRutas = new ServicioCalculaRutas();
                        servicioCalculaRutas.ServicioCalculaRutas(direccionfinal2, contexto, MapaPrincipal.this);
                        mapa.addMarker(new MarkerOptions()
                                .position(VariablesGlobales.cur_Latlngp)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
                        View l = findViewById(R.id.contenedorwippin);
                        l.setVisibility(View.VISIBLE);
                        System.out.println(direccionfinal2);
                    }
                };
                break;
            case R.id.OculVerLeyenda:
                // VariablesGlobales.leyenda records whether the checkbox panel is shown; each
                // selection flips it. Showing the panel also pops a tip anchored to it, which
                // closes on a touch outside.
                View a10 = findViewById(R.id.contenedorchecks);
                if (VariablesGlobales.leyenda) {
                    a10.setVisibility(View.GONE);
                    VariablesGlobales.leyenda = false;
                } else {
                    a10.setVisibility(View.VISIBLE);
                    View po = findViewById(R.id.contenedorchecks);
                    EasyDialog d = new EasyDialog(this);
                    d.setLayoutResourceId(R.layout.layout_tip_image_text_leyenda)
                            .setGravity(EasyDialog.GRAVITY_BOTTOM)
                            .setBackgroundColor(getResources().getColor(R.color.blue))
                            .setLocationByAttachedView(po)
                            .setAnimationTranslationShow(EasyDialog.DIRECTION_X, 350, 400, 0)
                            .setAnimationTranslationDismiss(EasyDialog.DIRECTION_X, 350, 0, 400)
                            .setTouchOutsideDismiss(true)
                            .setMatchParent(false)
                            .setMarginLeftAndRight(24, 24)
                            .show();
                    VariablesGlobales.leyenda = true;
                }

                break;
            case R.id.action_settings:
                // Settings is handled here with no action, and the call to super is skipped.
                return true;
            default:
                break;
        }

        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each checkbox click redraws from the state of all three boxes. Click listeners fire only on
     * user taps, not on setChecked, so the mode cases can set boxes without causing extra redraws.
     */
    public void addListenerOnChkIos() {

        chkApar = (CheckBox) findViewById(R.id.checkApar);
        chkPres = (CheckBox) findViewById(R.id.checkPres);
        chkCarril = (CheckBox) findViewById(R.id.checkCarril);
        chkApar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                comprobarcheckeds(chkApar, chkPres, chkCarril);

            }
        });


        chkPres.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                comprobarcheckeds(chkApar, chkPres, chkCarril);
            }
        });


        chkCarril.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                comprobarcheckeds(chkApar, chkPres, chkCarril);

            }
        });
    }

    /**
     * The eight tests cover each on/off combination of the three boxes exactly once, so every call
     * runs exactly one block. Each block clears the map, draws the chosen layers, then the route
     * and the placemarks on top. With parking off and loans and lanes on, only the fifth block
     * runs: lanes, loans, route, placemarks.
     */
    public void comprobarcheckeds(CheckBox chkApar,
                                  CheckBox chkPres, CheckBox chkCarril) {
        // All three on: both point layers and the lane layer.
        if ((chkApar.isChecked() & chkPres.isChecked() & chkCarril
                .isChecked())) {

            mapa.clear();
            pintarPrestamo(mapa);
            pintarAparacabici(mapa);
            MainActivityMenu.pintarCB(mapa, getResources().getColor(R.color.greenway));
            pintarRuta();
            pintarPlaceMarks();

        }
        // Parking and loans, without lanes.
        if ((chkApar.isChecked() & chkPres.isChecked())
                & (!chkCarril.isChecked())) {

            mapa.clear();
            pintarPrestamo(mapa);
            pintarAparacabici(mapa);
            pintarRuta();
            pintarPlaceMarks();
        }
        // Parking and lanes, without loans.
        if ((chkApar.isChecked() & chkCarril.isChecked())
                & (!chkPres.isChecked())) {


            mapa.clear();

            pintarAparacabici(mapa);
            MainActivityMenu.pintarCB(mapa, getResources().getColor(R.color.greenway));
            pintarRuta();
            pintarPlaceMarks();
        }
        // Parking only.
        if ((chkApar.isChecked())
                & (!chkPres.isChecked()) & (!chkCarril.isChecked())) {

            mapa.clear();

            pintarAparacabici(mapa);
            pintarRuta();
            pintarPlaceMarks();
        }
        // Loans and lanes, without parking.
        if ((!chkApar.isChecked()) & (chkPres.isChecked())
                & (chkCarril.isChecked())) {

            mapa.clear();
            MainActivityMenu.pintarCB(mapa, getResources().getColor(R.color.greenway));
            pintarPrestamo(mapa);
            pintarRuta();
            pintarPlaceMarks();
        }
        // Loans only.
        if (!(chkApar.isChecked()) & (chkPres.isChecked())
                & (!chkCarril.isChecked())) {

            mapa.clear();

            pintarPrestamo(mapa);
            pintarRuta();
            pintarPlaceMarks();
        }
        // Lanes only.
        if ((!(chkApar.isChecked())) & (!(chkPres.isChecked()))
                & (chkCarril.isChecked())) {

            mapa.clear();
            MainActivityMenu.pintarCB(mapa, getResources().getColor(R.color.greenway));
            pintarRuta();
            pintarPlaceMarks();
        }
        // All off: the route and placemarks are still drawn, so a search stays visible with every
        // layer hidden.
        if (((!(chkApar.isChecked())) & (!(chkPres.isChecked())))
                & (!(chkCarril.isChecked()))) {
            mapa.clear();

            pintarRuta();
            pintarPlaceMarks();
        }

    }

    /**
     * Returns the first address line of the first reverse-geocoding result, or "" when there is
     * none. Results follow the device locale.
     */
    public String escribirDireccion(Double lat, Double lon) throws IOException {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        // At most one result is asked for; an IOException from the geocoder goes to the callers,
        // which catch it and keep their text field unchanged.
        List<Address> list = geocoder.getFromLocation(lat, lon, 1);
        if (list == null || list.isEmpty()) {
            return "";
        }
        Address answer = list.get(0);
        System.out
                .println("Mi direcci\u2014n es: " + "\n" + answer.getAddressLine(0));
        System.out.println("enta en set locaction clase");
        return answer.getAddressLine(0);
    }

    /**
     * Expects already-prefixed parts: "x1:1.5", "y1:2.5", "x2:3.5", "y2:4.5" give base +
     * "x1:1.5;y1:2.5;x2:3.5;y2:4.5&srsName=EPSG:4326", where EPSG:4326 names WGS 84
     * longitude/latitude coordinates.
     */
    public String parseardireccion(String direccion, String x1, String y1,
                                   String x2, String y2) {
        return direccion + x1 + ";" + y1 + ";" + x2 + ";" + y2
                + "&srsName=EPSG:4326";

    }

    /**
     * Jumps without animation to UPV, which holds the most recently chosen point or, before any
     * choice, the starting position.
     */
    public void moveCamera(View view) {
        mapa.moveCamera(CameraUpdateFactory.newLatLng(UPV));
    }

    public void animateCamera(View view) {
        // Does nothing before the first fix; otherwise it animates to the own position at zoom 15.
        if (mapa.getMyLocation() != null) {
            mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(mapa.getMyLocation().getLatitude(), mapa
                            .getMyLocation().getLongitude()), 15));
        }
    }


    public void addMarker(View view) {



        // Adds a default marker at the camera centre; it is not kept in a field or in mapper, so
        // the next clear removes it for good.
        mapa.addMarker(new MarkerOptions().position(new LatLng(mapa
                .getCameraPosition().target.latitude, mapa.getCameraPosition().target.longitude)));


    }

    @Override
    public void onMapClick(LatLng puntoPulsado) {
        // Taps are handled only in tap mode; every other mode sets pintarplaces to false.
        if(VariablesGlobales.pintarplaces){
            // The destination test comes before the origin test so that one tap sets only one
            // point. Tap 1 (both flags "0") fails this test and sets the origin below; tap 2 sets
            // the destination and controldosmarker "1"; tap 3 matches neither block. In the
            // reverse order, the first tap would set origin and destination at the same spot.
            if ((VariablesGlobales.controlunicomarker.equals("1")) & (VariablesGlobales.controldosmarker.equals("0"))) {
                VariablesGlobales.placemark2 = puntoPulsado;
                secondClickMarker = mapa.addMarker(new MarkerOptions()
                        .position(puntoPulsado)
                        .icon(BitmapDescriptorFactory
                                .defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
                VariablesGlobales.pintarPlace2 = true;
                System.out.println("Lat:" + puntoPulsado.latitude + "Lng:"
                        + puntoPulsado.longitude);
                // The destination becomes the moveCamera target, and x2 and y2 get their prefixes,
                // as parseardireccion expects.
                UPV = puntoPulsado;
                VariablesGlobales.x2 = "x2:" + puntoPulsado.longitude;
                VariablesGlobales.y2 = "y2:" + puntoPulsado.latitude;
                VariablesGlobales.controldosmarker = "1";
                // The route starts only if an origin has filled x1 and y1, either from an earlier
                // tap or from the own-location button.
                if ((!VariablesGlobales.x1.equals(""))
                        & (!VariablesGlobales.y1.equals(""))
                        & (!VariablesGlobales.x2.equals(""))
                        & (!VariablesGlobales.y2.equals(""))) {
                    String direccionfinal = parseardireccion(
                            VariablesGlobales.direccion1, VariablesGlobales.x1,
                            VariablesGlobales.y1, VariablesGlobales.x2,
                            VariablesGlobales.y2);
                    ServicioCalculaRutas servicioCalculaRutas = new ServicioCalculaRutas();

                    servicioCalculaRutas.ServicioCalculaRutas(direccionfinal,
                            contexto, MapaPrincipal.this);

                    hasta.setHint("Pulse sobre el mapa para elegir destino");
                    View l = findViewById(R.id.contenedorwippin);
                    l.setVisibility(View.VISIBLE);
                    System.out.println("direccionfinal: " + direccionfinal);
                    VariablesGlobales.pintarPlace = true;
                }
                // The destination field gets the tapped place's address; if the geocoder throws,
                // the field keeps its old text while the marker and route stay.
                try {
                    String nombrehasta = escribirDireccion(puntoPulsado.latitude,
                            puntoPulsado.longitude);
                    hasta.setText(nombrehasta);
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            // First tap: yellow origin marker, prefixed x1 and y1, and controlunicomarker "1", so
            // the next tap goes to the destination block above.
            if (VariablesGlobales.controlunicomarker.equals("0")) {
                firstClickMarker = mapa.addMarker(new MarkerOptions()
                        .position(puntoPulsado)
                        .icon(BitmapDescriptorFactory
                                .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
                System.out.println("click");
                VariablesGlobales.placemark1 = puntoPulsado;
                VariablesGlobales.pintarPlace1 = true;
                hasta.setHint("Pulse sobre el mapa para elegir destino");
                System.out.println("Lat:" + puntoPulsado.latitude + "Lng:"
                        + puntoPulsado.longitude);
                VariablesGlobales.x1 = "x1:" + puntoPulsado.longitude;
                VariablesGlobales.y1 = "y1:" + puntoPulsado.latitude;
                VariablesGlobales.controlunicomarker = "1";
                try {

                    String nombredesde = escribirDireccion(puntoPulsado.latitude,
                            puntoPulsado.longitude);
                    desde.setText(nombredesde);

                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
            // Only prints the address of the own position; with no fix, or with a latitude or
            // longitude of exactly 0, the lookup is skipped.
            if ((mapa.getMyLocation() != null) && (mapa.getMyLocation().getLatitude() != 0)
                    && (mapa.getMyLocation().getLongitude() != 0)) {
                try {
                    Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                    List<Address> list = geocoder.getFromLocation(mapa
                            .getMyLocation().getLatitude(), mapa.getMyLocation()
                            .getLongitude(), 1);
                    if (list != null && !list.isEmpty()) {
                        Address answer = list.get(0);
                        System.out.println("Mi direcci\u2014n es: " + "\n"
                                + answer.getAddressLine(0));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }



    }

    /**
     * Reverse-geocodes a given fix only to print its first address line; a fix with a latitude or
     * longitude of exactly 0 is skipped, and an IOException is printed.
     */
    public void setLocation(Location loc) {
        if ((loc.getLatitude() != 0) && (loc.getLongitude() != 0)) {
            try {
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> list = geocoder.getFromLocation(loc.getLatitude(),
                        loc.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address answer = list.get(0);
                    System.out.println("Mi direcci\u2014n es: " + "\n"
                            + answer.getAddressLine(0));
                }
                System.out.println("enta en set locaction clase");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Geocodes a typed street; bandera "1" makes the result the origin and "2" the destination,
     * and any other value only moves UPV. The return value is "" on every path; the results are
     * kept in VariablesGlobales, the text fields and the markers.
     */
    public String obtenerCoordenadasCalle(String calle, String bandera) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // The query is the typed text followed by ", valladolid", and at most one match is
            // asked for.
            List<Address> list = geocoder.getFromLocationName(calle
                    + ", valladolid", 1);
            // With no match nothing changes: coordinates, fields and markers keep their previous
            // values.
            if (list == null || list.isEmpty()) {
                return "";
            }
            Address answer = list.get(0);
            System.out.println("Mis coordenadas: \n" + answer.getLatitude());
            System.out.println("Mis coordenadas: \n" + answer.getLongitude());
            System.out.println("mi direccion:" + answer.getAddressLine(0));
            // UPV follows every street that was found, whichever end it is for.
            UPV = new LatLng(answer.getLatitude(), answer.getLongitude());
            // Origin: raw xi1 and yi1 numbers, the found address line in origen, a yellow marker,
            // and the camera centred at zoom 15.
            if (bandera.equals("1")) {
                VariablesGlobales.controlborrarmarker = "N";
                VariablesGlobales.xi1 = String.valueOf(answer.getLongitude());
                VariablesGlobales.yi1 = String.valueOf(answer.getLatitude());
                origen.setText(answer.getAddressLine(0));
                LatLng cur_Latlng = new LatLng(answer.getLatitude(), answer.getLongitude());
                VariablesGlobales.placemark1 = cur_Latlng;
                originMarker = mapa.addMarker(new MarkerOptions()
                        .position(
                                new LatLng(answer.getLatitude(), answer
                                        .getLongitude()))
                        .icon(BitmapDescriptorFactory
                                .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
                mapa.moveCamera(CameraUpdateFactory.newLatLng(cur_Latlng));
                mapa.animateCamera(CameraUpdateFactory.zoomTo(15));
            }
            // Destination: the same steps with xi2, yi2, destino and a violet marker, and
            // pintarPlace2 is set so redraws keep it.
            if (bandera.equals("2")) {
                VariablesGlobales.controlborrarmarker = "S";
                VariablesGlobales.xi2 = String.valueOf(answer.getLongitude());
                VariablesGlobales.yi2 = String.valueOf(answer.getLatitude());
                destino.setText(answer.getAddressLine(0));
                LatLng cur_Latlng = new LatLng(answer.getLatitude(), answer.getLongitude());
                VariablesGlobales.placemark2 = cur_Latlng;
                destinationMarker = mapa.addMarker(new MarkerOptions()
                        .position(
                                new LatLng(answer.getLatitude(), answer
                                        .getLongitude()))
                        .icon(BitmapDescriptorFactory
                                .defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
                VariablesGlobales.pintarPlace2 = true;
                mapa.moveCamera(CameraUpdateFactory.newLatLng(cur_Latlng));
                mapa.animateCamera(CameraUpdateFactory.zoomTo(15));
            }
        } catch (IOException e) {
            // After an IOException the method falls through and returns "", leaving the earlier
            // state in place.
            e.printStackTrace();
        }
        return "";
    }

    public String parseardireccion2(String direccion, String x1, String y1,
                                    String x2, String y2) {
        // Adds the prefixes itself: xi values "1.5", "2.5", "3.5", "4.5" give base +
        // "x1:1.5;y1:2.5;x2:3.5;y2:4.5&srsName=EPSG:4326".
        return direccion + "x1:" + x1 + ";y1:" + y1 + ";x2:" + x2 + ";y2:" + y2
                + "&srsName=EPSG:4326";
    }

    public void pintarRuta() {
        // An empty array, as set by onCreate and limpiarmapa, means there is no route, and nothing
        // is drawn.
        if (ServicioCalculaRutas.arraycoordenadasURL.length != 0) {
            PolylineOptions ruta2 = new PolylineOptions();
            System.out.println("entra1" + ServicioCalculaRutas.longitudURL);
            // Reads columns 0 to longitudURL - 1, with row 1 as latitude and row 0 as longitude;
            // with longitudURL 3, the polyline joins three points. The colour is set on the same
            // options object on each pass.
            for (int i = 0; i < ServicioCalculaRutas.longitudURL; i++) {
                ruta2.add(
                        new LatLng(Float.parseFloat(ServicioCalculaRutas.arraycoordenadasURL[1][i]),
                                Float.parseFloat(ServicioCalculaRutas.arraycoordenadasURL[0][i])))
                        .color(getResources().getColor(R.color.purpletrans));

            }
            // The polyline is added after the caller's layers, so it is drawn over them.
            mapa.addPolyline(ruta2);
        }
    }

    public void pintarPlaceMarks() {
        // Yellow is used for placemark1 (origin) and violet for placemark2 (destination) in every
        // block. pintarPlace is set once a route has been requested from two points.
        if (VariablesGlobales.pintarPlace) {
            mapa.addMarker(new MarkerOptions()
                    .position(VariablesGlobales.placemark1)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
            mapa.addMarker(new MarkerOptions()
                    .position(VariablesGlobales.placemark2)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
        }
        // Only an origin: just the yellow marker.
        if (VariablesGlobales.pintarPlace1 & (!VariablesGlobales.pintarPlace2)) {
            mapa.addMarker(new MarkerOptions()
                    .position(VariablesGlobales.placemark1)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
        }
        // Both ends chosen: the destination and then the origin.
        if (VariablesGlobales.pintarPlace1 & (VariablesGlobales.pintarPlace2)) {
            mapa.addMarker(new MarkerOptions()
                    .position(VariablesGlobales.placemark2)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
            mapa.addMarker(new MarkerOptions()
                    .position(VariablesGlobales.placemark1)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
        }
        // The nearest-point modes add their markers at VariablesGlobales.l1 and l2.
        if (VariablesGlobales.marketmoradoapar | VariablesGlobales.marketmoradopres) {
            mapa.addMarker(new MarkerOptions()
                    .position(VariablesGlobales.l1)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
            mapa.addMarker(new MarkerOptions()
                    .position(VariablesGlobales.l2)
                    .icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));

        }
    }

    public void mostrarDialogoCalculando() {
        // Every mode selection starts by wiping the map, the points, the route and the fields, so
        // no state from the previous mode carries over.
        limpiarmapa();
        String s1 = preferences.getString("c1", "");
        String s2 = preferences.getString("c2", "");
        String s3 = preferences.getString("c3", "");
        String s4 = preferences.getString("c4", "");
        String s5 = preferences.getString("c5", "");
        // Each tip shows only while its flag is still "" in storage; the flag is then set to "1"
        // and committed. With id 2 and c3 stored as "", the loan tip shows once and later loan
        // selections skip it. The commit also writes the empty values staged in onCreate.
        if ((VariablesGlobales.id == 0) && s1.equals("")) {
            View po = findViewById(R.id.toolbar);
            editor.putString("c1", "1");
            EasyDialog d = new EasyDialog(this);
            d.setLayoutResourceId(R.layout.layout_tip_image_text)
                    .setGravity(EasyDialog.GRAVITY_BOTTOM)
                    .setBackgroundColor(getResources().getColor(R.color.purpleoscure))
                    .setLocationByAttachedView(po)
                    .setAnimationTranslationShow(EasyDialog.DIRECTION_X, 350, 400, 0)
                    .setAnimationTranslationDismiss(EasyDialog.DIRECTION_X, 350, 0, 400)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(false)
                    .setMarginLeftAndRight(24, 24)
                    .setOutsideColor(getResources().getColor(R.color.outside_color_gray))
                    .show();
            editor.commit();
        }
//INT
        if ((VariablesGlobales.id == 1) && s2.equals("")) {
            editor.putString("c2", "1");
            View p = findViewById(R.id.toolbar);
            EasyDialog d = new EasyDialog(this);
            d.setLayoutResourceId(R.layout.layout_tip_image_text_int)
                    .setGravity(EasyDialog.GRAVITY_BOTTOM)
                    .setBackgroundColor(getResources().getColor(R.color.purpleoscure))
                    .setLocationByAttachedView(p)
                    .setAnimationTranslationShow(EasyDialog.DIRECTION_X, 350, 400, 0)
                    .setAnimationTranslationDismiss(EasyDialog.DIRECTION_X, 350, 0, 400)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(false)
                    .setMarginLeftAndRight(24, 24)
                    .setOutsideColor(getResources().getColor(R.color.outside_color_gray))
                    .show();
            editor.commit();
        }
//PRES
        if ((VariablesGlobales.id == 2)) {
            if (s3.equals("")) {
                editor.putString("c3", "1");
                View p = findViewById(R.id.toolbar);
                EasyDialog d = new EasyDialog(this);
                d.setLayoutResourceId(R.layout.layout_tip_image_text_pres)
                        .setGravity(EasyDialog.GRAVITY_BOTTOM)
                        .setBackgroundColor(getResources().getColor(R.color.purpleoscure))
                        .setLocationByAttachedView(p)
                        .setAnimationTranslationShow(EasyDialog.DIRECTION_X, 350, 400, 0)
                        .setAnimationTranslationDismiss(EasyDialog.DIRECTION_X, 350, 0, 400)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setMarginLeftAndRight(24, 24)
                        .setOutsideColor(getResources().getColor(R.color.outside_color_gray))
                        .show();
                editor.commit();
            }
        }
//APAR
        if ((VariablesGlobales.id == 3) && s4.equals("")) {
            editor.putString("c4", "1");
            View p2 = findViewById(R.id.toolbar);
            EasyDialog d2 = new EasyDialog(this);
            d2.setLayoutResourceId(R.layout.layout_tip_image_text_apar)
                    .setGravity(EasyDialog.GRAVITY_BOTTOM)
                    .setBackgroundColor(getResources().getColor(R.color.purpleoscure))
                    .setLocationByAttachedView(p2)
                    .setAnimationTranslationShow(EasyDialog.DIRECTION_X, 350, 400, 0)
                    .setAnimationTranslationDismiss(EasyDialog.DIRECTION_X, 350, 0, 400)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(false)
                    .setMarginLeftAndRight(24, 24)
                    .setOutsideColor(getResources().getColor(R.color.outside_color_gray))
                    .show();
            editor.commit();
        }
//CARRIL
        if ((VariablesGlobales.id == 4) && s5.equals("")) {
            editor.putString("c5", "1");
            View p = findViewById(R.id.contenedorchecks);
            EasyDialog d = new EasyDialog(this);
            d.setLayoutResourceId(R.layout.layout_tip_image_text_apar)
                    .setGravity(EasyDialog.GRAVITY_BOTTOM)
                    .setBackgroundColor(getResources().getColor(R.color.purpleoscure))
                    .setLocationByAttachedView(p)
                    .setAnimationTranslationShow(EasyDialog.DIRECTION_X, 350, 400, 0)
                    .setAnimationTranslationDismiss(EasyDialog.DIRECTION_X, 350, 0, 400)
                    .setTouchOutsideDismiss(true)
                    .setMatchParent(false)
                    .setMarginLeftAndRight(24, 24)
                    .show();
            editor.commit();
        }

    }

    public void limpiarmapa() {
        View l = findViewById(R.id.contenedorwippin);
        VariablesGlobales.iterando1 = 0;
        VariablesGlobales.iterando2 = 1;
        // The clear removes every marker and polyline; the state resets below make sure the redraw
        // at the end does not bring the old points back.
        mapa.clear();
        // Empties both coordinate sets: the prefixed ones for tap mode and the raw ones for
        // address mode. This re-enables geocoding in the address buttons and the route test in
        // onMapClick.
        VariablesGlobales.x1 = "";
        VariablesGlobales.x2 = "";
        VariablesGlobales.y1 = "";
        VariablesGlobales.y2 = "";
        VariablesGlobales.xi1 = "";
        VariablesGlobales.xi2 = "";
        VariablesGlobales.yi1 = "";
        VariablesGlobales.yi2 = "";
        // Both marker counters go back to "0", so the next map tap sets the origin again.
        VariablesGlobales.controldosmarker = "0";
        VariablesGlobales.controlunicomarker = "0";
        desde.setText("");
        hasta.setText("");
        origen.setText("");
        destino.setText("");
        // An empty route array makes pintarRuta skip drawing.
        ServicioCalculaRutas.arraycoordenadasURL = new String[0][0];
        VariablesGlobales.placemark1 = null;
        VariablesGlobales.placemark2 = null;
        VariablesGlobales.pintarPlace = false;
        VariablesGlobales.pintarPlace1 = false;
	    VariablesGlobales.pintarPlace2 = false;
        VariablesGlobales.marketmoradopres = false;
        VariablesGlobales.marketmoradoapar = false;
        // Redraws the checked layers only after all flags are reset; run before them, pintarRuta
        // and pintarPlaceMarks would redraw the old route and points.
        comprobarcheckeds(chkApar, chkPres, chkCarril);
        hasta.setHint("");
        // The next origin search only geocodes and does not start a route.
        VariablesGlobales.lanzarCalculo = false;
        // Hides the wipe button container until a search shows it again.
        l.setVisibility(View.GONE);

    }

    public String parseardireccionaparca(String dir, LatLng latlongact) {
        return dir + "lat=" + latlongact.longitude + "&lng=" + latlongact.latitude;

    }

    public String parseardireccionprest(String dir, LatLng latlongact) {
        return dir + "lat=" + latlongact.longitude + "&lng=" + latlongact.latitude;

    }

    public void createData() {
        // Builds seven groups for keys 0 to 6; for each j, the matching branch replaces the first
        // group with the named string resources, one child string and an image.
        for (int j = 0; j < 7; j++) {

            Group group = new Group("ruta " + j + "1");
            if (j == 0) {
                group = new Group(getResources().getString(R.string.nombreruta01));
                group.children.add(getResources().getString(R.string.ruta01));
                group.setImagen(R.drawable.ri1);
            }
            if (j == 1) {
                group = new Group(getResources().getString(R.string.nombreruta02));
                group.children.add(getResources().getString(R.string.ruta02));
                group.setImagen(R.drawable.ri2);
            }
            if (j == 2) {
                group = new Group(getResources().getString(R.string.nombreruta03));
                group.children.add(getResources().getString(R.string.ruta03));
                group.setImagen(R.drawable.ri3);
            }
            if (j == 3) {
                group = new Group(getResources().getString(R.string.nombreruta04));
                group.children.add(getResources().getString(R.string.ruta04));
                group.setImagen(R.drawable.ri4);
            }
            if (j == 4) {
                group = new Group(getResources().getString(R.string.nombreruta05));
                group.children.add(getResources().getString(R.string.ruta05));
                group.setImagen(R.drawable.ri5);
            }
            if (j == 5) {
                group = new Group(getResources().getString(R.string.nombreruta06));
                group.children.add(getResources().getString(R.string.ruta06));
                group.setImagen(R.drawable.ri6);
            }
            if (j == 6) {
                group = new Group(getResources().getString(R.string.nombreruta07));
                group.children.add(getResources().getString(R.string.ruta07));
                group.setImagen(R.drawable.ri7);
            }
            // Stores the group under key j in VariablesGlobales.groups, which the list adapter in
            // onCreate reads.
            VariablesGlobales.groups.append(j, group);
        }

    }

    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // setCancelable(false) blocks the Back key and outside touches, so the user has to choose
        // one of the two buttons.
        alertDialogBuilder
                .setMessage(
                        "El GPS est\u00e1 desactivado en su dispositivo. \u00bfDesea activarlo?")
                .setCancelable(false)
                .setPositiveButton("Activar GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the system location settings so GPS can be turned on
                                // there.
                                Intent callGPSSettingIntent = new Intent(
                                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation first; returning true consumes the key, so the activity ends
        // only through finish on OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            new AlertDialog.Builder(this)

                    .setIcon(android.R.drawable.ic_dialog_alert)

                    .setTitle("Salir")

                    .setMessage("Est\u00e1s seguro?")

                    .setNegativeButton(android.R.string.cancel, null)

                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    finish();

                                }

                            }).show();

            // Any other key gets the default handling.
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

    public void pintarAparacabici(GoogleMap mapa) {
        // One marker per column j from 0 to MainActivityMenu.logitudaparcamiento - 1, placed at
        // row fila2 as latitude and row fila1 as longitude, with row fila3 as its text.
        for (int j = 0; j < MainActivityMenu.logitudaparcamiento; j++) {

            final LatLng posicion = new LatLng(Float.parseFloat(MainActivityMenu.arrayAparcamiento[fila2][j]), Float.parseFloat(MainActivityMenu.arrayAparcamiento[fila1][j]));
            System.out.println(MainActivityMenu.arrayAparcamiento[fila3][j]);
            final MarkerOptions marker = new MarkerOptions().position(posicion).title("prueba").
                    snippet(MainActivityMenu.arrayAparcamiento[fila3][j]).
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.aparcamiento)).
                    anchor(0.5f, 0.5f);

            // The same adapter type is installed on the map for every marker; it serves the info
            // windows of all markers.
            mapa.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
            Marker myMarker = mapa.addMarker(marker);


            // Records the marker's text so getInfoContents can find it when the marker is tapped.
            mapper.put(myMarker, MainActivityMenu.arrayAparcamiento[fila3][j]);

        }
    }

    public void pintarPrestamo(GoogleMap mapa) {
        // Same scheme as the parking layer, using the loan arrays and
        // MainActivityMenu.logitudprestamo as the column count.
        for (int j = 0; j < MainActivityMenu.logitudprestamo; j++) {

            final LatLng posicion = new LatLng(Float.parseFloat(MainActivityMenu.arrayPrestamos[fila2][j]), Float.parseFloat(MainActivityMenu.arrayPrestamos[fila1][j]));

            final MarkerOptions marker = new MarkerOptions().position(posicion).title("prueba").
                    snippet(MainActivityMenu.arrayPrestamos[fila3][j]).
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.prestamo)).
                    anchor(0.5f, 0.5f);

            mapa.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
            Marker myMarker = mapa.addMarker(marker);


            // Records the loan text for the info window.
            mapper.put(myMarker, MainActivityMenu.arrayPrestamos[fila3][j]);
        }

    }

    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mlocListener);
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passing the change to the toggle keeps the drawer icon in step with the new
        // configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Draws a dashed line as separate short polylines. The number of steps is twice the current
     * camera zoom, so a longer dash pattern appears at higher zoom. It uses no activity state.
     */
    public static void createDashedLine(final GoogleMap map,
                                        final LatLng latLngOrig, final LatLng latLngDest, final int color) {
        final double difLat;
        final double difLng;
        final double divLat;
        final double divLng;
        LatLng latLngOri;
        double zoom;

        difLat = latLngDest.latitude - latLngOrig.latitude;
        difLng = latLngDest.longitude - latLngOrig.longitude;
        latLngOri = latLngOrig;
        zoom = map.getCameraPosition().zoom;
        // Each step covers 1/(2 × zoom) of the span: at zoom 15 there are 30 steps, and a latitude
        // difference of 0.03 gives 0.001 per step.
        divLat = difLat / (2 * zoom);
        divLng = difLng / (2 * zoom);
        for (int i = 0; i < 2 * zoom; i++) {
            LatLng loopLatLng = latLngOri;
            // After the first step, each dash starts a quarter step in, leaving a gap: with 0.001
            // per step, the dash from 0.001 runs from 0.00125 to 0.002.
            if (i > 0) {
                loopLatLng = new LatLng(latLngOri.latitude + 0.25 * divLat,
                        latLngOri.longitude + 0.25 * divLng);
            }
            map.addPolyline(new PolylineOptions()
                    .add(loopLatLng)
                    .add(new LatLng(latLngOri.latitude + divLat, latLngOri.longitude
                            + divLng)).color(color).width(5));
            // Moves the start to the end of the step just drawn, so the dashes follow one another
            // towards the destination.
            latLngOri = new LatLng(latLngOri.latitude + divLat, latLngOri.longitude + divLng);
        }
    }

    /**
     * Builds info window contents from the marker text in mapper instead of the marker's own title
     * and snippet.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private String snippet;

        public MarkerInfoWindowAdapter() {

        }

        public View getInfoWindow(Marker marker) {
            // Returning null keeps the map's default window frame and makes the map ask
            // getInfoContents for what goes inside.
            return null;
        }

        public View getInfoContents(Marker marker) {
            View v = getLayoutInflater().inflate(R.layout.textobocadillos, null);
            TextView info = (TextView) v.findViewById(R.id.textoboca);

            // Markers not in mapper, such as those from the mode loops or addMarker, give null
            // here, and the TextView shows empty text.
            snippet = mapper.get(marker);

            // Adds the subpixel and anti-alias flags while keeping the TextView's existing paint
            // flags.
            final int i = info.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
            info.setPaintFlags(i);

            info.setText(snippet);

            return v;
        }


    }
}
