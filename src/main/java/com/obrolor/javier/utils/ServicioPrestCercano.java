package com.obrolor.javier.utils;

import android.os.AsyncTask;

import com.obrolor.javier.bicimetro.Utils;

import org.json.JSONObject;

public class ServicioPrestCercano {

	public  String Url="";
	private int controlURL=0;
	public static String [][] arraycoordenadasURL;
	public static String latitudURL;
	public static String longitudURL;
	/** Runs once the lookup has found the nearest point. */
	public Runnable alTerminar;
	
	/**
	 * Being void, this is an ordinary method, not a constructor: nothing starts until it is
	 * called, and each call starts a new background task.
	 */
	public  void ServicioPrestCercano(String url){
		this.Url=url;
		// An earlier lookup's point is not the nearest to this one.
		latitudURL=null;
		longitudURL=null;
		new MiTarea().execute();
		return;
	}
	public class MiTarea extends AsyncTask<String, Float, String[][]> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected String[][] doInBackground(String... params) {
			String[][] prueba = new String[0][];
			String uRL=Url;
				System.out.println("url ServicioAparCercano"+Url);
				try {
					String datosURL=Utils.readUrl(uRL);
				    JSONObject jsonURL = new JSONObject(datosURL);
				    System.out.println(jsonURL);
				   
					//AQUI REALIZAMOS LAS INSTRUCCIONES PARA QUE CUANDO SE CALCULE LA RUTA SE RECIBA LA URL AHORA QUE PARSEAR EL JSON
					latitudURL = "y2:"+jsonURL.getString("latitud");
					longitudURL = "x2:"+jsonURL.getString("longitud");

				 System.out.println("Latlong de servicio apar mas cercano"+latitudURL);
				 System.out.println("Latlong de servicio apar mas cercano"+longitudURL);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			return prueba;
		}
		protected void onProgressUpdate(Float...valores) {
		}
		@Override
		protected void onPostExecute(String[][] s) {
			// Runs only when both values came through, so a failed lookup never calls alTerminar.
			if (latitudURL != null && longitudURL != null && alTerminar != null) {
				alTerminar.run();
			}
		}
	}
	
}
