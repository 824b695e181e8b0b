package com.obrolor.javier.utils;

import android.util.SparseArray;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telnono.android.listview.expandable.Group;

/**
 * Static state shared by the whole app process; it starts over from these defaults when the
 * process restarts.
 */
public class VariablesGlobales {
	public static String correosugerencia;
	public static String nombreapellidosugerencia;
	public static String mensajesugerencia;
	public static boolean pintarplaces=false;
	public static boolean controlCalcular=true; 					//variable que indica si se mostramos datos sabemos los botones o los ocultamos
	public static LatLng l1,l2;										//puntos que indican el ultimo lugar de calculo de ruta
	public static String controlunicomarker="0";					//controla un marker en el mapa
	public static String controldosmarker="0";						//controla dos marker en el mapa
	public static Marker m7;
	public static MarkerOptions mr1;
	public static MarkerOptions mr2;
	public static String x1="", x2="", y1="", y2=""; 
	public static LatLng m1,m2;
	/**
	 * Base request; the route parameters are appended after "viewparams=".
	 */
	public static String direccion1="http://203.0.113.10:8080/geoserver/pgrouting/ows?service=WFS&version=1.0.0&request=GetFeature&typeName=pgrouting:pgrouting&outputFormat=application/json&viewparams=";
	public static int iterando1=0;
	public static int iterando2=1;
	public static boolean marketmoradoapar=false;
	public static boolean marketmoradopres=false;

	public static String direccion2="http://203.0.113.10:8080/geoserver/pgrouting/ows?service=WFS&version=1.0.0&request=GetFeature&typeName=pgrouting:pgrouting&outputFormat=application/json&viewparams=";
	public static String bandera="";					//variable que mantiene el valor de I/V/N                    N morado, I intercambiador y solo en V se añade el marker
	public static String calledesde="";
	public static String callehasta="";
	
	public static LatLng cur_Latlngp;
	public static String latcurrentp;
	public static String loncurrentp;
	public static String xi1="";
	public static String xi2="";public static String yi1="";
	public static String yi2="";
	/**
	 * Separate from controlunicomarker above, and starts at "1".
	 */
	public static String controunicomarker="1";
	public static String controlborrarmarker="N";
	
	//VARIABLE QUE CONTROLA EL TIPO DE PLACEMARK QUE HEMOS PINTADO (VERDE O MORADO)
	public static Boolean pintarPlace;
	public static Boolean pintarPlace1;
	public static Boolean pintarPlace2;
	//VARIABLES LATLONG DE LOS PLACEMARK
	public static LatLng placemark1;
	public static LatLng placemark2;
	/**
	 * One SparseArray for the whole process; it is not synchronized.
	 */
	public static SparseArray<Group> groups = new SparseArray<Group>();
	
	public static boolean lanzarCalculo=false;				//variable que calcula desde donde ha sido cargada la clase MapaCasoUso -> NOLLAMADA,Manualmente,Ruta Guardada
	public static boolean leyenda=true;
	public static int id=0;
	/**
	 * Ends in "?", so the query parameters are appended directly.
	 */
	public static String urlsugerencias="http://203.0.113.10:8080/sugerencias/guardasugerencia?";
	
	public static Boolean finishSplah=true;
					
}
