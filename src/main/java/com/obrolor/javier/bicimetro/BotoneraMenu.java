/*
 * Main button screen. onCreate starts a banner that cycles four images every 2.5 seconds, checks
 * whether GPS is on, and offers to open location settings if it is not. It then wires seven image
 * buttons to other screens, a remote PDF or an about dialog. When MainActivityMenu.conexion is
 * false, five of those buttons are disabled, shown with other images, and a notice says only the
 * static routes and information remain. The Timer field ties onCreate to onDestroy, which cancels
 * it.
 */
package com.obrolor.javier.bicimetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.httpclient.util.URIUtil;

import org.apache.commons.httpclient.URIException;

public class BotoneraMenu extends Activity {

	

	
	

	/**
	 * Given a factory in onCreate that builds a plain ImageView for each view the switcher needs.
	 */
	private ImageSwitcher imageSwitcher;
	
	
	    /**
	     * Banner images in display order; its length, 4, is the wrap point used in the timer task.
	     */
	    private int[] gallery = {
	    		R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4
	    };

	    /**
	     * Index of the next banner image; only read and changed inside runOnUiThread, on the UI
	     * thread.
	     */
	    private int position = 0;

	    private Timer timer = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_botonera_menu);
		
		imageSwitcher =
				(ImageSwitcher) findViewById(R.id.imageSwitcher);
		
		imageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			
			@Override
			public View makeView() {
				return new ImageView(BotoneraMenu.this);
			}
		});
		
		timer = new Timer();
		
		// First tick comes at delay 0, then every 2500 ms at a fixed rate. The task runs on the
		// Timer's own thread, so the image change is posted to the UI thread, where views may be
		// touched.
		timer.scheduleAtFixedRate(new TimerTask() {

	            @Override
	            public void run() {
	                runOnUiThread(new Runnable() {
	                                @Override
	                                public void run() {
	                            imageSwitcher.setImageResource(gallery[position]);
	                            position++;
	                            // After index 3 is shown, position reaches 4 and resets, so the
	                            // shown order is 0, 1, 2, 3, 0, and so on.
	                            if(position == 4) {
	                                position = 0;
	                            }
	                    }
	                });
	            }
	    }, 0, 2500);
		
		LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

		// With GPS on, only a short toast appears; with it off, a dialog offers to open location
		// settings.
		if ( manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
		{
		    Toast.makeText(this, "GPS is Enabled in your devide", Toast.LENGTH_SHORT).show();
		}else{
		    showGPSDisabledAlertToUser();
		}
		
		
		try {
			System.out.println(URIUtil
			        .encodeQuery("http://www.google.com?q=a b ñaña&")
			        .toString());
		} catch (URIException e1) {
			e1.printStackTrace();
		}
		

		ImageButton btnBook1 = (ImageButton) findViewById(R.id.calculoRutas);
		btnBook1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent act1 = new Intent(BotoneraMenu.this, CalculoDeRutas.class);
				startActivity(act1);
			}
		});
		
		ImageButton rutasInteres = (ImageButton) findViewById(R.id.rutasInteres);
		rutasInteres.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mando a llamar la otra activity
				Intent act1 = new Intent(BotoneraMenu.this, Acordeon.class);				
						startActivity(act1);
			}
		});
		ImageButton vallas = (ImageButton) findViewById(R.id.vallabici);
		vallas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mando a llamar la otra activity
				Intent act1 = new Intent(BotoneraMenu.this, Vallabici.class);				
					     // The fence and parking buttons both open Vallabici and differ only in
					     // the senial2 extra: "1" here, "2" below.
					     act1.putExtra("senial2", "1");
						startActivity(act1);
			}
		});
		ImageButton aparcamientos = (ImageButton) findViewById(R.id.aparcaBici);
		aparcamientos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mando a llamar la otra activity
				Intent act1 = new Intent(BotoneraMenu.this, Vallabici.class);				
			     act1.putExtra("senial2", "2");
						startActivity(act1);
			}
		});
		
		
		ImageButton buzon = (ImageButton) findViewById(R.id.buzon);
		buzon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mando a llamar la otra activity
				
				Intent act1 = new Intent(BotoneraMenu.this, Buzon.class);				
			     act1.putExtra("senial2", "2");
						startActivity(act1);
			}
		});
		
		ImageButton reglamento = (ImageButton) findViewById(R.id.reglamento);
		reglamento.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Abre el reglamento en PDF
				Uri uri = Uri.parse("http://203.0.113.10:81/bicimetro/docs/bopva-a-2015-01698.pdf");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    startActivity( intent );
			}
		});
		// Opens the about dialog; this button stays enabled even without a connection.
		ImageButton binfo = (ImageButton) findViewById(R.id.binfo);
		binfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BotoneraMenu.this.acerca();

			}
		});
		// Without a connection, five buttons are disabled and given alternate images. The route
		// list (rutasInteres) and the about button (binfo) stay usable, which matches the notice
		// built below.
		if (!MainActivityMenu.conexion) {
			btnBook1.setEnabled(false);
			vallas.setEnabled(false);
			aparcamientos.setEnabled(false);
			buzon.setEnabled(false);
			reglamento.setEnabled(false);
			btnBook1.setImageDrawable(getResources().getDrawable(R.drawable.botonct));
			vallas.setImageDrawable(getResources().getDrawable(R.drawable.botonvt));
			aparcamientos.setImageDrawable(getResources().getDrawable(R.drawable.botonpt));
			buzon.setImageDrawable(getResources().getDrawable(R.drawable.botonmailt));
			reglamento.setImageDrawable(getResources().getDrawable(R.drawable.botonreglamentot));
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
			builder1.setTitle("Aviso");
			builder1.setMessage("Tenga en cuenta que para tener acceso a todas las funcionalidades de Bicimetro es necesario disponer de conexión a internet, no obstante Ud puede visualizar las rutas estáticas e información relativa a Bicimetro");
			// Cancelable, so back or a tap outside also dismisses the notice; its single button
			// only cancels it.
			builder1.setCancelable(true);
			
			

			builder1.setPositiveButton("Estoy de acuerdo", new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			       dialog.cancel();
			    }
			});
			

			AlertDialog alert11 = builder1.show();
		}
		
		
	}

	@Override
	protected void onDestroy() {
		// The banner's timer thread would go on changing this screen's images after it is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_botonera_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Not cancelable, so the user must pick a button. Activar GPS opens the system location
	 * settings, while Cancelar only closes the dialog and leaves this screen running with GPS off.
	 */
	private void showGPSDisabledAlertToUser(){
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    alertDialogBuilder.setMessage("El GPS está desactivado en su dispositivo. ¿Desea activarlo?")
	    .setCancelable(false)
	    .setPositiveButton("Activar GPS",
	            new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int id){
	            Intent callGPSSettingIntent = new Intent(
	                    android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	            startActivity(callGPSSettingIntent);
	        }
	    });
	    alertDialogBuilder.setNegativeButton("Cancelar",
	            new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int id){
	            dialog.cancel();
	        }
	    });
	    AlertDialog alert = alertDialogBuilder.create();
	    alert.show();
	}
	
	/**
	 * Builds the about dialog from string resources on each call. It cannot be dismissed with back
	 * or an outside tap. The Aceptar listener is empty because a dialog button closes the dialog
	 * by itself.
	 */
	public void acerca() {
		AlertDialog.Builder dialogoAcerca = new AlertDialog.Builder(BotoneraMenu.this);
        dialogoAcerca.setTitle(R.string.acerca); // titulo
        dialogoAcerca.setMessage(R.string.mensajeAcerca); // mensaje
        dialogoAcerca.setCancelable(false);
        // Boton Aceptar
        dialogoAcerca.setNegativeButton(R.string.aceptar, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
        
        //creating alert dialog
        dialogoAcerca.show();
	}

	
	
}
