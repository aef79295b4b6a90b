/*
 * Exercises Main_Activity against the local service. It covers the home list of today's fairs and
 * a click on it, each kind of error toast, the department and month filters, and the menu's
 * rating, share and about actions. Each navigation is checked through the next intent the
 * application recorded.
 */
package com.peldafen.festappgt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Main_ActivityTest extends WsPrueba {

    Main_Activity main;

    @Before
    public void abrir() {
        respuestas.put("list_ferias.php", "[" + feria("1", "Feria de Mixco", "2026-12-18", "Mixco", "Guatemala") + ","
                + feria("2", "Feria de Antigua", "2026-12-18", "Antigua Guatemala", "Sacatepéquez") + "]");
        main = Robolectric.setupActivity(Main_Activity.class);
    }

    static Intent iniciada() {
        // Each call takes the next recorded intent off the queue, so a test reads the intents in
        // the order they were started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void inicioMuestraLasFeriasDeHoyYAbreLaTocada() throws Exception {
        RecyclerView rv = main.findViewById(R.id.rv_list_ferias);
        esperar(() -> rv.getChildCount() == 2);
        // Home posts only tipo=hoy, and its cards show Hoy instead of the fair's date.
        assertEquals("tipo=hoy", pedidos.get("list_ferias.php"));
        View card = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Feria de Mixco", texto(card, R.id.tv_titulo));
        assertEquals("Hoy", texto(card, R.id.tv_fecha));
        assertEquals("Mixco, Guatemala", texto(card, R.id.tv_lugar));
        assertEquals("10 ", texto(card, R.id.tv_visitas));

        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent i = iniciada();
        assertEquals(FeriaActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("id_feria"));
    }

    @Test
    public void inicioMuestraCadaErrorEnUnToast() throws Exception {
        // Each row holds a status, a body and the expected toast prefix. The error element gives
        // its mensj. A body that is not JSON fails parsing and shows Error: followed by the
        // parser's message. Status 500 reaches onFailure, which puts the status in the text.
        String[][] casos = {{"200", ERROR, "No hay ferias"}, {"200", "<html>", "Error: "}, {"500", "", "Error conexión a WS: 500"}};
        for (String[] caso : casos) {
            // estado applies to every reply until it is changed, so each case sets it before the
            // activity opens.
            estado = Integer.parseInt(caso[0]);
            respuestas.put("list_ferias.php", caso[1]);
            int antes = ShadowToast.shownToastCount();
            Robolectric.setupActivity(Main_Activity.class);
            // Earlier cases already raised toasts, so this waits for a new one rather than for a
            // fixed count.
            esperar(() -> ShadowToast.shownToastCount() > antes);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith(caso[2]));
        }
    }

    @Test
    public void filtroPorDepartamentoPideLosMunicipiosYAbreLaLista() throws Exception {
        String munis = "";
        for (int m = 1; m <= 14; m++) {
            munis += ",{\"estado\":\"ok\",\"muni\":\"Muni " + m + "\"}";
        }
        // substring(1) drops the comma in front of the first element.
        respuestas.put("munis.php", "[" + munis.substring(1) + "]");
        main.findViewById(R.id.fabPorDepto).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_buscar_depto).performClick();
        assertEquals("Por favor seleccione un departamento", ShadowToast.getTextOfLatestToast());

        // Escuintla alone, then its municipalities 3 and 12.
        String[][] casos = {{"0", "depto", "5", "Escuintla"}, {"3", "muni", "503", "Muni 3, Escuintla"},
                {"12", "muni", "512", "Muni 12, Escuintla"}};
        for (String[] caso : casos) {
            main.findViewById(R.id.fabPorDepto).performClick();
            Dialog popup = ShadowDialog.getLatestDialog();
            Spinner spMuni = popup.findViewById(R.id.sp_muni);
            ((Spinner) popup.findViewById(R.id.sp_depto)).setSelection(5, false);
            esperar(() -> spMuni.getCount() == 15);
            assertEquals("depto=5", pedidos.get("munis.php"));
            assertEquals("Todo", spMuni.getItemAtPosition(0));
            spMuni.setSelection(Integer.parseInt(caso[0]), false);
            popup.findViewById(R.id.btn_buscar_depto).performClick();
            assertFalse(popup.isShowing());
            Intent i = iniciada();
            assertEquals(ListarFeriasActivity.class.getName(), i.getComponent().getClassName());
            // The three extras are joined so that one assertion covers them all; for position 3
            // they are muni, 503 and Muni 3, Escuintla.
            assertEquals(caso[1] + caso[2] + caso[3], i.getStringExtra("tipo") + i.getStringExtra("valor") + i.getStringExtra("desc"));
        }
    }

    @Test
    public void filtroPorMesAbreLaListaDelMes() {
        main.findViewById(R.id.fabPorMes).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_buscar_mes).performClick();
        // With no month selected, the search only warns. Position 1 of sp_meses is Enero, with
        // valor 1.
        assertEquals("Por favor seleccione un mes", ShadowToast.getTextOfLatestToast());

        ((Spinner) popup.findViewById(R.id.sp_meses)).setSelection(1, false);
        popup.findViewById(R.id.btn_buscar_mes).performClick();
        Intent i = iniciada();
        assertEquals(ListarFeriasActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("mes1Enero", i.getStringExtra("tipo") + i.getStringExtra("valor") + i.getStringExtra("desc"));
    }

    @Test
    public void valorarAbreLaTienda() {
        shadowOf(main).clickMenuItem(R.id.action_rating);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.btn_valorar).performClick();
        // Rating closes its popup and opens the store listing through an ACTION_VIEW intent.
        assertFalse(popup.isShowing());
        Intent i = iniciada();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=com.peldafen.festappgt", i.getDataString());
    }

    @Test
    public void compartirAbreElSelector() {
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent i = iniciada();
        assertEquals("Compartir vía", i.getStringExtra(Intent.EXTRA_TITLE));
        // The started intent is a chooser titled by EXTRA_TITLE, with the plain-text ACTION_SEND
        // wrapped in EXTRA_INTENT.
        Intent envio = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("text/plain", envio.getType());
    }

    @Test
    public void acercaDeMuestraLaVersionYElEnlace() {
        shadowOf(main).clickMenuItem(R.id.action_info);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Versión 1.2", texto(popup.getWindow().getDecorView(), R.id.tv_nombre_app));
        popup.findViewById(R.id.iv_innova).performClick();
        // Tapping the logo opens a web page, while btn_valorar in this popup only has to close it.
        assertEquals("http://www.empresa.example", iniciada().getDataString());
        popup.findViewById(R.id.btn_valorar).performClick();
        assertFalse(popup.isShowing());
    }
}
