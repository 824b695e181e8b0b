package com.obrolor.javier.utils;

import android.os.AsyncTask;

import com.obrolor.javier.bicimetro.Utils;

import org.json.JSONObject;

/**
 * Asks a service for the nearest parking point and publishes it through the static latitudURL and
 * longitudURL, which every instance shares; then runs alTerminar.
 */
public class ServicioAparCercano {
	public String Url="";
	public static String[][] arraycoordenadasURL;
	private int controlURL=0;
	public static String latitudURL;
	public static String longitudURL;
	/** Runs once the lookup has found the nearest point. */
	public Runnable alTerminar;
	
	/**
	 * Returns immediately. The result appears in the static fields some time later, and they stay
	 * null if the request fails.
	 */
	public void ServicioAparCercano(String Url1){
		
		Url=Url1;
		latitudURL=null;
		longitudURL=null;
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
			
			System.out.println("url ServicioAparCercano"+Url);
			try{
					String datosURL=Utils.readUrl(uRL);
					JSONObject jsonURL = new JSONObject(datosURL);
				 	System.out.println(jsonURL);
					 	// Prefixed "y2:" and "x2:" to match the format
					 	// CalculoDeRutas.parseardireccion expects alongside "y1:" and "x1:".
					 	latitudURL="y2:"+jsonURL.getString("latitud");
					 	longitudURL="x2:"+jsonURL.getString("longitud");
					 	System.out.println("Latlong de servicio apar mas cercano"+ServicioAparCercano.latitudURL);
					 	System.out.println("Latlong de servicio apar mas cercano"+ServicioAparCercano.longitudURL);
			} catch(Exception e){
				e.printStackTrace();
			}
	return prueba;
	}
	@Override
	protected void onProgressUpdate(Float... values){
	}
	@Override
	protected void onPostExecute(String[][] result){
		if(latitudURL!=null && longitudURL!=null && alTerminar!=null){
			alTerminar.run();
		}
	}
}
}
