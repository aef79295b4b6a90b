/*
 * Serves a fake web service and gives the tests shared helpers for waiting and for reading views.
 * Before each test it starts a server on a free local port, points both base URLs of
 * datosGenerales at it and registers Picasso's provider. After each test it stops the server.
 * Tests fill respuestas and estado before opening an activity, then read pedidos.
 */
package com.peldafen.festappgt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * The web service on 127.0.0.1: each file name answers the body in respuestas with status
 * estado, and pedidos keeps the form of its last request, fields in name order.
 */
public abstract class WsPrueba {

    static final String ERROR = "[{\"estado\":\"error\",\"mensj\":\"No hay ferias\"}]";

    final Map<String, String> respuestas = new HashMap<>();
    final Map<String, String> pedidos = new HashMap<>();
    int estado = 200;
    HttpServer servidor;

    @Before
    public void iniciarServidor() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the base
        // URLs.
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        servidor.createContext("/", ex -> {
            // The path /list_ferias.php becomes the key list_ferias.php.
            String archivo = ex.getRequestURI().getPath().substring(1);
            String form = URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8");
            // Sorting makes the saved form independent of the order of posting:
            // valor=503&tipo=muni is saved as tipo=muni&valor=503. A repeated field is kept only
            // once.
            pedidos.put(archivo, String.join("&", new TreeSet<>(Arrays.asList(form.split("&")))));
            byte[] cuerpo = respuestas.getOrDefault(archivo, "").getBytes("UTF-8");
            // A file with no reply answers 404 with an empty body. This includes the photos,
            // because BASE_URL_IMG is the same root.
            ex.sendResponseHeaders(respuestas.containsKey(archivo) ? estado : 404, cuerpo.length);
            ex.getResponseBody().write(cuerpo);
            ex.close();
        });
        servidor.start();
        datosGenerales.BASE_URL_WS = datosGenerales.BASE_URL_IMG = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/";
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peldafen.festappgt.com.squareup.picasso");
    }

    @After
    public void pararServidor() {
        servidor.stop(0);
    }

    /** Runs the main looper, as the host does, until cond holds (10 s at most). */
    static void esperar(BooleanSupplier cond) throws InterruptedException {
        // Each round idles the main looper for 10 ms so that posted callbacks run, then sleeps 20
        // ms of real time for the HTTP threads. After 500 rounds it returns without failing, and
        // the assertions catch a condition that never held.
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A list_ferias.php element; its visitas are its id followed by 0. */
    static String feria(String id, String titulo, String fecha, String muni, String depto) {
        return "{\"estado\":\"ok\",\"id_fer\":\"" + id + "\",\"titulo\":\"" + titulo + "\",\"fecha\":\"" + fecha
                + "\",\"visitas\":\"" + id + "0\",\"muni\":\"" + muni + "\",\"depto\":\"" + depto + "\"}";
    }
}
