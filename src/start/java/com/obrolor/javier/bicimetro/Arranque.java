/*
 * Drives the app's start on the JVM under Robolectric with native graphics: it starts
 * ServidorMapas, gives the location manager a last known GPS fix, builds MainActivityMenu from a
 * launcher intent and pumps the main looper until that screen asks to start another activity. That
 * intent builds MapaPrincipal, whose toolbar title, markers and polylines are printed before its
 * whole window is drawn into a PNG. main runs the same test through JUnitCore so it can be started
 * as a program.
 */
package com.obrolor.javier.bicimetro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Toolbar;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import servicios.ServidorMapas;

/**
 * The host's part of a start: the map server stand-in on this machine, a GPS fix in the city, the
 * launcher's intent for MainActivityMenu, and the main looper run until MapaPrincipal shows; then
 * what that screen holds is printed and its window written as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    public static void main(String[] args) {
        // Running the class through JUnitCore lets RobolectricTestRunner set up the Android
        // environment, which a plain main method would not have.
        org.junit.runner.Result r = JUnitCore.runClasses(Arranque.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit code is 0 only when the test passed, so a calling script can tell success from
        // failure.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void arrancar() throws Exception {
        // Started before any activity is built, so it is already listening when the screens make
        // their first requests.
        ServidorMapas.arrancar();
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.6515);
        fix.setLongitude(-4.7279);
        // The fix is stored before the activities exist, so any screen that asks for the last
        // known GPS location on creation already finds it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivityMenu.class.getName());
        MainActivityMenu splash = Robolectric.buildActivity(MainActivityMenu.class, lanzador).setup().get();
        Intent siguiente = null;
        // Up to 300 rounds of a 100 ms sleep plus a looper idle, about 30 seconds in all; the loop
        // stops at the first round in which the splash has started an activity.
        for (int i = 0; i < 300 && siguiente == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            siguiente = shadowOf(splash).getNextStartedActivity();
        }
        // No intent after all rounds means the splash never moved on within that time.
        if (siguiente == null) {
            throw new AssertionError("MainActivityMenu no abrió MapaPrincipal");
        }
        // Built from the splash's own intent, so MapaPrincipal receives whatever extras the splash
        // put in it.
        MapaPrincipal pantalla = Robolectric.buildActivity(MapaPrincipal.class, siguiente).setup().get();
        // Idling again runs the work MapaPrincipal posted during setup before its state is read.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar barra = (Toolbar) pantalla.findViewById(R.id.toolbar);
        System.out.println("Pantalla: " + pantalla.getClass().getSimpleName() + ", título: " + barra.getTitle());
        // The map is read through the static MapaPrincipal.mapa field rather than through the
        // activity instance.
        System.out.println("Marcadores: " + MapaPrincipal.mapa.getMarkers().size());
        for (Marker m : MapaPrincipal.mapa.getMarkers()) {
            System.out.println("  " + m.getPosition() + "  " + m.getSnippet());
        }
        System.out.println("Líneas: " + MapaPrincipal.mapa.getPolylines().size());
        for (Polyline l : MapaPrincipal.mapa.getPolylines()) {
            System.out.println("  " + l.getPoints());
        }

        View ventana = pantalla.getWindow().getDecorView();
        // Measured and laid out at exactly 480 by 800 pixels so the drawing matches the bitmap it
        // is drawn into.
        ventana.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ventana.layout(0, 0, 480, 800);
        Bitmap imagen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        ventana.draw(new Canvas(imagen));
        // The shot.file system property chooses the output path; without it the image goes to
        // target/pantalla.png, relative to the working directory.
        String fichero = System.getProperty("shot.file", "target/pantalla.png");
        try (OutputStream out = new FileOutputStream(fichero)) {
            // PNG is lossless, so the quality value of 100 does not change the result.
            imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Imagen de la pantalla: " + fichero);
    }
}
