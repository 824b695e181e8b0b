package com.obrolor.javier.bicimetro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

public class ListadoRutas extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listado_rutas);
		
		/*
		 * Botones para ir a los mapas estáticos
		 */
		Button btnEntrarmapa1 = (Button)findViewById(R.id.vermapa1);
		btnEntrarmapa1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both buttons open the same map activity; only the "idgroup" extra tells it which
				// static route to show.
				Intent Act = new Intent(ListadoRutas.this,MapaRutasEstaticas.class);
				Act.putExtra("idgroup", 0);
				startActivity(Act);
			}
		});
		Button btnEntrarmapa2 = (Button)findViewById(R.id.vermapa2);
		btnEntrarmapa2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent Act = new Intent(ListadoRutas.this,MapaRutasEstaticas.class);
				Act.putExtra("idgroup", 1);
				startActivity(Act);
			}
		});	
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_listado_rutas, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		// The settings item is consumed here with no action; other items go to the superclass.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
