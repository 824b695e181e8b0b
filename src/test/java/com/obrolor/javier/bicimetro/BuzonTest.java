/*
 * Robolectric tests of the Buzon suggestion form; rellenar builds the screen, fills name, e-mail
 * and message and taps send. They check that a valid submission lands in the test server's
 * suggestion file as one tab-separated line, that empty fields and malformed addresses give their
 * own toasts, how the request address quotes and escapes each value, and that a failed connection
 * gives the sync-failure toast.
 */
package com.obrolor.javier.bicimetro;

import static org.junit.Assert.*;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class BuzonTest extends PruebaBase {

    private Buzon rellenar(String nombre, String correo, String mensaje) {
        Buzon buzon = Robolectric.buildActivity(Buzon.class).setup().get();
        ((EditText) buzon.findViewById(R.id.nombreyapellidos)).setText(nombre);
        ((EditText) buzon.findViewById(R.id.emailusuario)).setText(correo);
        ((EditText) buzon.findViewById(R.id.mensaje)).setText(mensaje);
        buzon.findViewById(R.id.enviar).performClick();
        return buzon;
    }

    @Test
    public void enviaLaSugerenciaYDaLasGracias() throws Exception {
        // Deleting the file first means the last line read afterwards can only come from this
        // submission.
        servidor.getSugerencias().delete();
        rellenar("Íñigo \"Peña\"", "inigo.pena@correo.es", "Más carriles & aparcamientos\nen el centro #1");
        esperar();
        assertEquals("Gracias, hemos recibido su mensaje, en breve lo revisaremos", ShadowToast.getTextOfLatestToast());
        List<String> lineas = Files.readAllLines(servidor.getSugerencias().toPath(), StandardCharsets.UTF_8);
        // The stored line holds origin, name, e-mail and message, in that order, separated by
        // tabs.
        String[] campos = lineas.get(lineas.size() - 1).split("\t");
        assertTrue(campos[0].startsWith("Android SDK: "));
        // Each double quote in the name arrives as a space: Íñigo "Peña" becomes "Íñigo  Peña ",
        // with two inner spaces and a trailing one.
        assertEquals("Íñigo  Peña ", campos[1]);
        assertEquals("inigo.pena@correo.es", campos[2]);
        // The newline in the message arrives as a single space, while & and # are kept as written.
        assertEquals("Más carriles & aparcamientos en el centro #1", campos[3]);
    }

    @Test
    public void camposVaciosYCorreoNoValido() throws Exception {
        rellenar("Ana", "", "Hola");
        esperar();
        assertEquals("Por favor rellene todos los campos", ShadowToast.getTextOfLatestToast());
        // A count of 1 shows the empty field stopped the send with no other toast before it.
        assertEquals(1, ShadowToast.shownToastCount());
        rellenar("Ana", "ana@correo", "Hola");
        esperar();
        assertEquals("Por favor introduzca un E-mail válido", ShadowToast.getTextOfLatestToast());
        // esEmailCorrecto is also checked directly: dots or a hyphen in the address are accepted
        // and a space is not, while "ana@correo", without a dot in its domain, was refused through
        // the form above.
        assertTrue(Buzon.esEmailCorrecto("ana.ruiz@correo.es"));
        assertFalse(Buzon.esEmailCorrecto("ana ruiz@correo.es"));
        assertTrue(Buzon.esEmailCorrecto("ana-ruiz@uva.es"));
    }

    @Test
    public void laDireccionLlevaLosCamposEntreComillasYSinEspacios() throws Exception {
        Buzon buzon = Robolectric.buildActivity(Buzon.class).setup().get();
        // parseardireccionsugerencia reads the static VariablesGlobales fields, so they are set
        // here directly instead of through the form.
        com.obrolor.javier.utils.VariablesGlobales.nombreapellidosugerencia = "Ana Ruiz";
        com.obrolor.javier.utils.VariablesGlobales.correosugerencia = "ana@correo.es";
        com.obrolor.javier.utils.VariablesGlobales.mensajesugerencia = "Hola";
        buzon.parseardireccionsugerencia();
        // direccionfinalsugerencia is private, so reflection reads the address it built.
        java.lang.reflect.Field campo = Buzon.class.getDeclaredField("direccionfinalsugerencia");
        campo.setAccessible(true);
        String direccion = (String) campo.get(buzon);
        // Each value is wrapped in literal double quotes and percent-encoded: "Ana Ruiz" becomes
        // Ana%20Ruiz and the @ in the e-mail becomes %40, leaving no raw space anywhere.
        assertTrue(direccion, direccion.startsWith("http://203.0.113.10:8080/sugerencias/guardasugerencia?origen=\"Android%20SDK:%20"));
        assertTrue(direccion, direccion.contains("\"&nombre=\"Ana%20Ruiz\"&email=\"ana%40correo.es\"&mensaje=\"Hola\"&ip=\""));
        assertFalse(direccion.contains(" "));
    }

    @Test
    public void sinServidorAvisaDelFallo() throws Exception {
        // Pointing the HTTP proxy at port 9 makes the send fail to connect; the finally puts the
        // proxy back even if the form or the wait throws, so later tests reach the server again.
        System.setProperty("http.proxyPort", "9");
        try {
            rellenar("Ana", "ana@correo.es", "Hola");
            esperar();
        } finally {
            servidor.apuntarProxy();
        }
        assertEquals("Fallo en la sincronización inténtelo más tarde", ShadowToast.getTextOfLatestToast());
    }
}
