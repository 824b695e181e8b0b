/*
 * Reads a route as GeoJSON, from the URL when MainActivityMenu.conexion is true or else from the
 * JSON held in MapaRutasEstaticas.jsonrutaestatica. It flattens the points of every feature into
 * the static table arraycoordenadasURL and their count into longitudURL, then runs alTerminar on
 * the UI thread. Callers read the result from those static fields, which all instances share.
 */
package com.obrolor.javier.utils;

import android.os.AsyncTask;

import com.obrolor.javier.bicimetro.MainActivityMenu;
import com.obrolor.javier.bicimetro.MapaRutasEstaticas;
import com.obrolor.javier.bicimetro.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServicioRutasEstaticas {

	public  String Url = "";
	private int controlURL = 0;
	public static String[][] arraycoordenadasURL;
	public static int longitudURL;
	/** Runs once the route has been read, or has failed to be. */
	public Runnable alTerminar;

	/**
	 * Declared void, so this is a plain method: create the object, set alTerminar, then call this
	 * to start the background read.
	 */
	public void ServicioRutasEstaticas(String url) {
		this.Url = url;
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
			String uRL = Url;
			System.out.println("url q me esta falando" + Url);

			String geometryURL = "";
			try {
				String datosURL = "";
				// Exactly one branch runs; text that is not valid JSON ends in the catch below.
				if (MainActivityMenu.conexion == true) {
					datosURL = Utils.readUrl(uRL);
				}
				if (MainActivityMenu.conexion == false) {
					datosURL = MapaRutasEstaticas.jsonrutaestatica;
				}
				
				JSONObject jsonURL = new JSONObject(datosURL);
				JSONArray jsonArrayfeatURL = jsonURL.getJSONArray("features");
				// The points of every line of every feature, one after another.
				JSONArray objeto = new JSONArray();
				for (int i = 0; i < jsonArrayfeatURL.length(); i++) {
					JSONObject obj = jsonArrayfeatURL.getJSONObject(i);

					geometryURL = obj.getString("geometry");

					JSONObject jsongeometryURL = new JSONObject(geometryURL);
					JSONArray jsoncoordinatesURL = jsongeometryURL
							.getJSONArray("coordinates");
					System.out.println(jsoncoordinatesURL.toString());
					// Coordinates are read as an array of lines, each an array of points, so a
					// feature with lines of 3 and 4 points adds 7 points.
					for (int k = 0; k < jsoncoordinatesURL.length(); k++) {
						JSONArray linea = jsoncoordinatesURL.getJSONArray(k);
						for (int p = 0; p < linea.length(); p++) {
							objeto.put(linea.get(p));
						}
					}
				}
				System.out.println(objeto);
				// Row 0 gets each point's first value and row 1 its second, so the point [-3.7,
				// 40.4] gives "-3.7" and "40.4" in column i.
				arraycoordenadasURL = new String[2][objeto.length()];
				longitudURL = objeto.length();
				for (int i = 0; i < objeto.length(); i++) {
					JSONArray jsonprueba = objeto.getJSONArray(i);
					arraycoordenadasURL[0][i] = jsonprueba.get(0).toString();
					arraycoordenadasURL[1][i] = jsonprueba.get(1).toString();
				}
			} catch (Exception e) {
				System.out.println("fallo");
				e.printStackTrace();
				// No route read: the previous one must not be drawn again.
				longitudURL = 0;
			}
			return prueba;
		}

		protected void onProgressUpdate(Float... valores) {
		}

		@Override
		protected void onPostExecute(String[][] s) {
			// Runs on success and on failure, so the callback must check longitudURL before
			// drawing.
			if (alTerminar != null) {
				alTerminar.run();
			}
		}
	}

}
