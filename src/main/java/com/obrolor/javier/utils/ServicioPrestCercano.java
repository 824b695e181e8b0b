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
	
	public  void ServicioCalculaRutas(String url){
		this.Url=url;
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
			String uRL="";
				uRL=Url;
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
		protected void onPostExecute(Integer bytes) {
		}
	}
	
}
