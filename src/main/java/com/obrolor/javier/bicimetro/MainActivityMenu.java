/*
 * Checks connectivity at start-up and, when online, loads the bike-map data into public static
 * fields that the map-drawing methods below read. MiTarea downloads loan stations, parking points
 * and two route geometries as GeoJSON on a background thread, and ServicioCarrilBici is asked for
 * the bike-lane data. The painter methods then turn those arrays into markers and polylines on a
 * GoogleMap, so they draw something only after the loader has filled the arrays and published
 * their counts. When offline, a dialog offers the system network settings, after which onRestart
 * relaunches the activity, or a fallback that reads a bundled carrilbici.json.
 */
package com.obrolor.javier.bicimetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obrolor.javier.utils.ServicioCarrilBici;
import com.obrolor.javier.utils.VariablesGlobales;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * All loaded data lives in static fields, so it outlives this activity and is shared with every
 * screen that calls the painters; a new load replaces the arrays rather than appending to them.
 */
public class MainActivityMenu extends Activity{

	/**
	 * Arrays que almacenaran las coordenadas de las rutas
	 */
	public static String[][] arrayRuta1;
	/**
	 * Number of points in arrayRuta1, which has one column per point.
	 */
	public static int logitudarrayRuta1;
	/**
	 * Row 0 holds longitudes and row 1 latitudes, in the order GeoJSON lists them.
	 */
	public static String[][] arrayRuta2;
	public static int logitudarrayRuta2;
	
	public static String[][] arrayRuta3;
	/**
	 * Three rows, selected by fila1, fila2 and fila3, with one column per GeoJSON feature.
	 */
	public static String[][] arrayPrestamos;
	public static String[][] arrayAparcamiento;
	
	/**
	 * Bound for the painter loops; it stays 0 until MiTarea has filled the matching array, so an
	 * early draw adds no markers.
	 */
	public static int logitudprestamo;
	public static int logitudaparcamiento;
	
	/**
	 * Filas de los arrays: longitud, latitud y descripcion
	 */
	public static int fila1 = 0;
	/**
	 * Painters pass this row as the LatLng latitude and fila1 as the longitude, reversing the
	 * GeoJSON [lon, lat] order.
	 */
	public static int fila2 = 1;
	public static int fila3 = 2;
	
	/**
	 * Row base for the station arrays; at 0 the writes land in rows 0, 1 and 2.
	 */
	private int controlPrestamo = 0;
	/**
	 * JSON del carril bici
	 */
	public static String jsoncarrilbici;
	
	/**
	 * HashMap para obtener los datos en pantalla
	 */
	private HashMap<Marker, Place> mapper;
	
	//Duración del splash
	private final int DURACION_SPLASH = 3000; // milisegundos
	//Guardar variable
	public static SharedPreferences preferences;
	//VARIABLE PARA COMPROBAR LA CONEXION
	public static boolean conexion = true;
	//Variable que verificara si nos encontramos en MainActivity
	public static Activity fa;
	/** Set when a settings button opened the system settings, so that coming back refreshes. */
	private boolean enAjustes = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_activity_menu);

		// Set before the connectivity check, so it is set even when onCreate returns early.
		VariablesGlobales.finishSplah = true;

		fa = this;  
		
		
		/**
		 * Cuando me encuentro en MainActivity comprobaremos si no existe internet y en 
		 * caso nos avise por pantall
		 */
		  if (!verificaConexion(this)) {
		    	// The offline path returns without starting any loader; data is loaded only if the
		    	// user picks "Continuar" in the dialog.
		    	dialogoHabilitarInternet(this);
		    	 Toast.makeText(getBaseContext(),"Comprueba tu conexión a Internet. Saliendo ... ", Toast.LENGTH_SHORT).show();
		    	 return ;
			
		}else {   
			
			/**
			 * Leer los datos del fichero JSON local
			 */
			AssetManager am = getAssets();
		    InputStream is = null;
		    try {
		        is = am.open("ruta1.json");
		        System.out.println(is.toString());
		        String jsonrutacriba = btoString(is);
		        System.out.println(jsonrutacriba);
		    } catch (IOException e) {

		    } finally {
		        // Closing in finally runs whether or not the read threw; a failed close is
		        // ignored.
		        if (is != null) { 
		            try {
		                is.close();
		            } catch (IOException e) {

		            }
		        }
		    }
		      
			/****
			 * Lanzar la tarea asincrona
			 */
			MiTarea tarea2 = new MiTarea();
			// Runs doInBackground off the UI thread and returns at once, so the static arrays are
			// still unfilled when onCreate ends.
			tarea2.execute();
			
			
			/*****
			 * LLAMADA AL SERVICIO WEB CARRIL BICI
			 */
			ServicioCarrilBici SerWeb = new ServicioCarrilBici();  
			// Passes the service address from the string resources, the application context and
			// this activity.
			SerWeb.ServicioCarrilBici(this.getResources().getString(R.string.carrilbici), this.getApplicationContext(), MainActivityMenu.this);

		}
  }

	/**
	 * Back from the settings that a button of the offline dialog opened, the splash starts anew:
	 * with the network back it loads the data, without it the dialog shows again.
	 */
	@Override
	protected void onRestart() {
		// enAjustes is set only by the dialog's settings buttons, so a normal return from another
		// screen does not relaunch.
		super.onRestart();
		if (enAjustes) {
			// Starting a new instance repeats the connectivity check in onCreate; finish() removes
			// this one so Back does not return to it.
			Intent refresh = new Intent(getApplicationContext(), MainActivityMenu.class);
			startActivity(refresh);
			finish();
		}
	}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_main_activity_menu, menu);
    
    
    
    return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    int id = item.getItemId();
    
    //noinspection SimplifiableIfStatement
    if (id == R.id.action_settings) {
        return true; 
    }
     
    return super.onOptionsItemSelected(item);
}

/***********************************************************************************************************
 * AÑADIR LOS APARCAMIENTOS
 */

public static void pintarAparacabici(GoogleMap mapa){
	// Loops to logitudaparcamiento, not to the array length. Example: a point stored as "-3.70" in
	// row 0 and "40.41" in row 1 becomes LatLng(40.41, -3.70); Float.parseFloat parses to float
	// before it widens to double.
	for(int i = 0; i < logitudaparcamiento;i++){
		LatLng posicion = new LatLng(Float.parseFloat(arrayAparcamiento[fila2][i]), Float.parseFloat(arrayAparcamiento[fila1][i]));
		mapa.addMarker( new MarkerOptions().position(posicion).title("prueba").snippet(arrayAparcamiento[fila3][i]).icon(BitmapDescriptorFactory.fromResource(R.drawable.aparcamiento)).anchor(0.5f,0.5f));
	}
}

/***********************************************************************************************************
 * AÑADIR LOS PRESTAMO
 */
public static void pintarPrestamo(GoogleMap mapa){
	// Same conversion as the parking markers, with the loan-station icon and the description from
	// row fila3 as the snippet.
	for(int i = 0; i < logitudprestamo;i++){
		LatLng posicion = new LatLng(Float.parseFloat(arrayPrestamos[fila2][i]), Float.parseFloat(arrayPrestamos[fila1][i]));
		mapa.addMarker( new MarkerOptions().position(posicion).title("prueba").snippet(arrayPrestamos[fila3][i]).icon(BitmapDescriptorFactory.fromResource(R.drawable.prestamo)).anchor(0.5f,0.5f));
	}
}

/***********************************************************************************************************
 * AÑADIR LA NUEVA RUTA
 */
public static void pintarCB(GoogleMap mapa, int color){
	// coordenadasglobalecb is read as consecutive pairs of lists, one polyline per pair. Example:
	// 6 lists give 3 polylines from lists (0,1), (2,3) and (4,5); with an odd count the integer
	// division leaves the last list undrawn.
	int contadorPar = 0; //Listas pares: longitudes; impares: latitudes
	int contadorImpar = 1;
	
    PolylineOptions carril = null;
    
	for (int k = 0; k < ServicioCarrilBici.coordenadasglobalecb.size()/2 ; k++) {
		 // A fresh PolylineOptions per pair keeps each segment separate, so the end of one is
		 // never joined to the start of the next.
		 carril = new PolylineOptions();
		 
		// The point count comes from the longitude list; the latitude list at contadorImpar is
		// read with the same index j.
		for (int j = 0; j <  ServicioCarrilBici.coordenadasglobalecb.get(contadorPar).size();
			j++) {
			
			carril.add(new LatLng((Float
				.parseFloat( ServicioCarrilBici.coordenadasglobalecb.get(contadorImpar)
						.get(j))),
						(Float.parseFloat( ServicioCarrilBici.coordenadasglobalecb.get(contadorPar)
						.get(j)))))
				.color(color);
		}
		mapa.addPolyline(carril);

		// Both counters step by two to move to the next longitude/latitude pair.
		contadorPar = contadorPar + 2;
		contadorImpar = contadorImpar + 2;

	}
}
			
	/***
	 * COMPROBACION DE CONEXION 
	 * @param ctx
	 * @return
	 */
	public static boolean verificaConexion(Context ctx) {
		// Returns true if any of at most the first two entries of getAllNetworkInfo() is
		// CONNECTED; later entries are not examined.
		boolean bConectado = false;
	    ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] redes = connec.getAllNetworkInfo();
	    // Recorro redes
	    for (int i = 0; i < 2 && i < redes.length; i++) {
	        // ¿Tenemos conexión? ponemos a true
	        if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
	            bConectado = true;
	        }
	         
	        
	    }
	    return bConectado;
	}
	
	
	/**
	 * Funcion que genera un dialogo para la confguración del Internet
	 * @param actividad
	 */
	 private void dialogoHabilitarInternet(final Activity actividad){
	        // Built on this activity; setCancelable(false) means the dialog closes only through
	        // one of its three buttons.
	        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	        alertDialogBuilder
	                .setMessage("No dispone de acceso a internet, ¿Desea habilitarlo?")
	                .setCancelable(false)
	                .setPositiveButton("Ajustes Wiffi",
	                        new DialogInterface.OnClickListener() {
	                            public void onClick(final DialogInterface  dialog, final int id) {

	                                // Opens the system Wi-Fi settings; the flag set after it makes
	                                // onRestart relaunch this activity when the user comes back.
	                                final Intent  callGPSSettingIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
	                                startActivity(callGPSSettingIntent);
	                                //REFRESCO CUANDO VUELVE DE LA CONFIGURACIÓN (onRestart)
	                                enAjustes = true;

	                            }
	                        });
	        alertDialogBuilder.setNeutralButton("Ajustes móviles",
	                new DialogInterface.OnClickListener() {
	                    public void onClick(final DialogInterface  dialog, final int id) {

	                        // Same as the Wi-Fi button but opens the data-roaming settings screen.
	                        final Intent  callGPSSettingIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
	                        startActivity(callGPSSettingIntent);
	                        //REFRESCO CUANDO VUELVE DE LA CONFIGURACIÓN (onRestart)
	                        enAjustes = true;

	                    }
	                });
	        alertDialogBuilder.setNegativeButton("Continuar",
	                 new DialogInterface.OnClickListener() {
	                    public void onClick(final DialogInterface  dialog, final int id) {
	                    	// Marks offline mode in the shared static flag before the bundled lane
	                    	// data is read.
	                    	conexion = false;
	                        
	                      //LEER DATOS DEL CARRIL BICI JSON
	                    	AssetManager am = getAssets();
	    				    InputStream is = null;
	    				    try {
	    				        is = am.open("carrilbici.json");
	    				    } catch (IOException e) {
	    				        e.printStackTrace();
	    				    }
	    					try {
	    						// The bundled text is stored in the static jsoncarrilbici before
	    						// the service call below; the stream is closed only when btoString
	    						// succeeds.
	    						jsoncarrilbici = btoString(is);
	    						is.close();
	        				    System.out.println("json con datos" + jsoncarrilbici);
	        					
	        					/*****
	        					 * LLAMADA AL SERVICIO WEB CARRIL BICI
	        					 */
	        				    ServicioCarrilBici SerWeb = new ServicioCarrilBici();  
	        					// Same service call as the online path, but with the activity
	        					// passed into the dialog.
	        					SerWeb.ServicioCarrilBici(MainActivityMenu.this.getResources().getString(R.string.carrilbici), getApplicationContext(), actividad);
	        					
	    					} catch (IOException e) {
	    						e.printStackTrace();
	    					}
	                    }
	                });
	        
	        // The dialog is shown right away, while onCreate has already returned on the offline
	        // path.
	        final AlertDialog alert = alertDialogBuilder.create();
	        alert.show();
	         
	    }
	 
	 
	
		/**
		 * Metodo pasar los bytes introducidos al JSON en una cadena String
		 * @param is
		 * @return
		 * @throws IOException
		 */
		public String btoString(InputStream is) throws IOException {
		    // Copies the stream in 4096-byte chunks into memory and decodes only at the end, so a
		    // multi-byte UTF-8 character split across two chunks still decodes correctly. The
		    // caller keeps ownership of the stream and closes it.
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    byte[] buffer = new byte[4096];
		    int leidos = 0;
		    // read returns -1 at end of stream, which ends the loop.
		    while ((leidos = is.read(buffer)) > 0) {
		        bos.write(buffer, 0, leidos);
		    }
		    // "UTF8" is an accepted alias for the UTF-8 charset.
		    return new String(bos.toByteArray(), "UTF8");
		}

	
	/**
	 * The String parameters are not used; the results reach callers only through the static
	 * fields, since onPostExecute ignores the returned array.
	 */
	private class MiTarea extends AsyncTask<String, Float, String[][]> {	
		
		@Override
		protected void onPreExecute() {

		}
		

		@Override
		protected String[][] doInBackground(String... urls) {

			try {
				// Two WFS GetFeature requests ask for the prestamos and aparcamientos layers as
				// GeoJSON, each capped at 50 features by maxFeatures.
				String datosprestamo = Utils.readUrl("http://203.0.113.10:8080/geoserver/pgrouting/ows?service=WFS&version=1.0.0&request=GetFeature&typeName=pgrouting:prestamos&maxFeatures=50&outputFormat=application/json");
				String datosaparcamiento = Utils.readUrl("http://203.0.113.10:8080/geoserver/pgrouting/ows?service=WFS&version=1.0.0&request=GetFeature&typeName=pgrouting:aparcamientos&maxFeatures=50&outputFormat=application/json");
				JSONObject jsonprestamo = new JSONObject(datosprestamo);
				JSONObject jsonaparcamiento = new JSONObject(datosaparcamiento);
				// Each response is a FeatureCollection; its "features" array gives one entry per
				// station.
				JSONArray jsonArrayfeatrestamo = jsonprestamo.getJSONArray("features");
				JSONArray jsonArrayfeataparcamiento = jsonaparcamiento.getJSONArray("features");
				
				System.out.println(jsonArrayfeatrestamo.length());
				
				// Each length is published once its array is filled, so no reader sees a count
				// that does not match the array, even when a feature fails to parse.
				logitudprestamo = 0;
				logitudaparcamiento = 0;
				
				// New arrays replace the previous ones, sized by feature count; with zero features
				// they have empty rows.
				arrayPrestamos = new String[3][jsonArrayfeatrestamo.length()];
				
				arrayAparcamiento = new String[3][jsonArrayfeataparcamiento.length()];
				
				//APARCAMIENTOS
				for(int i = 0; i < jsonArrayfeataparcamiento.length(); i ++) {
					
					// The geometry and properties arrive as strings and are parsed again below;
					// obj and objetoaparcamiento refer to the same feature.
					JSONObject obj = jsonArrayfeataparcamiento.getJSONObject(i);
					String geometryAparcamiento = obj.getString("geometry");
					
					JSONObject objetoaparcamiento = jsonArrayfeataparcamiento.getJSONObject(i);
					String propertiesaparcamiento = objetoaparcamiento.getString("properties");
					
					JSONObject jsonpropertiesaparcamiento = new JSONObject(propertiesaparcamiento);
					// getString throws JSONException when a key is missing. That aborts the whole
					// task through the outer catch, so this layer's count stays 0 and later layers
					// are not loaded.
					String tipo = jsonpropertiesaparcamiento.getString("tipo");
					String nombrevia = jsonpropertiesaparcamiento.getString("nombre_via");
					String edificio = jsonpropertiesaparcamiento.getString("edificio");
					String plazas = jsonpropertiesaparcamiento.getString("plazas");
					
					// Example: tipo "U", nombre_via "Mayor", edificio "Sí" and plazas "10" give
					// "Tipo: U Nombre via: Mayor Edifico: Sí Plazas: 10".
					String descripcionTotalApar = "Tipo: " + tipo + " Nombre via: " + nombrevia + " Edifico: " + edificio + " Plazas: " + plazas;
					
					
 	 				JSONObject jsongeometryaparcamiento = new JSONObject(geometryAparcamiento);
					JSONArray jsoncoordinatesaparcamiento =jsongeometryaparcamiento.getJSONArray("coordinates");
					// A GeoJSON point is [lon, lat], so longitude goes to row 0 and latitude to
					// row 1.
					arrayAparcamiento[controlPrestamo][i] = jsoncoordinatesaparcamiento.get(0).toString();
					arrayAparcamiento[controlPrestamo+1][i] = jsoncoordinatesaparcamiento.get(1).toString();
					arrayAparcamiento[controlPrestamo+2][i] = descripcionTotalApar;
				}
				// Published only after every parking feature parsed.
				logitudaparcamiento = jsonArrayfeataparcamiento.length();

				/*PRESTAMOS   */

				for(int i = 0; i < jsonArrayfeatrestamo.length(); i ++) {
					
					JSONObject obj = jsonArrayfeatrestamo.getJSONObject(i);
					String geometryprestamo = obj.getString("geometry");
					JSONObject objetoprestamo = jsonArrayfeatrestamo.getJSONObject(i);
					String propertiesprestamo = objetoprestamo.getString("properties");
					JSONObject jsonpropertiesprestamo = new JSONObject(propertiesprestamo);
					String numero = jsonpropertiesprestamo.getString("numero");
					String cargaElec = jsonpropertiesprestamo.getString("carga_elec");
					String barrio = jsonpropertiesprestamo.getString("barrio");
					String ubicacion = jsonpropertiesprestamo.getString("ubicacion");



					// Shown as the marker snippet by pintarPrestamo.
					String descripcionTotal = "Ubicacion: " + ubicacion + " Nº: " + numero + " Barrio: " + barrio + "carga Electrica: " + cargaElec;


					JSONObject jsongeometryprestamo = new JSONObject(geometryprestamo);
					JSONArray jsoncoordinatesprestamo =jsongeometryprestamo.getJSONArray("coordinates");

					arrayPrestamos[controlPrestamo][i] = jsoncoordinatesprestamo.get(0).toString();
					arrayPrestamos[controlPrestamo+1][i] = jsoncoordinatesprestamo.get(1).toString();
					arrayPrestamos[controlPrestamo+2][i] = descripcionTotal;


				}
				// Published only after every loan-station feature parsed.
				logitudprestamo = jsonArrayfeatrestamo.length();

				/********************************************
				 * ARRAY RUTA TRANSPORTE MECANICO
 				*/
				String datos = ""; 		
				String geometry = "";
				String geometryruta2 = "";

				JSONParser parser2 = new JSONParser();

				// The two route layers are fetched the same way, also capped at 50 features each.
				datos = Utils.readUrl("http://203.0.113.10:8080/geoserver/pgrouting/ows?service=WFS&version=1.0.0&request=GetFeature&typeName=pgrouting:ruta1&maxFeatures=50&outputFormat=application/json");
				String datosruta2 = Utils.readUrl("http://203.0.113.10:8080/geoserver/pgrouting/ows?service=WFS&version=1.0.0&request=GetFeature&typeName=pgrouting:ruta2&maxFeatures=50&outputFormat=application/json");
				JSONObject json = new JSONObject(datos);
				JSONObject jsonruta2 = new JSONObject(datosruta2);
				
				JSONArray newJSON = json.getJSONArray("features");
				JSONArray newJSONruta2 = jsonruta2.getJSONArray("features");
				/**
				 * Crear el array que almacenara la informacion del JSON
				 * El primer indice indica si son coordenadas de longitud o latitud 
				 * El segundo indice recorre los puntos de la ruta
				 * Indice 0 corresponde con la longitud
				 * Indice 1 corresponde con la latitud
				 */

				for(int i = 0; i < newJSON.length(); i ++) {
					// Each pass overwrites geometry, so only the last feature's geometry is kept.
					// With no features it stays "", and parsing it below throws, which ends the
					// task.
					JSONObject obj = newJSON.getJSONObject(i);
					geometry = obj.getString("geometry");
				}
				for(int i = 0; i < newJSONruta2.length(); i ++) {
					JSONObject objruta2 = newJSONruta2.getJSONObject(i);
					geometryruta2 = objruta2.getString("geometry");
				}
				JSONObject jsongeometry = new JSONObject(geometry);
				JSONObject jsongeometryruta2 = new JSONObject(geometryruta2);
				JSONArray jsoncoordinates =jsongeometry.getJSONArray("coordinates");
				JSONArray jsoncoordinatesruta2 =jsongeometryruta2.getJSONArray("coordinates");
				// Takes the first element of "coordinates", which must itself be an array of [x,
				// y] points, as in a MultiLineString; any further lines are not read.
				JSONArray objeto = jsoncoordinates.getJSONArray(0);
				JSONArray objetoruta2 = jsoncoordinatesruta2.getJSONArray(0);
				
				// Counts are set before the arrays are filled, unlike the station counts above.
				logitudarrayRuta1 = objeto.length();
				logitudarrayRuta2 = objetoruta2.length();
				arrayRuta1 = new String[2][objeto.length()];

				arrayRuta2 = new String[2][objetoruta2.length()];

				// Row index for longitudes; latitudes go to row 1.
				int c1 = 0;
				
				for(int i = 0; i < objeto.length(); i ++) {
					
					JSONArray objeto1 = objeto.getJSONArray(i);
					// Each point is a [lon, lat] pair; both values are kept as strings, as in the
					// station arrays.
					arrayRuta1[c1][i] = objeto1.get(0).toString();
					arrayRuta1[1][i] = objeto1.get(1).toString();
				}
				for(int i = 0; i < objetoruta2.length(); i ++) {
					JSONArray objeto1ruta2 = objetoruta2.getJSONArray(i);
					arrayRuta2[c1][i] = objeto1ruta2.get(0).toString();
					arrayRuta2[1][i] = objeto1ruta2.get(1).toString();
				}
			} catch (Exception e) {
				// Any failure is only printed; fields already assigned before the failure keep
				// their new values.
				e.printStackTrace();
			}
			
			// Returns the route-1 array, which onPostExecute receives and leaves unused.
			return arrayRuta1;
		}

		protected void onProgressUpdate(Float... valores) {

		}

		@Override
		protected void onPostExecute(String[][] resul) {	
		}
	}	
}
