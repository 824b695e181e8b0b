package com.obrolor.javier.bicimetro;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utils {

	/**
	 * Reads the whole answer of an http address as UTF-8 text; throws when the request fails or
	 * the server does not answer 200.
	 */
	public static String readUrl(String urlString) throws Exception {
		HttpURLConnection conexion = (HttpURLConnection) new URL(urlString).openConnection();
		try {
			// Asking for the status code sends the request. Any answer but 200 throws here, so an
			// error page is never returned as text.
			if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conexion.getResponseCode() + " en " + urlString);
			}
			InputStream is = conexion.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int leidos;
			while ((leidos = is.read(buffer)) != -1) {
				bos.write(buffer, 0, leidos);
			}
			// The text is decoded only once the whole body is read, so a UTF-8 character split
			// across two 4096-byte reads stays whole.
			return new String(bos.toByteArray(), "UTF8");
		} finally {
			// This runs on return and on throw alike.
			conexion.disconnect();
		}
	}

	/**
	 * Diagonal of the screen in inches, from its display metrics.
	 */
	public static double calculardimension(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Pixels over dots per inch give inches per side. For example, 480 px at 240 dpi is 2 in
		// and 800 px is about 3.33 in, so the diagonal is about 3.89 in.
		double ancho = dm.widthPixels / dm.xdpi;
		double alto = dm.heightPixels / dm.ydpi;
		return Math.sqrt(ancho * ancho + alto * alto);
	}
}
