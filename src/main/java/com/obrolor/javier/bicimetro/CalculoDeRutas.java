/*
 * Lets the user pick a route start and destination on a map and asks a routing web service for the
 * path between them. A point is set either by tapping the map or, for the start, by the
 * my-location button. onMapClick uses two string flags to decide whether a tap sets the start
 * (yellow marker) or the destination (violet marker). It stores each point as prefixed coordinate
 * strings in static fields and fills the matching text box with a reverse-geocoded address. The
 * calculate button joins the four strings through parseardireccion, hands the request to
 * ServicioCalculaRutas and draws the returned coordinates as a polyline. The clear button resets
 * the flags, fields and map so the cycle can start again.
 */
package com.obrolor.javier.bicimetro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obrolor.javier.utils.ServicioCalculaRutas;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CalculoDeRutas extends FragmentActivity implements GoogleMap.OnMapClickListener {

	
	/**
	 * Static and assigned in onCreate, so it holds the map of the latest instance; the anonymous
	 * listeners reach the map through it.
	 */
	public static GoogleMap mapa; 
	Intent intent = getIntent();
	Context c = this;
	
	/**
	 * Camera target that starts at a fixed point and then follows the last start or destination
	 * set. moveCamera and the finished-route zoom both centre on it.
	 */
	private LatLng UPV = new LatLng(41.66001884851992, -4.734102905233255);
	 
	public int fila1 = 0;
	public int fila2 = 1;
	
	/**
	 * Start flag: "0" while no start is set, "1" once a tap or the my-location button has set
	 * x1/y1. controldosmarker does the same for the destination; with both at "1", taps only show
	 * a toast.
	 */
	private String controlunicomarker = "0";
	private String controldosmarker = "0";

	/**
	 * Base WFS GetFeature request; parseardireccion appends the viewparams value and the
	 * coordinate reference system.
	 */
	private String direccion = "http://203.0.113.10:8080/geoserver/pgrouting/ows?"
			+ "service=WFS&version=1.0.0&request=GetFeature&"
			+ "typeName=pgrouting:pgrouting&outputFormat=application/json&viewparams=";


	/**
	 * Chosen points with their key prefix already included, e.g. x1 = "x1:-4.73" (longitude) and
	 * y1 = "y1:41.66" (latitude). They are null until first set and "" after clearing.
	 */
	public static String x1;
	public static String y1;
	public static String x2;
	public static String y2;
	
	public EditText desde;
	public EditText hasta;

	
	ArrayList<Location> listLocsToDraw = new ArrayList<Location>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calculo_de_rutas);
		 desde = (EditText) findViewById(R.id.desde);
		 hasta = (EditText) findViewById(R.id.hasta);

		
		
		System.out.println("entra");

		mapa = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Coloca la vista del tipo de mapa en Carreteras.
		mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);

		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(UPV, 15));
	
		mapa.setMyLocationEnabled(true);
		// Ocultar botones de zoom.
		mapa.getUiSettings().setZoomControlsEnabled(false);
		mapa.getUiSettings().setCompassEnabled(true);
		// The clear button repeats this call because mapa.clear() removes what it draws.
		MainActivityMenu.pintarCB(mapa, getResources().getColor(R.color.greenway));
		
		// Seteamos la localizacion actual.

		mapa.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

			// Makes the own position the route start: it adds a yellow marker, sets x1/y1 and the
			// start flag, and writes the address into desde. Returning false leaves the button its
			// default behaviour when there is no fix yet.
			@Override
			public boolean onMyLocationButtonClick() {
				// Until a fix exists there is no own position to take as the start.
				if (mapa.getMyLocation() == null) {
					return false;
				}
				LatLng cur_Latlng = new LatLng(mapa.getMyLocation()
						.getLatitude(), mapa.getMyLocation().getLongitude());
				mapa.moveCamera(CameraUpdateFactory.newLatLng(cur_Latlng));
				mapa.animateCamera(CameraUpdateFactory.zoomTo(15));

		mapa.addMarker(new MarkerOptions()
		.position(cur_Latlng).
		icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)
		));
				// With the flag at "1", the next map tap sets the destination instead of another
				// start.
				controlunicomarker = "1";
				UPV = new LatLng(mapa.getMyLocation().getLatitude(),mapa.getMyLocation().getLongitude());
				x1 = "x1:" + mapa.getMyLocation().getLongitude();
				y1 = "y1:" + mapa.getMyLocation().getLatitude();
				
				// A geocoder failure only leaves desde unchanged; the coordinates above are
				// already stored.
				try {
					String nombre = escribirDireccion(mapa.getMyLocation().getLatitude(),mapa.getMyLocation().getLongitude());
					desde.setText(nombre);
				 
				 
				
				} catch (IOException e) {
					e.printStackTrace();
				} 
				
				
				return true;
			}
		});

		mapa.setOnMapClickListener(this);
		
		ImageButton calcularRutas = (ImageButton) findViewById(R.id.calcularruta);
		calcularRutas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog is not cancelable, so only the completion Runnable below closes it.
				final ProgressDialog mDialog = ProgressDialog.show(CalculoDeRutas.this, "Calculando",
					"Espere por favor...", false, false);
			mDialog.show();
			// Example: x1="x1:-4.73", y1="y1:41.66", x2="x2:-4.72", y2="y2:41.65" appends
			// x1:-4.73;y1:41.66;x2:-4.72;y2:41.65&srsName=EPSG:4326. Points never set go in as the
			// text "null", and cleared points go in as empty text.
			String direccionfinal = parseardireccion(direccion,x1,y1,x2,y2);
			ServicioCalculaRutas servicioprueba = new ServicioCalculaRutas();
			servicioprueba.ServicioCalculaRutas(direccionfinal, c, CalculoDeRutas.this);
		
			// para esperar a que termine el proceso para seguir ejecuatndo el programa
	  servicioprueba.alTerminar = new Runnable(){
	     // Builds the route from the static results of ServicioCalculaRutas: longitudURL points,
	     // with row 1 of arraycoordenadasURL read as latitude and row 0 as longitude. It then
	     // closes the dialog and zooms to 13 around the last point set.
	     public void run(){
	    	   PolylineOptions ruta1 = new PolylineOptions();

	    	   System.out.println("entra1" + ServicioCalculaRutas.longitudURL );
	    	   // ahora ya tenemos un array con todas las coordenadas
	   		for (int i = 0; i < ServicioCalculaRutas.longitudURL ; i++){
	   
	   	
	   			ruta1.add(new LatLng(Float.parseFloat(ServicioCalculaRutas.arraycoordenadasURL[1][i]),Float.parseFloat(ServicioCalculaRutas.arraycoordenadasURL[0][i])));
	   		
	   		}
	   		
	   		// Añadimos la polilinea al mapa.
	   		mapa.addPolyline(ruta1);
	           mDialog.dismiss();
	   		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(UPV, 13));
	     }
	  };
	  
	
				System.out.println("direccionfinal: " + direccionfinal);
			}
		});
		 
		ImageButton borrar = (ImageButton) findViewById(R.id.borrar);
		borrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resets every piece of route state so that the next tap is again a start.
				// mapa.clear() also drops markers and polylines, hence the repaint at the end.
				iterando1 = 0;
				iterando2 = 1;
				mapa.clear();
				x1 = "";
				x2 ="";
				y1 = "";
				y2 = "";
				controldosmarker = "0";
				controlunicomarker = "0";
				desde.setText("");
				hasta.setText("");
				MainActivityMenu.pintarCB(mapa, getResources().getColor(R.color.greenway));
				
			}
		});
		
	}
	/**
	 * Centres on UPV, keeping the current zoom.
	 */
	public void moveCamera(View view) {
		mapa.moveCamera(CameraUpdateFactory.newLatLng(UPV));
	}
	 
	public void animateCamera(View view) {
		// Does nothing until the map has a fix for the own position.
		if (mapa.getMyLocation() != null) {
			mapa.animateCamera(CameraUpdateFactory.newLatLngZoom(
					new LatLng(mapa.getMyLocation().getLatitude(),
							mapa.getMyLocation().getLongitude()), 15));
		}
	}
	public void addMarker(View view) {
		// Drops a default marker at the current centre of the camera.
		mapa.addMarker(new MarkerOptions().position(new LatLng(mapa.getCameraPosition().target.latitude,mapa.getCameraPosition().target.longitude)));
	}

	/**
	 * Static state shared by every instance; the clear button resets iterando1 and iterando2.
	 */
	public static int iterando1 = 0;
	public static int iterando2 = 1;
	public static String calledesde = "";
	public static String callehasta = "";
	public static String direcciondesde = " ";
	public static String bandera = "";

	/**
	 * The destination block is tested before the start block, so a tap that moves the start flag
	 * from "0" to "1" does not also set the destination in the same call. Example: first tap gives
	 * the yellow start, second tap the violet destination, and a third tap only shows the toast.
	 */
	@Override
	public void onMapClick(LatLng puntoPulsado) {
		if (controlunicomarker.equals("1") &  controldosmarker.equals("0") ){
			  mapa.addMarker(new MarkerOptions().position(puntoPulsado).
					  icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)
							  ));
			  String nombrehasta;
				
				System.out.println("Lat:" + puntoPulsado.latitude + "Lng:"
						+ puntoPulsado.longitude);
				
				// The camera target follows the destination, so the post-route zoom centres on it.
				UPV = puntoPulsado;
				
				x2 = "x2:"+ puntoPulsado.longitude;
				y2 = "y2:"+ puntoPulsado.latitude;
				
				
				controldosmarker  = "1";
				try {
					nombrehasta = escribirDireccion(puntoPulsado.latitude,puntoPulsado.longitude);
				
				hasta.setText(nombrehasta);
				} catch (IOException e) {
					e.printStackTrace();
				} 
				
		}
		
		
		if (controlunicomarker.equals("0")){
			  mapa.addMarker(new MarkerOptions().position(puntoPulsado).
					  icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW)
							  ));
			  String nombredesde = "";
			  System.out.println("Lat:" + puntoPulsado.latitude + "Lng:"
						+ puntoPulsado.longitude);
				
				x1 = "x1:"+ puntoPulsado.longitude;
				y1 = "y1:"+ puntoPulsado.latitude;
				
				controlunicomarker  = "1";
				
				try {
					nombredesde = escribirDireccion(puntoPulsado.latitude,puntoPulsado.longitude);
					
					desde.setText(nombredesde);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
		}
		Toast.makeText(
				this,
				"Lat " + puntoPulsado.latitude + " Long "
						+ puntoPulsado.longitude, Toast.LENGTH_LONG).show();

		// sin posicion propia conocida no hay nada que describir
		if (mapa.getMyLocation() != null) {
		System.out.println("yalla b2a " + mapa.getMyLocation().getLatitude());
		
		 
	//********************************************************************************
	// este metodo describe la direccion de nuestra actual localiza
	// *******************************************************************************************	 
		try {
			System.out.println("entra1");
			
			
			// Reverse-geocodes the own position on every tap; the result is only printed.
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
	        
			List<Address> list = geocoder.getFromLocation(mapa.getMyLocation()
					.getLatitude(), mapa.getMyLocation().getLongitude(), 1);
			// The geocoder may return null or an empty list when it finds no address for the point.
			if (list != null && !list.isEmpty()) {
				Address address = list.get(0);
				System.out.println("Mi direcci—n es: \n"
						+ address.getAddressLine(0));
			}

			

		} catch (IOException e) {
			e.printStackTrace();
		}
		}
	}

	// el metodo drawPrimaryLinePath recibe toda la lista de puntos
	// recorridos durante el registro y va rellenando el array con
	// puntos con lo que se consigue que mientras
	// caminamos se vaya dibujando una línea.
	private void drawPrimaryLinePath(ArrayList<Location> listLocsToDraw) {

		// Draws nothing while the map is not yet assigned.
		if (mapa != null) {
			if (listLocsToDraw.size() < 2) {
				// No hay suficientes puntos para dibujar una línea:
				return;
			}

			// Primero se crean opciones, después se agregan puntos y luego
			// se establece todo. Esto es mucho mas eficiente que andar
			// actualizando el mapa cada vez que se añade un punto.
			PolylineOptions options = new PolylineOptions();
			// ARGB hex: the leading CC is the alpha, so the line is partly transparent blue.
			options.color(Color.parseColor("#CC0000FF"));
			options.width(5);
			options.visible(true);

			for (Location locRecorded : listLocsToDraw) {
				options.add(new LatLng(locRecorded.getLatitude(), locRecorded
						.getLongitude()));
			}

			mapa.addPolyline(options);
		}

	}

	public void onMarkerDragEnd(Marker marker) {

	}
	
	/**
	 * Reverse-geocodes one point to the first line of its nearest address; "" when the geocoder
	 * finds nothing.
	 */
	public String escribirDireccion(Double latitude, Double longitud) throws IOException {
		
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        
		// IOException is not caught here; callers catch it and leave their text box as it was.
		List<Address> list = geocoder.getFromLocation(latitude, longitud, 1);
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
	 * Here the x/y arguments already carry their "x1:"-style keys, so they are only joined with
	 * ";". The parameters shadow the static fields of the same names.
	 */
	public String parseardireccion(String direccion, String x1, String y1, String x2,
			String y2) {
		return direccion + x1 + ";" + y1 + ";" + x2 +";" + y2 + "&srsName=EPSG:4326";
		
	}
	
}
