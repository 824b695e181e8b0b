/*
 * Loads a GeoJSON feature collection of bike-lane segments and stores each segment's points as
 * string lists, then opens MapaPrincipal. The data comes from the URL when
 * MainActivityMenu.conexion is true, and from the cached MainActivityMenu.jsoncarrilbici text
 * otherwise. Parsing runs in the background. MapaPrincipal is started in onPostExecute whether or
 * not parsing succeeded, and it reads the lists held in the static coordenadasglobalecb.
 */
package com.obrolor.javier.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.obrolor.javier.bicimetro.MainActivityMenu;
import com.obrolor.javier.bicimetro.MapaPrincipal;
import com.obrolor.javier.bicimetro.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicioCarrilBici {

	private String datosURL;
	public String Url="";
	/**
	 * Holds only the point count of the last segment parsed.
	 */
	public static int longitudURL;
	private int controlURL=0;
	/**
	 * Track the next longitude/latitude list indices: they start at 0 and 1 and grow by 2 per
	 * segment, so after three segments they are 6 and 7.
	 */
	private int iterando1=0;
	private int iterando2=1;
	
	/**
	 * Segment k has its longitudes at index 2k and its latitudes at 2k+1. The list is static and
	 * each call only appends to it.
	 */
	public static ArrayList<ArrayList<String>> coordenadasglobalecb = new ArrayList<ArrayList<String>>();  //listas alternas de coordenadas de cada tramo
	public static String[][] arraycoordenadasURL;
	
	Context mContext ;
	Activity activity;

	
	public void ServicioCarrilBici(String Url1,Context c,Activity a){
		mContext=c;
		activity=a;
		Url=Url1;
	MiTarea mt=new MiTarea();
    mt.execute();
	}
	
	public class MiTarea extends AsyncTask<String, Float, String[][]>{
				
			Context mContext;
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
			try {
					if(MainActivityMenu.conexion) //si hay conexión 
					datosURL=Utils.readUrl(uRL);
					if(!MainActivityMenu.conexion){//si no hay conexión cogemos los datos de la variable jsoncarrilbici
						datosURL=MainActivityMenu.jsoncarrilbici;
					}
					System.out.println(datosURL);
					JSONObject jsonURL = new JSONObject(datosURL);
					JSONArray jsonArrayfeatURL= jsonURL.getJSONArray("features");
					for(int j=0;j<jsonArrayfeatURL.length();j++){
							 	JSONObject jsonproperties=jsonArrayfeatURL.getJSONObject(j);
							 	String geometryURL=jsonproperties.getString("geometry");
							 	// Features whose geometry is JSON null are skipped and get no list
							 	// pair.
							 	if(!geometryURL.equals("null")){
							 		JSONObject jsongeometryURL = new JSONObject(geometryURL);
							
							JSONArray jsoncoordinatesURL= jsongeometryURL.getJSONArray("coordinates");
							
							// Only the first inner array is read; each of its entries is a
							// [longitude, latitude] pair.
							JSONArray jsonprueba= jsoncoordinatesURL.getJSONArray(0);
							ArrayList<String> lon = new ArrayList<String>();
							ArrayList<String> lat = new ArrayList<String>();
							
					longitudURL=jsonprueba.length();
					for(int x=0;x<jsonprueba.length();x++){
						JSONArray jsonprueba1= jsonprueba.getJSONArray(x);
						lon.add(jsonprueba1.get(0).toString());
						lat.add(jsonprueba1.get(1).toString());
					}
					coordenadasglobalecb.add(lon);
					coordenadasglobalecb.add(lat);   
					iterando1=iterando1+2;
				    iterando2=iterando2+2;
			}
			}
				System.out.println(coordenadasglobalecb.get(0).get(0));
				System.out.println(coordenadasglobalecb.get(1));
				
				// With fewer than eight stored segments, index 14 does not exist, so this throws
				// into the catch below; the lists are already filled by then.
				System.out.println(coordenadasglobalecb.get(14));
				
				System.out.println(coordenadasglobalecb.size());
				System.out.println(coordenadasglobalecb.get(0).size());
				System.out.println(coordenadasglobalecb.get(1).size());
				System.out.println(coordenadasglobalecb.get(2).size());

	} catch(Exception e){System.out.println("fallo");
	e.printStackTrace();

	}
	return prueba;
	}
	@Override
	protected void onProgressUpdate(Float... values){
	}
	
	@Override
	protected void onPostExecute(String[][] r){
	    // Runs on the main thread once the background work ends, whether or not it succeeded. The
	    // NEW_TASK flag starts the map screen in a new task.
	    Intent intent = new Intent(activity, MapaPrincipal.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    activity.startActivity(intent);
	}
	}
	}
