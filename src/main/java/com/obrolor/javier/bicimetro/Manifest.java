package com.obrolor.javier.bicimetro;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Holds the name of the custom permission used for map reception.
     */
    public static final class permission {
        public static final String MAPS_RECEIVE="org.example.ejemplogooglemaps.permission.MAPS_RECEIVE";
    }
}
