/*
 * Shows a map centred on the device's last known position, marks either loan points (senial2 "1")
 * or parking points ("2") from the arrays kept in MainActivityMenu, and starts the matching async
 * nearest-point lookup. When the lookup succeeds, its alTerminar enables the nearest button.
 * Pressing that button builds a route URL from the current position and the lookup's static
 * coordinates, then starts ServicioCalculaRutas. When the route request ends, the returned
 * coordinates are drawn as a polyline. Map taps drop yellow markers.
 */
package com.obrolor.javier.bicimetro;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obrolor.javier.utils.ServicioAparCercano;
import com.obrolor.javier.utils.ServicioCalculaRutas;
import com.obrolor.javier.utils.ServicioPrestCercano;

import java.util.ArrayList;

public class Vallabici extends FragmentActivity implements GoogleMap.OnMapClickListener{
	private GoogleMap mapa; 
	public GoogleMap mapavallabiciAct;
	private final LatLng UPV= new LatLng(41.66001884851992,-4.734102905233255);
	/**
	 * Row indices into MainActivityMenu's point arrays: row 0 holds longitudes, row 1 latitudes
	 * and row 2 the marker snippet text.
	 */
	private int fila1=0;
	private int fila2=1;
	private int fila3=2;
	private String direccionfinal;
	private String latcurrent;
	private String loncurrent;

	
	/**
	 * Selects the mode: "1" for loan points, "2" for parking. Any other value adds no markers,
	 * starts no lookup and leaves the nearest button disabled for good.
	 */
	public static String senial2; 
Context c=this;
	public ServicioAparCercano servicioAparCercano = new ServicioAparCercano();
	public ServicioPrestCercano servicioPrestCercano = new ServicioPrestCercano();
	
	ArrayList<Location> listLocsToDraw = new ArrayList<Location>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_vallabici);
		
	    // The launching intent must carry extras, or getExtras() returns null and this line
	    // throws.
	    senial2=getIntent().getExtras().getString("senial2");

		mapavallabiciAct = ((SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapavallabici)).getMap();
		mapavallabiciAct.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		// Comes back as (0,0) when no fix can be read, so the camera then opens on that point.
		final LatLng latlongact=  getCurrentLocation(getApplicationContext());

		mapavallabiciAct.moveCamera(CameraUpdateFactory.newLatLngZoom(latlongact, 15));
		mapavallabiciAct.setMyLocationEnabled(true);
		mapavallabiciAct.getUiSettings().setZoomControlsEnabled(false);
		mapavallabiciAct.getUiSettings().setCompassEnabled(true);
		MainActivityMenu.pintarCB(mapavallabiciAct,getResources().getColor(R.color.greenway));
		
		
		// The y1:/x1: prefixes pair with the y2:/x2: prefixes the nearest-point lookups write; for
		// example, latitude 41.66 becomes "y1:41.66".
		latcurrent="y1:"+String.valueOf(latlongact.latitude);
		loncurrent="x1:"+String.valueOf(latlongact.longitude);
		
		
		if(senial2.equals("1")){
			String UrLp=parseardireccionprest(getResources().getString(R.string.dirmascercanoprestamo),latlongact);
			servicioPrestCercano.ServicioPrestCercano(UrLp);
		}
		
		if(senial2.equals("2")){
			String UrL=parseardireccionaparca(getResources().getString(R.string.dirmascercanoaparcamiento),latlongact);
			servicioAparCercano.ServicioAparCercano(UrL);
		}
		
			if(senial2.equals("1")){
				for(int o=0;o<MainActivityMenu.logitudprestamo;o++){
					// Point o becomes LatLng(row 1, row 0). The loop bound comes from
					// MainActivityMenu.logitudprestamo, so the arrays need at least that many
					// columns.
					LatLng posicion= new LatLng(Float.parseFloat(MainActivityMenu.arrayPrestamos[fila2][o]),Float.parseFloat(MainActivityMenu.arrayPrestamos[fila1][o]));
					mapavallabiciAct.addMarker(new MarkerOptions().position(posicion).title("prueba").snippet(MainActivityMenu.arrayPrestamos[fila3][o]).icon(BitmapDescriptorFactory.fromResource(R.drawable.prestamo)).anchor(0.5f, 0.5f));
				}		
			}
			if(senial2.equals("2")){
				for(int o=0;o<MainActivityMenu.logitudaparcamiento;o++){
					LatLng posicion= new LatLng(Float.parseFloat(MainActivityMenu.arrayAparcamiento[fila2][o]),Float.parseFloat(MainActivityMenu.arrayAparcamiento[fila1][o]));
					mapavallabiciAct.addMarker(new MarkerOptions().position(posicion).title("prueba").snippet(MainActivityMenu.arrayAparcamiento[fila3][o]).icon(BitmapDescriptorFactory.fromResource(R.drawable.aparcamiento)).anchor(0.5f, 0.5f));
				}
			}
		
		
			// Taps on the map go to onMapClick below.
			mapavallabiciAct.setOnMapClickListener(this);
			
			final ImageButton mascercano = (ImageButton) this.findViewById(R.id.mascercano);
			// There is no nearest point to route to until the lookup started above has found it.
			mascercano.setEnabled(false);
			Runnable habilitar = new Runnable() {
				public void run() {
					mascercano.setEnabled(true);
				}
			};
			// These are assigned after the lookup has already started. This is enough because
			// onPostExecute runs on the main thread, which cannot happen before onCreate returns.
			servicioPrestCercano.alTerminar = habilitar;
			servicioAparCercano.alTerminar = habilitar;
			mascercano.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v){
					
					//activamos el progressdialog mientras se calcula la ruta!!!
					final ProgressDialog mDialog = ProgressDialog.show(Vallabici.this, "Calculando", "Espere por favor...", false, false);
					mDialog.show();
					CalculoDeRutas calculoDeRutas = new CalculoDeRutas();
					
					// Reads the nearest-point coordinates written by the async lookup, which has
					// found them by the time this button is enabled.
					if(senial2.equals("2")){
						direccionfinal=calculoDeRutas.parseardireccion(getResources().getString(R.string.dircalrutas),loncurrent,latcurrent,servicioAparCercano.longitudURL,servicioAparCercano.latitudURL);
					}
					
					if(senial2.equals("1")){
						direccionfinal=calculoDeRutas.parseardireccion(getResources().getString(R.string.dircalrutas),loncurrent,latcurrent,servicioPrestCercano.longitudURL,servicioPrestCercano.latitudURL);
					}
					// ServicioCalculaRutas opens a progress dialog of its own and draws on
					// MapaPrincipal.mapa; this screen draws its own copy in alTerminar.
					final ServicioCalculaRutas servicioCalculaRutas= new ServicioCalculaRutas();
					servicioCalculaRutas.ServicioCalculaRutas(direccionfinal, c, Vallabici.this);
					
					// Drawing runs once the request has ended; a failed one leaves longitudURL at 0,
					// so only an empty polyline gets added.
					servicioCalculaRutas.alTerminar = new Runnable() { //esperamos a que termine para pintar la ruta ya calculada
					public void run() {
						PolylineOptions ruta1 = new PolylineOptions();
							System.out.println("entra1"+servicioCalculaRutas.longitudURL);
						for(int i=0;i<servicioCalculaRutas.longitudURL;i++){
							// Row 1 holds latitudes and row 0 longitudes, because GeoJSON stores
							// each point as [longitude, latitude].
							ruta1.add(new LatLng(Float.parseFloat(servicioCalculaRutas.arraycoordenadasURL[1][i]), Float.parseFloat(servicioCalculaRutas.arraycoordenadasURL[0][i])));
						}
							mapavallabiciAct.addPolyline(ruta1);
							mDialog.dismiss();
							
							// Brings the camera back to the start position at zoom 13, one step
							// wider than the initial 15.
							mapavallabiciAct.moveCamera(CameraUpdateFactory.newLatLngZoom(latlongact, 13));
						
						}
					};
					System.out.println(direccionfinal);
				}
			});
		
	}
	
	/**
	 * Jumps without animation to the fixed UPV point; the View parameter lets it serve as a click
	 * handler.
	 */
	public void moveCamera(View view) {
	      mapavallabiciAct.moveCamera(CameraUpdateFactory.newLatLng(this.UPV));
	   }

	   /*
	    * Generates an animation to a Geographical location
	    */
	   public void animateCamera (View view) {
	      // Does nothing while the map has no location fix of its own.
	      if (mapavallabiciAct.getMyLocation() != null) {
	         mapavallabiciAct.animateCamera(
	            CameraUpdateFactory.newLatLngZoom(new LatLng(
	               mapavallabiciAct.getMyLocation().getLatitude(), 
	               mapavallabiciAct.getMyLocation().getLongitude()), 15
	            )
	         );
	      }
	   }

	   /*
	    * Adds a marker at the current camera position
	    */
	   public void addMarker (View view) {
	      // Places a plain marker, with no title or icon, at the centre of the current camera
	      // view.
	      mapavallabiciAct.addMarker(new MarkerOptions().position(new LatLng(
	         mapavallabiciAct.getCameraPosition().target.latitude, 
	         mapavallabiciAct.getCameraPosition().target.longitude)
	      ));
	   }
	   
		@Override
		public void onMapClick(LatLng puntoPulsado){
			// Each tap adds another marker and earlier ones stay on the map.
			mapavallabiciAct.addMarker(new MarkerOptions().position(puntoPulsado).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
		}
	
		private void drawPrimaryLinePath( ArrayList<Location> listLocsToDraw )
		{
		    if ( mapavallabiciAct == null )
		    {
		        return;
		    }
		    
		    // A line needs two points, so with one point or none nothing is drawn.
		    if ( listLocsToDraw.size() < 2 )
		    {
		        return;
		    }

		    PolylineOptions polyLineOptions = new PolylineOptions();
		    polyLineOptions.color(Color.parseColor("#CC0000FF"));
		    polyLineOptions.width(5);
		    polyLineOptions.visible(true);

		    for ( Location locRecorded : listLocsToDraw )
		    {
		        polyLineOptions.add(new LatLng(locRecorded.getLatitude(), locRecorded.getLongitude()));
		    }

		    mapavallabiciAct.addPolyline(polyLineOptions);
		}
		
		
		/**
		 * Prefers the network provider's last fix and uses GPS only when that is null. Returns
		 * (0,0) on any exception and when both providers are disabled.
		 */
		public LatLng getCurrentLocation(Context context) {
			LatLng location = new LatLng(0, 0);
			try {
			    LocationManager locMgr = (LocationManager) context
			            .getSystemService(Context.LOCATION_SERVICE);

			    Criteria criteria = new Criteria();

			    // This first guess from empty criteria survives only when the network provider is
			    // disabled and the guess is non-null; otherwise the steps below replace it.
			    String locProvider = locMgr.getBestProvider(criteria, false);
			    Location lastly = locMgr.getLastKnownLocation(locProvider);

			    boolean isGPSEnabled = locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
			    boolean isNWEnabled =
			            locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			    
			    if (!isGPSEnabled && !isNWEnabled) {
					    //no proveedor habilitado
					} else {
					    	//First get location from Network Provider
					        if (isNWEnabled) {
					            if (locMgr != null) {
					                lastly =
					                		locMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					            }
					        }
					        //get the location by gps
					        if (isGPSEnabled && lastly == null) {
					            if (locMgr != null) {
					                lastly= locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					            }
					        }
					        // If every lookup gave null, lastly is null here and this line throws,
					        // and the first catch turns that into (0,0).
					        location = new LatLng(lastly.getLatitude(),lastly.getLongitude());
					}
			} catch (NullPointerException e) {
				location= new LatLng(0,0);
				Log.e("Current Location", "Current Lat Lng is Null");
			} catch (Exception e) {
				location= new LatLng(0,0);
				e.printStackTrace();
				}
			return location;
			}
		
		public String parseardireccionaparca(String dir,LatLng latlongact) {
			// The value after lat= is the longitude and after lng= the latitude; for example,
			// (41.66, -4.73) appends "lat=-4.73&lng=41.66".
			String dirlatlon=dir+"lat="+latlongact.longitude+"&lng="+latlongact.latitude;
		 return dirlatlon;
		}
		public String parseardireccionprest(String dir,LatLng latlongact) {
			String dirlatlon=dir+"lat="+latlongact.longitude+"&lng="+latlongact.latitude;
		 return dirlatlon;
		}
}
