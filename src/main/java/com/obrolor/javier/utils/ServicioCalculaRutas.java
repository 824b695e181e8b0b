package com.obrolor.javier.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.obrolor.javier.bicimetro.MapaPrincipal;
import com.obrolor.javier.bicimetro.R;
import com.obrolor.javier.bicimetro.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches a GeoJSON route, stores its coordinates in static fields shared by every caller, then
 * draws it on MapaPrincipal.mapa and runs alTerminar, unless the calling screen is gone by then.
 */
public class ServicioCalculaRutas {

	private ProgressDialog dialog;
	public String Url="";
	private int controlURL=0;
	private Context c;
	public static String[][] arraycoordenadasURL;
	public static int longitudURL;
	private Activity actividad;
	/** What the asking screen does once the request has ended, with or without a route. */
	public Runnable alTerminar;
	
	public void ServicioCalculaRutas(String Url1, Context c1,Activity activity1){
		c=c1;
		Url=Url1;
		actividad=activity1;
		//Abrimos el ProgressDialog con el mensaje de "Calculando"
		dialog = ProgressDialog.show(c, "Calculando", "Espere por favor...", false, false);
		dialog.show();
	MiTarea mt=new MiTarea();
    mt.execute();
	}
	
	public class MiTarea extends AsyncTask<String, Float, String[][]>{
		
		public MiTarea(){
			
		}
		@Override
		protected void onPreExecute(){
		}
		//Procedimiento en background: conexión con el servidor y petición de datos
		@Override
		protected String[][] doInBackground(String... params){
			String[][] prueba={};
			String uRL=Url;
			
			System.out.println("url q me esta falando"+Url);
			try{
					String geometryURL="";
					String datosURL = "";
					datosURL=Utils.readUrl(uRL);
					JSONObject jsonURL = new JSONObject(datosURL);
					 JSONArray jsonArrayfeatURL= jsonURL.getJSONArray("features");
					 	//nos quedamos con la geometría de la última feature
					 	for(int j=0;j<jsonArrayfeatURL.length();j++)
						{
					 	JSONObject jsonproperties=jsonArrayfeatURL.getJSONObject(j);
					 	geometryURL=jsonproperties.getString("geometry");
						}
					 		JSONObject jsongeometryURL = new JSONObject(geometryURL);
							
							JSONArray jsoncoordinatesURL= jsongeometryURL.getJSONArray("coordinates");
							
							// Throws when there is no first coordinate pair, so an empty route
							// ends in the catch before the static fields are replaced.
							jsoncoordinatesURL.getJSONArray(0);
							
							// Row 0 holds longitudes and row 1 latitudes, one column per point, in
							// GeoJSON [lon, lat] order.
							arraycoordenadasURL=new String[2][jsoncoordinatesURL.length()];
							longitudURL=jsoncoordinatesURL.length();
							for(int x=0;x<jsoncoordinatesURL.length();x++){
								JSONArray jsonprueba1= jsoncoordinatesURL.getJSONArray(x);
								arraycoordenadasURL[0][x]=jsonprueba1.get(0).toString();
								arraycoordenadasURL[1][x]=jsonprueba1.get(1).toString();
							}
			} catch(Exception e){System.out.println("fallo");
			e.printStackTrace();
			// No new route: the previous one must not be drawn again.
			longitudURL=0;

	}
	return prueba;
	}
	@Override
	protected void onProgressUpdate(Float... values){
	}
	
	@Override
	protected void onPostExecute(String[][] s){
		// The asking screen is gone, so neither its dialog nor its map may be touched.
		if(actividad.isDestroyed()){
			return;
		}
		try{
		//dibujando la ruta
		PolylineOptions ruta1 = new PolylineOptions();
		System.out.println("entra1"+longitudURL);
		for(int i=0;i<longitudURL;i++){
			ruta1.add(new LatLng(Float.parseFloat(arraycoordenadasURL[1][i]), Float.parseFloat(arraycoordenadasURL[0][i]))).color(c.getResources().getColor(R.color.purpletrans));
		}
		MapaPrincipal.mapa.addPolyline(ruta1);
		//puntos de inicio y fin de recorrido
		Double latInicio=ruta1.getPoints().get(0).latitude;
		Double lonInicio=ruta1.getPoints().get(0).longitude;
		Double latFin=ruta1.getPoints().get(ruta1.getPoints().size()-1).latitude;
		Double lonFin=ruta1.getPoints().get(ruta1.getPoints().size()-1).longitude;
		VariablesGlobales.l1= new LatLng(latInicio,lonInicio);
		VariablesGlobales.l2= new LatLng(latFin,lonFin);
		// Non-short-circuit OR, but both sides are plain flags, so the result is the same as ||.
		if(VariablesGlobales.marketmoradopres|VariablesGlobales.marketmoradoapar){//marcador morado en el final de la ruta
			VariablesGlobales.m7= MapaPrincipal.mapa.addMarker(new MarkerOptions().position(VariablesGlobales.l2).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_VIOLET)));
		}//if
		
		//cerramos el dialog
		dialog.dismiss();

		VariablesGlobales.mr1 = new MarkerOptions().position(VariablesGlobales.l1);
		VariablesGlobales.mr2 = new MarkerOptions().position(VariablesGlobales.l2);
		    

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		//the include method will calculate the min and max bound.
		for(LatLng punto : ruta1.getPoints()){
			builder.include(punto);
		}
		 
		LatLngBounds bounds = builder.build();

		// A padding of 70 px keeps the endpoints off the map edges.
		int padding = 70; // offset from edges of the map in pixels
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);

		MapaPrincipal.mapa.animateCamera(cu);

		}catch(Exception e){
			System.out.println("fallo en el json");
			dialog.dismiss();
	}
		if(alTerminar!=null){
			alTerminar.run();
		}
	
}
}
}
