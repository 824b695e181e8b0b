// Stand-in for the app's map server at http://203.0.113.10:8080 (a WFS server over a routing
// database, the nearest-point services and the suggestion box), which can't be had here. It runs on
// this machine, and the JVM's proxy setting points the app's requests at it, so it reads them in
// absolute form. Loan and parking points come from the data files beside it, the lanes and routes
// from the app's own assets; routes are worked out over the lanes.
package servicios;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public final class ServidorMapas {

    private static ServidorMapas enMarcha;

    private final ServerSocket socket;
    private final File raiz;
    private final File sugerencias;

    private ServidorMapas(int puerto, File raiz, File sugerencias) throws IOException {
        this.socket = new ServerSocket(puerto, 50, InetAddress.getLoopbackAddress());
        this.raiz = raiz;
        this.sugerencias = sugerencias;
        Thread hilo = new Thread(this::atender, "servidor-mapas");
        hilo.setDaemon(true);
        hilo.start();
    }

    /** Starts the stand-in once, on a free port, and points the JVM's http proxy at it. */
    public static synchronized ServidorMapas arrancar() throws IOException {
        if (enMarcha == null) {
            File raiz = new File(System.getProperty("user.dir"));
            enMarcha = new ServidorMapas(0, raiz, new File(raiz, "target/sugerencias.txt"));
        }
        enMarcha.apuntarProxy();
        return enMarcha;
    }

    public void apuntarProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
    }

    public File getSugerencias() {
        return sugerencias;
    }

    /** Alone: java servicios.ServidorMapas [port], from the project's root. */
    public static void main(String[] args) throws Exception {
        File raiz = new File(System.getProperty("user.dir"));
        ServidorMapas s = new ServidorMapas(args.length > 0 ? Integer.parseInt(args[0]) : 8181, raiz,
                new File(raiz, "target/sugerencias.txt"));
        System.out.println("Servidor de mapas en 127.0.0.1:" + s.socket.getLocalPort());
        Thread.currentThread().join();
    }

    private void atender() {
        while (!socket.isClosed()) {
            try (Socket cliente = socket.accept()) {
                InputStream in = new BufferedInputStream(cliente.getInputStream());
                String peticion = leerLinea(in);
                while (!leerLinea(in).isEmpty()) {
                    // the headers say nothing that matters here
                }
                String[] partes = peticion.split(" ");
                Object[] respuesta = partes.length == 3 && partes[0].equals("GET")
                        ? responder(partes[1]) : new Object[] {400, "peticion no valida"};
                byte[] cuerpo = ((String) respuesta[1]).getBytes(StandardCharsets.UTF_8);
                OutputStream out = cliente.getOutputStream();
                out.write(("HTTP/1.1 " + respuesta[0] + " X\r\nContent-Type: application/json; charset=UTF-8\r\n"
                        + "Content-Length: " + cuerpo.length + "\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.ISO_8859_1));
                out.write(cuerpo);
                out.flush();
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    /** One line as the bytes came, each byte one char, without its CRLF. */
    private static String leerLinea(InputStream in) throws IOException {
        ByteArrayOutputStream linea = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                linea.write(b);
            }
        }
        return linea.toString(StandardCharsets.ISO_8859_1);
    }

    /** The status and the body for a request target, absolute or not. */
    Object[] responder(String destino) {
        if (destino.startsWith("http://")) {
            int barra = destino.indexOf('/', "http://".length());
            destino = barra < 0 ? "/" : destino.substring(barra);
        }
        int interrogacion = destino.indexOf('?');
        String ruta = interrogacion < 0 ? destino : destino.substring(0, interrogacion);
        Map<String, String> parametros = new HashMap<String, String>();
        try {
            if (interrogacion >= 0) {
                for (String par : destino.substring(interrogacion + 1).split("&")) {
                    int igual = par.indexOf('=');
                    if (igual > 0) {
                        parametros.put(par.substring(0, igual), decodificar(par.substring(igual + 1)));
                    }
                }
            }
            switch (ruta) {
                case "/geoserver/pgrouting/ows":
                    return getFeature(parametros);
                case "/servicios/prestamomascercano":
                    return masCercano("prestamos", parametros);
                case "/servicios/aparcamientomascercano":
                    return masCercano("aparcamientos", parametros);
                case "/sugerencias/guardasugerencia":
                    return guardarSugerencia(parametros);
                default:
                    return new Object[] {404, "no encontrado"};
            }
        } catch (IllegalArgumentException | JSONException e) {
            return new Object[] {400, String.valueOf(e.getMessage())};
        } catch (Exception e) {
            return new Object[] {500, String.valueOf(e.getMessage())};
        }
    }

    /** Percent-escapes decoded, with the raw bytes read as UTF-8. */
    private static String decodificar(String crudo) {
        String texto = new String(crudo.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        return URLDecoder.decode(texto.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private Object[] getFeature(Map<String, String> parametros) throws Exception {
        String tipo = String.valueOf(parametros.get("typeName"));
        String nombre = tipo.substring(tipo.indexOf(':') + 1);
        JSONObject coleccion;
        if (nombre.equals("pgrouting")) {
            coleccion = ruta(parametros.get("viewparams"));
        } else if (nombre.equals("prestamos") || nombre.equals("aparcamientos")) {
            coleccion = leer(new File(raiz, "stubs/servicios/" + nombre + ".json"));
        } else if (nombre.equals("carrilbici") || nombre.matches("ruta[1-7]")) {
            coleccion = leer(new File(raiz, "src/main/assets/" + nombre + ".json"));
        } else {
            return new Object[] {404, "tipo desconocido: " + tipo};
        }
        if (parametros.containsKey("maxFeatures")) {
            int maximo = Integer.parseInt(parametros.get("maxFeatures"));
            JSONArray todas = coleccion.getJSONArray("features");
            JSONArray primeras = new JSONArray();
            for (int i = 0; i < todas.length() && i < maximo; i++) {
                primeras.put(todas.get(i));
            }
            coleccion.put("features", primeras);
        }
        return new Object[] {200, coleccion.toString()};
    }

    private static JSONObject leer(File fichero) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(fichero.toPath()), StandardCharsets.UTF_8));
    }

    /** The point of the data nearest to lat=LON&lng=LAT (the service reads them so). */
    private Object[] masCercano(String datos, Map<String, String> parametros) throws Exception {
        double lon = Double.parseDouble(String.valueOf(parametros.get("lat")));
        double lat = Double.parseDouble(String.valueOf(parametros.get("lng")));
        JSONArray puntos = leer(new File(raiz, "stubs/servicios/" + datos + ".json")).getJSONArray("features");
        JSONArray mejor = null;
        for (int i = 0; i < puntos.length(); i++) {
            JSONArray p = puntos.getJSONObject(i).getJSONObject("geometry").getJSONArray("coordinates");
            if (mejor == null || distancia(lon, lat, p.getDouble(0), p.getDouble(1))
                    < distancia(lon, lat, mejor.getDouble(0), mejor.getDouble(1))) {
                mejor = p;
            }
        }
        return new Object[] {200, new JSONObject().put("latitud", mejor.getDouble(1)).put("longitud", mejor.getDouble(0)).toString()};
    }

    private Object[] guardarSugerencia(Map<String, String> parametros) throws Exception {
        StringBuilder linea = new StringBuilder();
        for (String campo : new String[] {"origen", "nombre", "email", "mensaje", "ip"}) {
            String valor = String.valueOf(parametros.get(campo));
            if (valor.length() >= 2 && valor.startsWith("\"") && valor.endsWith("\"")) {
                valor = valor.substring(1, valor.length() - 1);
            }
            linea.append(linea.length() == 0 ? "" : "\t").append(valor);
        }
        sugerencias.getParentFile().mkdirs();
        synchronized (this) {
            try (Writer w = new FileWriter(sugerencias, StandardCharsets.UTF_8, true)) {
                w.write(linea + "\n");
            }
        }
        return new Object[] {200, "{\"guardada\":true}"};
    }

    /** Metres between two points, near enough for a city. */
    private static double distancia(double lon1, double lat1, double lon2, double lat2) {
        double x = Math.toRadians(lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        double y = Math.toRadians(lat2 - lat1);
        return 6371000 * Math.sqrt(x * x + y * y);
    }

    /**
     * The shortest path over the lanes from the node nearest x1,y1 to the node nearest x2,y2: one
     * LineString feature, or no feature when the parameters are wrong or no path joins them.
     */
    private JSONObject ruta(String viewparams) throws Exception {
        JSONObject coleccion = new JSONObject().put("type", "FeatureCollection").put("features", new JSONArray());
        Map<String, Double> valores = new HashMap<String, Double>();
        try {
            for (String par : String.valueOf(viewparams).split(";")) {
                String[] kv = par.split(":");
                valores.put(kv[0], Double.parseDouble(kv[1]));
            }
        } catch (RuntimeException e) {
            return coleccion;
        }
        if (!valores.keySet().containsAll(List.of("x1", "y1", "x2", "y2"))) {
            return coleccion;
        }
        List<double[]> nodos = new ArrayList<double[]>();
        Map<String, Integer> indices = new HashMap<String, Integer>();
        List<List<Integer>> vecinos = new ArrayList<List<Integer>>();
        JSONArray tramos = leer(new File(raiz, "src/main/assets/carrilbici.json")).getJSONArray("features");
        for (int i = 0; i < tramos.length(); i++) {
            JSONObject geometria = tramos.getJSONObject(i).optJSONObject("geometry");
            if (geometria == null) {
                continue;
            }
            JSONArray lineas = geometria.getJSONArray("coordinates");
            for (int l = 0; l < lineas.length(); l++) {
                JSONArray linea = lineas.getJSONArray(l);
                Integer anterior = null;
                for (int p = 0; p < linea.length(); p++) {
                    JSONArray punto = linea.getJSONArray(p);
                    String clave = punto.getDouble(0) + "," + punto.getDouble(1);
                    Integer actual = indices.get(clave);
                    if (actual == null) {
                        actual = nodos.size();
                        indices.put(clave, actual);
                        nodos.add(new double[] {punto.getDouble(0), punto.getDouble(1)});
                        vecinos.add(new ArrayList<Integer>());
                    }
                    if (anterior != null && !anterior.equals(actual)) {
                        vecinos.get(anterior).add(actual);
                        vecinos.get(actual).add(anterior);
                    }
                    anterior = actual;
                }
            }
        }
        if (nodos.isEmpty()) {
            return coleccion;
        }
        int origen = masProximo(nodos, valores.get("x1"), valores.get("y1"));
        int destino = masProximo(nodos, valores.get("x2"), valores.get("y2"));
        double[] coste = new double[nodos.size()];
        int[] previo = new int[nodos.size()];
        java.util.Arrays.fill(coste, Double.POSITIVE_INFINITY);
        java.util.Arrays.fill(previo, -1);
        coste[origen] = 0;
        PriorityQueue<double[]> cola = new PriorityQueue<double[]>((a, b) -> Double.compare(a[0], b[0]));
        cola.add(new double[] {0, origen});
        while (!cola.isEmpty()) {
            double[] siguiente = cola.poll();
            int n = (int) siguiente[1];
            if (siguiente[0] > coste[n]) {
                continue;
            }
            for (int v : vecinos.get(n)) {
                double c = coste[n] + distancia(nodos.get(n)[0], nodos.get(n)[1], nodos.get(v)[0], nodos.get(v)[1]);
                if (c < coste[v]) {
                    coste[v] = c;
                    previo[v] = n;
                    cola.add(new double[] {c, v});
                }
            }
        }
        if (Double.isInfinite(coste[destino])) {
            return coleccion;
        }
        List<JSONArray> camino = new ArrayList<JSONArray>();
        for (int n = destino; n != -1; n = previo[n]) {
            camino.add(0, new JSONArray().put(nodos.get(n)[0]).put(nodos.get(n)[1]));
        }
        JSONObject geometria = new JSONObject().put("type", "LineString").put("coordinates", new JSONArray(camino));
        coleccion.getJSONArray("features").put(new JSONObject().put("type", "Feature").put("geometry", geometria)
                .put("properties", new JSONObject().put("coste", coste[destino])));
        return coleccion;
    }

    private static int masProximo(List<double[]> nodos, double lon, double lat) {
        int mejor = 0;
        for (int i = 1; i < nodos.size(); i++) {
            if (distancia(lon, lat, nodos.get(i)[0], nodos.get(i)[1])
                    < distancia(lon, lat, nodos.get(mejor)[0], nodos.get(mejor)[1])) {
                mejor = i;
            }
        }
        return mejor;
    }
}
