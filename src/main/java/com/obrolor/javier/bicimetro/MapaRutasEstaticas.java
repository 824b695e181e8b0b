/*
 * Shows one of seven fixed cycling routes on a Google map, together with the green bike-lane
 * network. onCreate reads the route number from the "idgroup" extra. When
 * MainActivityMenu.conexion is false it loads the matching bundled JSON asset; otherwise it picks
 * a matching string resource. In both cases it starts ServicioRutasEstaticas and draws the lanes
 * from ServicioCarrilBici's shared coordinate lists. A Runnable stored in the service's alTerminar
 * field then draws the route, marks its ends, writes them to VariablesGlobales, fits the camera
 * and dismisses the progress dialog. Small helpers recenter the camera, add markers, turn a stream
 * into text and handle the back arrow.
 */
package com.obrolor.javier.bicimetro;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obrolor.javier.utils.ServicioCarrilBici;
import com.obrolor.javier.utils.ServicioRutasEstaticas;
import com.obrolor.javier.utils.VariablesGlobales;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MapaRutasEstaticas extends ActionBarActivity implements GoogleMap.OnMapClickListener {
    private GoogleMap maparutasestaticas;
    /**
     * Initial camera centre, set at zoom 15 in onCreate, and the target of moveCamera.
     */
    private final LatLng UPV = new LatLng(41.6506127372713, -4.739407164351846);
  private static PolylineOptions ruta2 = new PolylineOptions();

    /**
     * iterando1 indexes the even lists (longitudes) and iterando2 the odd lists (latitudes) of
     * ServicioCarrilBici.coordenadasglobalecb. Both advance by 2 per lane and are never reset, so
     * the lane loop starts from index 0 only on the first pass in each activity instance.
     */
    private int fila1=0,fila2=1,iterando1=0,iterando2=1;

    public static String[][] arrayfinalrutaestatica;
    /**
     * Filled with the text of the chosen route asset in the offline branch. Being static, it keeps
     * the previous activity's text when senial matches no asset.
     */
    public static String jsonrutaestatica;
    public int longitudfinal;
    /**
     * Assigned from a string resource only in the online branch, then passed to
     * ServicioRutasEstaticas in both branches.
     */
    public String direccionfinal;
    ArrayList<Location> listLocsToDraw = new ArrayList<Location>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapa_rutas_estaticas);



        //ToolBar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbarback);
        setSupportActionBar(myToolbar);

        //Fin toolbar

        setSupportActionBar(myToolbar);
        // The toolbar's navigation arrow and the home item in onOptionsItemSelected both lead to
        // onBackPressed.
        myToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the back button event
                onBackPressed();
            }
        });


       // Non-null here because the toolbar was just installed as the support action bar.
       ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);



        // Everything below uses the map synchronously, so it relies on the fragment in the layout
        // already having a map.
        maparutasestaticas = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.maparutasestaticas)).getMap();

        //Tipo mapa Normal
        maparutasestaticas.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        // Temporary view. Once the route arrives, alTerminar animates to the route's bounds
        // instead.
        maparutasestaticas.moveCamera(CameraUpdateFactory.newLatLngZoom(UPV, 15));
        // The my-location layer is what lets getMyLocation in animateCamera return a position.
        maparutasestaticas.setMyLocationEnabled(true);//Coge la localizacion del usuario
        maparutasestaticas.getUiSettings().setZoomControlsEnabled(false);
        maparutasestaticas.getUiSettings().setCompassEnabled(true);





        // getInt yields 0 when the extras lack "idgroup", so a missing key shows route 1. Values
        // outside 0 to 6 match no branch below.
        Integer senial = this.getIntent().getExtras().getInt("idgroup");

        // Offline mode reads a bundled asset; online mode picks a resource string for the service
        // instead.
        if(MainActivityMenu.conexion==false) {

            AssetManager assetManager = getAssets();
           final ProgressDialog mDialog;
            InputStream inputStream=null;

            //**************************************************************** RUTA_1_ESTÁTICA ********************************************************************
            if (senial == 0) {
                try {
                    inputStream = assetManager.open("ruta1.json");
                } catch (IOException e) {
                    e.printStackTrace();
                }


                try {
                    // If open failed, inputStream is still null and btoString throws a
                    // NullPointerException, which this catch does not handle. The stream is closed
                    // once the chosen route has been read.
                    jsonrutaestatica = this.btoString(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                System.out.println(jsonrutaestatica);


            }


            //**************************************************************** RUTA_2_ESTÁTICA ********************************************************************
            if (senial == 1) {
                try {
                    inputStream = assetManager.open("ruta2.json");
                } catch (IOException e) {
                    e.printStackTrace();
                }


                try {
                    jsonrutaestatica = this.btoString(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                System.out.println(jsonrutaestatica);


            }

            //**************************************************************** RUTA_3_ESTÁTICA ********************************************************************

            if (senial == 2) {
                try {
                    inputStream = assetManager.open("ruta3.json");
                } catch (IOException e) {
                    e.printStackTrace();
                }


                try {
                    jsonrutaestatica = this.btoString(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                System.out.println(jsonrutaestatica);


            }

            //**************************************************************** RUTA_4_ESTÁTICA ********************************************************************


            if (senial == 3) {
                try {
                    inputStream = assetManager.open("ruta4.json");
                } catch (IOException e) {
                    e.printStackTrace();
                }


                try {
                    jsonrutaestatica = this.btoString(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                System.out.println(jsonrutaestatica);


            }



            //**************************************************************** RUTA_5_ESTÁTICA ********************************************************************

            if (senial == 4) {
                try {
                    inputStream = assetManager.open("ruta5.json");
                } catch (IOException e) {
                    e.printStackTrace();
                }


                try {
                    jsonrutaestatica = this.btoString(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                System.out.println(jsonrutaestatica);


            }



            //**************************************************************** RUTA_6_ESTÁTICA ********************************************************************
            if (senial == 5) {
                try {
                    inputStream = assetManager.open("ruta6.json");
                } catch (IOException e) {
                    e.printStackTrace();
                }


                try {
                    jsonrutaestatica = this.btoString(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                System.out.println(jsonrutaestatica);


            }

            //**************************************************************** RUTA_7_ESTÁTICA ********************************************************************
            if (senial == 6) {
                try {
                    inputStream = assetManager.open("ruta7.json");
                } catch (IOException e) {
                    e.printStackTrace();
                }


                try {
                    jsonrutaestatica = this.btoString(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }


                System.out.println(jsonrutaestatica);


            }

            // Closes the single stream opened above. btoString reads it fully but does not close
            // it itself.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

             // ProgressDialog.show already displays the dialog. The final false makes it
             // non-cancelable, so it stays up until alTerminar dismisses it.
             mDialog = ProgressDialog.show(this, "Calculando", "Espere por favor...", false, false);
            mDialog.show();

            ServicioRutasEstaticas servicioRutasEstaticas=new ServicioRutasEstaticas();
            // The service's results are read from its static arraycoordenadasURL and longitudURL
            // fields inside alTerminar below.
            servicioRutasEstaticas.ServicioRutasEstaticas(direccionfinal);



            // Draws one green polyline per pair of lists. For example, four lists give two lanes:
            // lists 0 and 1, then lists 2 and 3.
            for (int i=0;i<ServicioCarrilBici.coordenadasglobalecb.size()/2;i++) {

                // A fresh options object per lane keeps lanes as separate polylines. Its colour is
                // set on every add, and the last setting wins.
                PolylineOptions ruta2 = new PolylineOptions();

                for (int j=0;j<ServicioCarrilBici.coordenadasglobalecb.get(iterando1).size();j++) {

                    // Point j takes its latitude from the odd list and its longitude from the even
                    // list. The inner bound is the even list's size, so the odd list must be at
                    // least as long. Float.parseFloat throws NumberFormatException on a malformed
                    // entry and keeps about seven significant digits: -4.739407164351846 becomes
                    // roughly -4.739407.
                    ruta2.add(new LatLng(Float.parseFloat(ServicioCarrilBici.coordenadasglobalecb.get(iterando2).get(j)), Float.parseFloat(ServicioCarrilBici.coordenadasglobalecb.get(iterando1).get(j))))

                              .color(getResources().getColor(R.color.greenway));

                    System.out.println(ServicioCarrilBici.coordenadasglobalecb.get(iterando1).get(j));
                    System.out.println(ServicioCarrilBici.coordenadasglobalecb.get(iterando2).get(j));

                }

                System.out.println(ruta2.toString());

                maparutasestaticas.addPolyline(ruta2);
                iterando1 = iterando1 + 2;
                iterando2 = iterando2 + 2;
                System.out.println("iterando1 " + iterando1);
                System.out.println("iterando2 " + iterando2);
                System.out.println("i " + i);
            }


                // The route is drawn once ServicioRutasEstaticas has filled arraycoordenadasURL
                // and longitudURL.
                servicioRutasEstaticas.alTerminar = new Runnable() {
                    @Override
                    public void run() {
                        // Nothing to draw once the screen is gone, or when no route was read.
                        if (isDestroyed()) {
                            return;
                        }
                        if (ServicioRutasEstaticas.longitudURL == 0) {
                            mDialog.dismiss();
                            return;
                        }
                        // Row 1 of arraycoordenadasURL holds latitudes and row 0 longitudes. Only
                        // the first longitudURL columns are read, and this branch keeps the
                        // default polyline colour.
                        PolylineOptions ruta1 = new PolylineOptions();
                        int i;
                        System.out.println("entra1" + ServicioRutasEstaticas.longitudURL);
                        for (i = 0; i < ServicioRutasEstaticas.longitudURL; i++) {

                            ruta1.add(new LatLng(Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[1][i]), Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[0][i])));

                            }


                        //marcadores inicio y final
                        maparutasestaticas.addPolyline(ruta1);

                        Double l_a, l_b, l_c, l_d;
                        // The first and last polyline points are the route's two ends. A
                        // single-point route gives zero-size bounds.
                        l_a = ruta1.getPoints().get(0).latitude;
                        l_b = ruta1.getPoints().get(0).longitude;
                        l_c = ruta1.getPoints().get(ruta1.getPoints().size() - 1).latitude;
                        l_d = ruta1.getPoints().get(ruta1.getPoints().size() - 1).longitude;

                        // Both ends are stored in VariablesGlobales as LatLng values and as marker
                        // options. The markers drawn here come from m1 and m2 below.
                        VariablesGlobales.l1 = new LatLng(l_a, l_b);
                        VariablesGlobales.l2 = new LatLng(l_c, l_d);

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();

                        VariablesGlobales.mr1 = new MarkerOptions().position(VariablesGlobales.l1);
                        VariablesGlobales.mr2= new MarkerOptions().position(VariablesGlobales.l2);

                        for (LatLng punto : ruta1.getPoints()) {
                            builder.include(punto);
                        }
                        // LatLngBounds.Builder.build throws IllegalStateException when no point
                        // was included. The longitudURL == 0 return above keeps at least one point
                        // here.
                        LatLngBounds bounds = builder.build();
                        int padding = 70; // offset from edges of the map in pixels
                        // newLatLngBounds with padding needs the map to be laid out, so the camera
                        // moves from a message posted to the map's view, after its first layout.
                        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                        findViewById(R.id.maparutasestaticas).post(new Runnable() {
                            @Override
                            public void run() {
                                maparutasestaticas.animateCamera(cu);
                            }
                        });


                        // Recomputes the same two ends from the raw array, column 0 and column
                        // longitudURL - 1, for the yellow start and violet end markers.
                        VariablesGlobales.m1 = new LatLng(Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[1][0]), Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[0][0]));
                        VariablesGlobales.m2 = new LatLng(Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[1][ServicioRutasEstaticas.longitudURL - 1]), Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[0][ServicioRutasEstaticas.longitudURL - 1]));


                        maparutasestaticas.addMarker(new MarkerOptions()
                                .position(VariablesGlobales.m1)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));

                        maparutasestaticas.addMarker(new MarkerOptions()
                                .position(VariablesGlobales.m2)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
                        //***********************************************************************************************
                        System.out.println("el primero" + ServicioRutasEstaticas.arraycoordenadasURL[0][0]);
                        System.out.println("el segundo" + ServicioRutasEstaticas.arraycoordenadasURL[1][0]);
                        // Dismissed only after all drawing, so the dialog covers the whole redraw.
                        mDialog.dismiss();



                    } };







        }else{

            // Maps senial 0 to 6 onto strings rutaest1 to rutaest7; for example, senial 4 selects
            // rutaest5. Any other value leaves direccionfinal as it was.
            if (senial == 0) {
                direccionfinal= getResources().getString(R.string.rutaest1);
            }


            if (senial == 1) {
                direccionfinal= getResources().getString(R.string.rutaest2);
            }

            if (senial == 2) {
                direccionfinal= getResources().getString(R.string.rutaest3);
            }

            if (senial == 3) {
                direccionfinal= getResources().getString(R.string.rutaest4);
            }
            if (senial == 4) {
                direccionfinal = getResources().getString(R.string.rutaest5);
            }
            if (senial == 5) {
                direccionfinal = getResources().getString(R.string.rutaest6);
            }
            if (senial == 6) {
                direccionfinal= getResources().getString(R.string.rutaest7);
            }
            final ProgressDialog mDialog;
             // Same non-cancelable dialog as the offline branch, closed inside alTerminar.
             mDialog = ProgressDialog.show(this, "Calculando", "Espere por favor...", false, false);

            mDialog.show();
            System.out.println("senial " + senial);

            ServicioRutasEstaticas servicioRutasEstaticas=new ServicioRutasEstaticas();
            // In this branch direccionfinal has just been set from the resource chosen above.
            servicioRutasEstaticas.ServicioRutasEstaticas(direccionfinal);

                //pongo el carril verde
            for (int i=0;i<ServicioCarrilBici.coordenadasglobalecb.size()/2;i++) {

                PolylineOptions ruta2 = new PolylineOptions();
                for (int j=0;j<ServicioCarrilBici.coordenadasglobalecb.get(iterando1).size();j++) {

                    ruta2.add(new LatLng(Float.parseFloat(ServicioCarrilBici.coordenadasglobalecb.get(iterando2).get(j)), Float.parseFloat(ServicioCarrilBici.coordenadasglobalecb.get(iterando1).get(j))))

                              .color(getResources().getColor(R.color.greenway));

                    System.out.println(ServicioCarrilBici.coordenadasglobalecb.get(iterando1).get(j));
                    System.out.println(ServicioCarrilBici.coordenadasglobalecb.get(iterando2).get(j));

                }

                System.out.println(ruta2.toString());

                maparutasestaticas.addPolyline(ruta2);
                iterando1 = iterando1 + 2;
                iterando2 = iterando2 + 2;
                System.out.println("iterando1 " + iterando1);
                System.out.println("iterando2 " + iterando2);
                    System.out.println("i " + i);
            }
                /*
                algoritmo de pintado del camino seguro
                 */

                servicioRutasEstaticas.alTerminar = new Runnable() {
                    // Online counterpart of the offline Runnable. It colours the route with
                    // R.color.purpletrans and sets only m1 and m2 in VariablesGlobales.
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }
                        // Also guards builder.build below, which needs at least one point.
                        if (ServicioRutasEstaticas.longitudURL == 0) {
                            mDialog.dismiss();
                            return;
                        }
                        PolylineOptions ruta1 = new PolylineOptions();
                        int i;
                    System.out.println("entra1" + ServicioRutasEstaticas.longitudURL);
                        for (i = 0; i < ServicioRutasEstaticas.longitudURL; i++) {

                            // Latitude comes from row 1 and longitude from row 0, as in the
                            // offline branch. Setting the colour on each add leaves the whole
                            // polyline that colour.
                            ruta1.add(new LatLng(Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[1][i]), Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[0][i])))
                                    .color(getResources().getColor(R.color.purpletrans));


                        }

                        maparutasestaticas.addPolyline(ruta1);

                        //marcadores inicio y final
                        System.out.println("el primero" + ServicioRutasEstaticas.arraycoordenadasURL[0][0]);
                        System.out.println("el segundo" + ServicioRutasEstaticas.arraycoordenadasURL[1][0]);
                        VariablesGlobales.m1 = new LatLng(Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[1][0]), Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[0][0]));
                        VariablesGlobales.m2 = new LatLng(Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[1][ServicioRutasEstaticas.longitudURL - 1]), Float.parseFloat(ServicioRutasEstaticas.arraycoordenadasURL[0][ServicioRutasEstaticas.longitudURL - 1]));

                        maparutasestaticas.addMarker(new MarkerOptions()
                                .position(VariablesGlobales.m1)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));

                        maparutasestaticas.addMarker(new MarkerOptions()
                                .position(VariablesGlobales.m2)
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));


                        // Dismissed before the camera move; the posted animation still runs
                        // afterwards.
                        mDialog.dismiss();
                        //posicion de camara

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();

                        for (LatLng punto : ruta1.getPoints()) {
                            builder.include(punto);
                        }
                        LatLngBounds bounds = builder.build();
                        int padding = 70; // offset from edges of the map in pixels
                        // The 70-pixel padding keeps the route's extreme points away from the map
                        // edges.
                        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
                        findViewById(R.id.maparutasestaticas).post(new Runnable() {
                            @Override
                            public void run() {
                                maparutasestaticas.animateCamera(cu);
                            }
                        });

                    } };



        }
    }





    /**
     * newLatLng keeps the current zoom, so only the centre returns to UPV.
     */
    public void moveCamera(View view) {
        maparutasestaticas.moveCamera(CameraUpdateFactory.newLatLng(UPV));

    }

    /**
     * getMyLocation is null until the location layer has a fix. In that case the camera stays put;
     * otherwise it zooms to 15 on the user.
     */
    public void animateCamera(View view) {
        if (maparutasestaticas.getMyLocation() != null) {
            maparutasestaticas
                    .animateCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(maparutasestaticas.getMyLocation()
                                    .getLatitude(), maparutasestaticas
                                    .getMyLocation().getLongitude()), 15));
        }
    }

    /**
     * Drops a default marker at the current camera target, which is the centre of the visible map.
     */
    public void addMarker(View view) {
        maparutasestaticas
                .addMarker(new MarkerOptions().position(new LatLng(maparutasestaticas
                        .getCameraPosition().target.latitude,
                        maparutasestaticas.getCameraPosition().target.longitude)));
    }

    @Override
    public void onMapClick(LatLng puntoPulsado) {

    }

    /**
     * Draws the given locations as one polyline, in recorded order. It returns early without a
     * map, or with fewer than two points, since a line needs at least two.
     */
    private void drawPrimaryLinePath(ArrayList< Location > listLocsToDraw){
        if ( maparutasestaticas == null){
            return;
        }

        if ( listLocsToDraw.size() < 2 ){
            return;
        }

        PolylineOptions options = new PolylineOptions();

        // parseColor reads the eight hex digits as alpha, then red, green and blue.
        options.color( Color.parseColor( "#CC0000FF" ) );
        options.width( 5 );
        options.visible( true );

        for ( Location locRecorded : listLocsToDraw ){
            options.add( new LatLng( locRecorded.getLatitude(),
                    locRecorded.getLongitude() ) );
        }

        maparutasestaticas.addPolyline( options );
    }


    /**
     * Reads the whole stream in 4 KiB chunks into memory and decodes it as UTF-8. The stream is
     * left open for the caller. An empty stream gives an empty string, and a null stream throws
     * NullPointerException at the first read.
     */
    public String btoString(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream ous;
        byte[] buf = new byte[1024 * 4];
        ous = new ByteArrayOutputStream();
        int read = 0;
        // read returns -1 at end of stream. With a non-empty buffer it never returns 0, so the
        // loop stops only at end of data.
        while ((read = is.read(buf)) > 0) {
            ous.write(buf, 0, read);
        }
        return new String(ous.toByteArray(), "UTF8");
    }


    /**
     * The home item runs onBackPressed and then finish, and returns true so the superclass does
     * not handle it again. Any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }




}
