/*
 * Receives location updates and passes each new fix to the MapaPrincipal it was given. The two
 * route screens are only stored and returned through getters. Provider enable and disable events
 * are just logged, and status changes are ignored.
 */
package com.obrolor.javier.utils;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.obrolor.javier.bicimetro.CalculoDeRutas;
import com.obrolor.javier.bicimetro.CalculoDeRutasIntCalle;
import com.obrolor.javier.bicimetro.MapaPrincipal;

/**
 * LocationListener that stores references to the screens and hands each new fix on to
 * MapaPrincipal.
 */
public class MyLocationListener implements LocationListener
{

	  /**
	   * All three references stay null until their setter is called; nothing here clears them.
	   */
	  MapaPrincipal mapaPrincipal;   
	  CalculoDeRutas calculoDeRutas;
	  CalculoDeRutasIntCalle calculoDeRutasIntCalle;
	  
	public CalculoDeRutasIntCalle getCalculoDeRutasIntCalle() {
		  return calculoDeRutasIntCalle;
	  }
	  public MapaPrincipal getMapaPrincipal() {
		  return mapaPrincipal;
	  }
	  public CalculoDeRutas getCalculoDeRutas() {
		  return calculoDeRutas;
	  }
	  
	  public void setCalculoDeRutasIntCalle(CalculoDeRutasIntCalle calculoDeRutasIntCalle) {
		  System.out.println("entra en set calculo de rutas");
		  this.calculoDeRutasIntCalle= calculoDeRutasIntCalle;
	     }
	  
	  /**
	   * All three setters print the same message, so the log does not tell which one ran.
	   */
	  public void setCalculoDeRutas(CalculoDeRutas calculoDeRutas) {
		  System.out.println("entra en set calculo de rutas");
		  this.calculoDeRutas= calculoDeRutas;
	  }
	  
	  
	  public void setMapaPrincipal(MapaPrincipal mapaPrincipal) {
		  System.out.println("entra en set calculo de rutas");
		  this.mapaPrincipal= mapaPrincipal;
	  }
    
    @Override
    public void onLocationChanged(Location loc)
    {
    	// Any fix that arrives before setMapaPrincipal has been called is dropped.
    	if (mapaPrincipal != null) {
    		mapaPrincipal.setLocation(loc);
    	}
	}

    @Override
    public void onProviderDisabled(String provider)
    {
    	System.out.println("deshabilitado");
    }

    @Override
    public void onProviderEnabled(String provider){
    	System.out.println("habilitado");
    	}

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

   

   
}
