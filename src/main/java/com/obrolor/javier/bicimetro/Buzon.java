/*
 * Suggestion form. On Enviar, it checks that name, e-mail and message are non-blank. It copies
 * them into static VariablesGlobales fields, turning double quotes, apostrophes and message line
 * breaks into spaces, and checks the e-mail against a pattern. If all checks pass,
 * parseardireccionsugerencia builds a request address from VariablesGlobales.urlsugerencias, the
 * Android version, the three fields and a local IP, which goes with the application context to
 * ServicioSugerencia. A failed check only shows a toast and leaves the form as it is.
 */
package com.obrolor.javier.bicimetro;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obrolor.javier.utils.ServicioSugerencia;
import com.obrolor.javier.utils.VariablesGlobales;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Buzon extends ActionBarActivity {
	
	/**
	 * Set by parseardireccionsugerencia and read right after by the click handler; null until the
	 * first valid send.
	 */
	private String direccionfinalsugerencia;
	public static Activity sharedActivity = new Activity();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buzon);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarbackbuzon);
        setSupportActionBar(toolbar);
        // Get a support ActionBar corresponding to this toolbar
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        // CLICK ENCIMA DE LA FELCHA ENTENCIENDO QUE TENGO QUE VOLVER ATRAS
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
		
		Button boton = (Button)findViewById(R.id.enviar);
		boton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText mensaje = (EditText) findViewById(R.id.mensaje);
				// Moves the cursor to the end of the message text.
				mensaje.setSelection(mensaje.getText().length());
				EditText nombreyapellidos = (EditText) findViewById(R.id.nombreyapellidos);
				EditText correo = (EditText) findViewById(R.id.emailusuario);
				// Blank means empty after trim, so a field holding only spaces counts as missing.
				boolean mensajevacio = mensaje.getText().toString().trim().length() == 0;
				boolean nombreapellidosvacio = nombreyapellidos.getText().toString().trim().length() == 0;
				boolean correovacio = correo.getText().toString().trim().length() == 0;
				boolean vacio = mensajevacio || nombreapellidosvacio;
				vacio = vacio || correovacio;
				if (vacio) {
					Toast toast = Toast.makeText(getApplicationContext(), "Por favor rellene todos los campos", Toast.LENGTH_SHORT);
					   toast.show();
				}
				// roto is the exact opposite of vacio, so on any click either the toast above or
				// the send path below runs, never both. The non-short-circuit & gives the same
				// result as && here.
				boolean roto = mensaje.getText().toString().trim().length() != 0;
				roto = roto & (nombreyapellidos.getText().toString().trim().length() != 0);
				roto = roto & (correo.getText().toString().trim().length() != 0);
				if (roto) {
  					
				VariablesGlobales.nombreapellidosugerencia = nombreyapellidos.getText().toString();
				VariablesGlobales.correosugerencia = correo.getText().toString();
				VariablesGlobales.mensajesugerencia = mensaje.getText().toString();
				// Each value is wrapped in double quotes in the built address, and both quote
				// kinds become spaces; for example, it's becomes it s.
				VariablesGlobales.nombreapellidosugerencia =VariablesGlobales.nombreapellidosugerencia.replace( '"', ' ');
				VariablesGlobales.correosugerencia =VariablesGlobales.correosugerencia.replace( '"', ' ');
				VariablesGlobales.mensajesugerencia =VariablesGlobales.mensajesugerencia.replace( '"', ' ');
				
				VariablesGlobales.nombreapellidosugerencia =VariablesGlobales.nombreapellidosugerencia.replace( '\'', ' ');
				VariablesGlobales.correosugerencia =VariablesGlobales.correosugerencia.replace( '\'', ' ');
				VariablesGlobales.mensajesugerencia =VariablesGlobales.mensajesugerencia.replace( '\'', ' ');
				
				// Only the message has its line breaks replaced.
				VariablesGlobales.mensajesugerencia =VariablesGlobales.mensajesugerencia.replace( '\n', ' ');
				
				System.out.println((esEmailCorrecto(VariablesGlobales.correosugerencia)));
				// The check runs on the cleaned text, after quote removal.
				if (esEmailCorrecto(VariablesGlobales.correosugerencia))
				{
				
				System.out.println(VariablesGlobales.nombreapellidosugerencia);
				System.out.println(VariablesGlobales.correosugerencia);
				System.out.println(VariablesGlobales.mensajesugerencia);				
				parseardireccionsugerencia();
				ServicioSugerencia sugerencia = new ServicioSugerencia();
				sugerencia.ServicioSugerencia(direccionfinalsugerencia, getApplicationContext());
				}
				else
				{
					Toast toast = Toast.makeText(getApplicationContext(), "Por favor introduzca un E-mail válido", Toast.LENGTH_SHORT);
					   toast.show();
				}
			
				
			}
					
				
				
			}
			
		});
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_buzon, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        // The home item goes back and then also calls finish on this activity.
        case android.R.id.home:
            onBackPressed();
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
    }

	}
	/**
	 * Reads the static VariablesGlobales fields, so those must be set first, as the click handler
	 * does before calling this.
	 */
	public void parseardireccionsugerencia() {
		String ip = GetLocalIpAddress();
		// For example, SDK 21 with release 5.0 gives Android SDK: 21 (5.0), which leaves as
		// Android%20SDK:%2021%20(5.0) after the replace below.
		String version = getAndroidVersion();
		// What the user typed, and the ip, are percent-encoded whole, so that characters such as
		// '&' or '#' stay in their value.
		direccionfinalsugerencia = VariablesGlobales.urlsugerencias + "origen=\""+version+"\"&nombre=\""+ Uri.encode(VariablesGlobales.nombreapellidosugerencia) + "\"&email=\""+ Uri.encode(VariablesGlobales.correosugerencia)+ "\"&mensaje=\""+Uri.encode(VariablesGlobales.mensajesugerencia) + "\"&ip=\""+Uri.encode(ip)+"\"";
		// The version's spaces are percent-encoded too.
		direccionfinalsugerencia = direccionfinalsugerencia.replace(" ", "%20");
		System.out.println(direccionfinalsugerencia);	
	}
	/**
	 * Walks the interfaces and their addresses in the order the system lists them. It returns the
	 * first address that is not loopback as text, which may be IPv4 or IPv6. A SocketException is
	 * swallowed, and both that case and no match give null.
	 */
	private String GetLocalIpAddress()
	{
	        try {
	                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
	                    NetworkInterface intf = en.nextElement();
	                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
	                        InetAddress inetAddress = enumIpAddr.nextElement();
	                        if (!inetAddress.isLoopbackAddress()) {
	                            return inetAddress.getHostAddress();
	                        }
	                    }
	                }
	            } catch (SocketException ex) {
	            }
	            return null;
	        }
		
	public String getAndroidVersion(){
		           String versionName = android.os.Build.VERSION.RELEASE;
		           int versionNumber = android.os.Build.VERSION.SDK_INT;
		           String version = "Android SDK: " + versionNumber + " (" + versionName + ")";
		           return version;
		    }
	protected static boolean esEmailCorrecto (String email){
		Matcher mather = Pattern.compile
		("^([0-9a-zA-Z]([-_.\\w]*[0-9a-zA-Z])*@([0-9a-zA-Z]([-\\w]*[0-9a-zA-Z])?\\.)+[a-zA-Z]{2,9})$").matcher(email);
		if (mather.find() == true) {
		  System.out.println("[" + mather.group() + "]");
		  return true;
		} else {
		  return false;
			}
		}
}
