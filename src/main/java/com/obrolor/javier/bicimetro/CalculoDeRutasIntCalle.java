/*
 * Plans a route whose start and destination come from typed street names, or whose start comes
 * from the own position. Each street button geocodes its text box through obtenerCoordenadasCalle,
 * with ", valladolid" appended to the name. That method stores plain longitude/latitude strings in
 * x1/y1 or x2/y2, marks the point and moves the camera. The calculate button builds the request
 * with parseardireccion, which adds the "x1:"-style keys, passes it to ServicioCalculaRutas and
 * draws the returned coordinates as a polyline. GPS updates go to a MyLocationListener registered
 * in onCreate and removed in onDestroy, and the clear button empties the coordinates and the map.
 */
package com.obrolor.javier.bicimetro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obrolor.javier.utils.MyLocationListener;
import com.obrolor.javier.utils.ServicioCalculaRutas;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CalculoDeRutasIntCalle extends FragmentActivity {

	
	/**
	 * Static and assigned in onCreate, so it refers to the map of the latest instance.
	 */
	public static GoogleMap mapa;
	Intent intent = getIntent();
	Context c = this;
	
	/**
	 * Camera target, moved to each geocoded or own-position point. moveCamera and the
	 * finished-route zoom both centre on it.
	 */
	private LatLng UPV = new LatLng(41.66001884851992, -4.734102905233255);
	private int fila1 = 0;
	private int fila2 = 1;

	
	private int iterando1 = 0;
	private int iterando2 = 1;
	private String calledesde = "";
	private String callehasta = "";
	private String direcciondesde = " ";
	private String bandera = "";

	private String direccion = "http://203.0.113.10:8080/geoserver/pgrouting/ows?"
			+ "service=WFS&version=1.0.0&request=GetFeature&"
			+ "typeName=pgrouting:pgrouting&outputFormat=application/json&viewparams=";
	
	//coordenadas de los puntos para los calculos de las carreteras.
	String x1 = "",x2 = ""; 
	/**
	 * Plain numbers without a key, e.g. x1 = "-4.73" and y1 = "41.66"; "" means not set, which the
	 * street buttons test.
	 */
	String y1 = "",y2 = "";
	
	private String controunicomarker = "1";
	/**
	 * Set to "N" after a start lookup and to "S" after a destination lookup.
	 */
	private String controlborrarmarker = "N";
	
	
	private EditText desde;
	private EditText hasta;
	private LocationManager mlocManager;
	private MyLocationListener mlocListener;

	/** Called when the activity is first created. */
	@SuppressWarnings("null")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_calculo_de_rutas_int_calle);
		
		desde = (EditText) findViewById(R.id.desde);
		hasta = (EditText) findViewById(R.id.hasta);
		
		
		
		System.out.println("entra");
		
		mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		mlocListener = new MyLocationListener();
		// Hands this activity to the listener so the listener can reach it.
		mlocListener.setCalculoDeRutasIntCalle(this);
		// GPS updates with 0 ms and 0 m minimums, sent to a listener that holds this activity
		// until onDestroy removes it.
		mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, mlocListener);
		
		mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
				R.id.map)).getMap();
		// Coloca la vista del tipo de mapa en Carreteras.
		mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(UPV, 15));

		// habilita la localizacion
		mapa.setMyLocationEnabled(true);
		
		// Ocultar botones de zoom.
		mapa.getUiSettings().setZoomControlsEnabled(false);	
		mapa.getUiSettings().setCompassEnabled(true);



		// Fixed compass-icon marker at the initial UPV point; the 0.5/0.5 anchor centres the icon
		// on the point.
		mapa.addMarker(new MarkerOptions()
		.position(UPV)
		.title("UPV")
		.snippet("Universidad Politécnica de Valencia")
		.icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_compass))
		.anchor(0.5f, 0.5f));
		
		// The clear button repeats this call because mapa.clear() removes what it draws.
		MainActivityMenu.pintarCB(mapa, getResources().getColor(R.color.greenway));
		
		
		mapa.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

			// Sets the start from the own position as plain numbers and writes its address into
			// desde. Returning false lets the button do its default work when there is no fix yet.
			@Override
			public boolean onMyLocationButtonClick() {
				// Before the first fix there is no own position to take as the start.
				if (mapa.getMyLocation() == null) {
					return false;
				}
				LatLng cur_Latlng = new LatLng(mapa.getMyLocation()
						.getLatitude(), mapa.getMyLocation().getLongitude());
				mapa.moveCamera(CameraUpdateFactory.newLatLng(cur_Latlng));
				mapa.animateCamera(CameraUpdateFactory.zoomTo(15));
				
				UPV = new LatLng(mapa.getMyLocation().getLatitude(),mapa.getMyLocation().getLongitude());
				
				
				x1 = String.valueOf(mapa.getMyLocation().getLongitude());
				y1 = String.valueOf(mapa.getMyLocation().getLatitude());
				
				
				
				try {
					String nombre = escribirDireccion(mapa.getMyLocation().getLatitude(),mapa.getMyLocation().getLongitude());
					desde.setText(nombre);
				 
				} catch (IOException e) {
					e.printStackTrace();
				} 
				
				
				return true;
			}
		});
		

		
		
		
		
		ImageButton calcularRutas = (ImageButton) findViewById(R.id.calcularruta);
		calcularRutas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			// The dialog is not cancelable; only the completion Runnable dismisses it.
			final ProgressDialog mDialog = ProgressDialog.show(CalculoDeRutasIntCalle.this, "Calculando",
					"Espere por favor...", false, false);
		mDialog.show();
		// Example: x1="-4.73", y1="41.66", x2="-4.72", y2="41.65" gives viewparams
		// x1:-4.73;y1:41.66;x2:-4.72;y2:41.65&srsName=EPSG:4326.
		String direccionfinal = parseardireccion(direccion,x1,y1,x2,y2);
		ServicioCalculaRutas servicioprueba = new ServicioCalculaRutas();
		servicioprueba.ServicioCalculaRutas(direccionfinal, c, CalculoDeRutasIntCalle.this);
	
		// para esperar a que termine el proceso para seguir ejecuatndo el programa
  servicioprueba.alTerminar = new Runnable(){
     // Row 1 of arraycoordenadasURL is read as latitude and row 0 as longitude, for longitudURL
     // entries. After drawing, the camera zooms to 12.5 around UPV.
     public void run(){
    	   PolylineOptions ruta2 = new PolylineOptions();

    	   System.out.println("entra1" + ServicioCalculaRutas.longitudURL );
    	   // ahora ya tenemos un array con todas las coordenadas
   		for (int i = 0; i < ServicioCalculaRutas.longitudURL ; i++){
   
   	
   			ruta2.add(new LatLng(Float.parseFloat(ServicioCalculaRutas.arraycoordenadasURL[1][i]),Float.parseFloat(ServicioCalculaRutas.arraycoordenadasURL[0][i])));
   		
   		}
   		
   		
   		mapa.addPolyline(ruta2);
           mDialog.dismiss();
   		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(UPV, 12.5f));
     }
  };
  
			}
		});
		
		
		ImageButton botondesde = (ImageButton) findViewById(R.id.botondesde);
		botondesde.setOnClickListener(new View.OnClickListener() {
			 
			
			
			@Override
			public void onClick(View v) {
				// A lookup runs only while at least one of the four coordinates is empty. Once
				// start and destination are both set, both street buttons do nothing until the
				// clear button runs.
				if (y1.equals("") | y2.equals("") | x1.equals("") | x2.equals( "")) {
					calledesde = desde.getText().toString();
					bandera = "1";
					// obtenerCoordenadasCalle returns "" on every path, so calledesde is ""
					// afterwards; the found point lives in x1/y1 and in the text box.
					calledesde = obtenerCoordenadasCalle(calledesde,bandera);
				}
				
			
				
				
			}
		});
		
		ImageButton botonhasta = (ImageButton) findViewById(R.id.botonhasta);
		botonhasta.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (y1.equals("") | y2.equals("") | x1.equals("") | x2.equals( "")) {
					callehasta = hasta.getText().toString();
					bandera = "2";
					// bandera "2" sends the result into x2/y2 and a violet marker.
					callehasta = obtenerCoordenadasCalle(callehasta,bandera);

				}
			}
		});
		
		ImageButton botonclear = (ImageButton) findViewById(R.id.borrar);
		botonclear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Emptying the coordinates re-enables the street buttons; clear() removes every
				// marker and the route as well.
				mapa.clear();
				x1 = "";
				x2 = "";
				y1 = "";
				y2 = "";
				desde.setText("");
				hasta.setText("");
				MainActivityMenu.pintarCB(mapa, getResources().getColor(R.color.greenway));
				
			}
		});
		
	}
	@Override
	protected void onDestroy() {
		// Stops GPS delivery to the listener before the activity is torn down.
		mlocManager.removeUpdates(mlocListener);
		super.onDestroy();
	}

	public void moveCamera(View view) {
		
		mapa.moveCamera(CameraUpdateFactory.newLatLng(UPV));
	}
	 
	public void animateCamera(View view) {
		// Only acts once the map has a fix.
		if (mapa.getMyLocation() != null) {
			mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(mapa.getMyLocation().getLatitude(),
							mapa.getMyLocation().getLongitude()), 15));
		}
	}

	public void addMarker(View view) {
		 
		mapa.addMarker(new MarkerOptions().position(new LatLng(mapa.getCameraPosition().target.latitude,
				mapa.getCameraPosition().target.longitude)));
	}

	 
	public void onMarkerDragEnd(Marker marker) {

	}
	/**
	 * Returns the first address line of the nearest match, or "" if there is none. IOException
	 * goes to the caller, which prints it and leaves the box unchanged.
	 */
	public String  escribirDireccion(Double latitude, Double longitud) throws IOException {
		
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        
		List<Address> list = geocoder.getFromLocation(latitude, longitud, 1);
		// nada que describir si no hay direccion para el punto
		if (list == null || list.isEmpty()) {
			return "";
		}
		
		
		
		// esto es para obtencion de las coordenadas de mi ubicacion.
		Address address = list.get(0);
		System.out.println("Mi direcci—n es: \n"
				+ address.getAddressLine(0));
		
		System.out.println("enta en set locaction clase");

		
		return address.getAddressLine(0);
				
	}
	
	 
	/**
	 * Adds the key prefixes itself because x1..y2 here hold plain numbers.
	 */
	public String parseardireccion(String direccion, String x1, String y1, String x2,
			String y2) {
		return direccion + "x1:" + x1 + ";" +"y1:" + y1 + ";" +"x2:"+ x2 +";" + "y2:" +y2 + "&srsName=EPSG:4326";
		
	}
	
	/**
	 * Geocodes a street name within the appended city and keeps only the first match. bandera "1"
	 * makes it the start (yellow marker) and "2" the destination (violet marker). In both cases
	 * the text box gets the found address, a marker is added and the camera zooms to 15 there. No
	 * match or an IOException leaves the coordinates unchanged.
	 */
	public String obtenerCoordenadasCalle(String calle, String bandera) {
		
		List<Address> list = null;
		 Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		try {
			list = geocoder.getFromLocationName(calle +", valladolid",1);
			// calle no encontrada, o sin servicio que la busque
			if (list == null || list.isEmpty()) {
				return "";
			}
			
			Address address = list.get(0);
			System.out.println("Mis coordenadas: \n"
					+ address.getLatitude());
			
			System.out.println("Mis coordenadas: \n"
					+ address.getLongitude());
			
			System.out.println("mi direccion:" + address.getAddressLine(0));
			// UPV moves to the found point whatever bandera is passed.
			UPV = new LatLng(address.getLatitude(),address.getLongitude());

			if (bandera.equals("1")) {
				controlborrarmarker = "N";
				x1 = String.valueOf(address.getLongitude());
				y1 = String.valueOf(address.getLatitude());
				desde.setText(address.getAddressLine(0));
				LatLng cur_Latlng = new LatLng(address.getLatitude(),address.getLongitude());
				
				mapa.addMarker(new MarkerOptions().position(new LatLng(address.getLatitude(),address.getLongitude())).
				 icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)));
				
				mapa.moveCamera(CameraUpdateFactory.newLatLng(cur_Latlng));
				mapa.animateCamera(CameraUpdateFactory.zoomTo(15));
				
			}
			if (bandera.equals("2")) {
				controlborrarmarker = "S";
				x2 = String.valueOf(address.getLongitude());
				y2 = String.valueOf(address.getLatitude());
			
				hasta.setText(address.getAddressLine(0));
				LatLng cur_Latlng = new LatLng(address.getLatitude(),address.getLongitude());
				
				
				
				mapa.addMarker(new MarkerOptions().position(new LatLng(address.getLatitude(),address.getLongitude())).
				icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
				
				
				mapa.moveCamera(CameraUpdateFactory.newLatLng(cur_Latlng));
				mapa.animateCamera(CameraUpdateFactory.zoomTo(15));

			}
			// Prints the start coordinates even after a destination lookup.
			System.out.println("coordenadas" + x1 + "  " + y1);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		 
		// Every path ends with "", including a caught IOException.
		return "";
		
	} 
}
