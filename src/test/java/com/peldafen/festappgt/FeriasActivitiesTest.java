/*
 * Drives ListarFeriasActivity and FeriaActivity against the local service from WsPrueba, checking
 * both the form each one posts and what it shows. The first test then swaps in the error element
 * and expects its message as a toast. The second test checks that an id_feria extra on its own
 * becomes a tipo=feria request.
 */
package com.peldafen.festappgt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeriasActivitiesTest extends WsPrueba {

    @Test
    public void listarFeriasPideElFiltroYMuestraCadaFecha() throws Exception {
        respuestas.put("list_ferias.php", "[" + feria("5", "Feria de La Democracia", "2026-12-18", "La Democracia", "Escuintla") + ","
                + feria("6", "Feria Titular", "2026-06-24", "La Democracia", "Escuintla") + "]");
        Intent extras = new Intent().putExtra("tipo", "muni").putExtra("valor", "503").putExtra("desc", "La Democracia, Escuintla");
        AppCompatActivity lista = Robolectric.buildActivity(ListarFeriasActivity.class, extras).setup().get();
        RecyclerView rv = lista.findViewById(R.id.rv_list_ferias);
        // The request and its callback run asynchronously, so this waits until both cards are laid
        // out.
        esperar(() -> rv.getChildCount() == 2);

        // pedidos stores the fields sorted, so the order in which they were posted does not
        // matter.
        assertEquals("tipo=muni&valor=503", pedidos.get("list_ferias.php"));
        assertEquals("La Democracia, Escuintla", lista.getSupportActionBar().getTitle());
        View card = rv.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Feria Titular", texto(card, R.id.tv_titulo));
        // Unlike the cards on Main_Activity's home list, each card here keeps the fair's own date.
        assertEquals("2026-06-24", texto(card, R.id.tv_fecha));
        assertEquals("La Democracia, Escuintla", texto(card, R.id.tv_lugar));

        respuestas.put("list_ferias.php", ERROR);
        Robolectric.buildActivity(ListarFeriasActivity.class, extras).setup();
        // The first list showed no toast, so a count of one means the error reply's message has
        // been shown.
        esperar(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("No hay ferias", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feriaPideSuIdYMuestraLaFeria() throws Exception {
        respuestas.put("list_ferias.php", "[" + feria("7", "Feria de Jocotenango", "2026-08-15", "Guatemala", "Guatemala") + "]");
        Intent extras = new Intent().putExtra("id_feria", "7");
        AppCompatActivity pagina = Robolectric.buildActivity(FeriaActivity.class, extras).setup().get();
        View raiz = pagina.getWindow().getDecorView();
        // tv_fecha stays empty until mostrarFerias runs, so non-empty text marks the reply as
        // handled.
        esperar(() -> texto(raiz, R.id.tv_fecha).length() > 0);

        assertEquals("tipo=feria&valor=7", pedidos.get("list_ferias.php"));
        assertEquals("Feria de Jocotenango", pagina.getSupportActionBar().getTitle());
        assertEquals("2026-08-15", texto(raiz, R.id.tv_fecha));
        assertEquals("Guatemala, Guatemala", texto(raiz, R.id.tv_lugar));
        // feria() gives id 7 the visitas 70, and obtDatosWS appends a space.
        assertEquals("70 ", texto(raiz, R.id.tv_visitas));
    }
}
