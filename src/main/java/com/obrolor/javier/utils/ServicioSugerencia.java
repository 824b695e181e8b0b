/*
 * Sends a suggestion by requesting the given URL in the background, then shows a toast on the
 * given context saying whether the request went through. Create the object, then call
 * ServicioSugerencia(url, context).
 */
package com.obrolor.javier.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.obrolor.javier.bicimetro.Utils;

public class ServicioSugerencia {

	Activity a1;
	private Context c;
	String ur;
	private boolean result;

	public  void ServicioSugerencia(String url,Context co){
		this.c=co;
		this.ur=url;
		new MiTarea().execute();
		return;
	}
	//clase que se encarga de añadir la sugerencia al servidor
	public class MiTarea extends AsyncTask<String, String, String>{
		/**
		 * Copied when MiTarea is built, which is after ur is set above.
		 */
		String uRL=ur;
		String datosURL=null;
		@Override
		protected String doInBackground(String... params) {
			
			try {
				datosURL=Utils.readUrl(uRL);
				System.out.println(datosURL);
				result=true;
				
			} catch (Exception e) {
				e.printStackTrace();
				result=false;
			}
			return datosURL;		
		}
		
		@Override
		protected void onPostExecute(String re) {
			// Success only means readUrl threw nothing; the response text is not checked.
			if (result==true){
				Toast toast1 = Toast.makeText(c,"Gracias, hemos recibido su mensaje, en breve lo revisaremos", Toast.LENGTH_SHORT);
				toast1.show();
			}
			else{
				Toast toast1 = Toast.makeText(c,"Fallo en la sincronizaci\u00f3n int\u00e9ntelo m\u00e1s tarde", Toast.LENGTH_SHORT);
				toast1.show();
			}
		}
	}

}
