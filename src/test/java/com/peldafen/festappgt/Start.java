/*
 * Runs the app against a real web service given as -Dws, opens Main_Activity and waits for either
 * the list or a toast. It then prints the toolbar title, any toast, and one line per card with its
 * title, date, place and visits.
 */
package com.peldafen.festappgt;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): Robolectric is the Android host here. Points the app at the web
 * service given as -Dws, opens Main_Activity as a launcher would and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void main() throws Exception {
        String ws = System.getProperty("ws", "http://127.0.0.1:8080/");
        // These are set before Main_Activity is built so that its requests go to the api/ path
        // under ws and the photos come from img/.
        datosGenerales.BASE_URL_WS = ws + "api/";
        datosGenerales.BASE_URL_IMG = ws + "img/";
        // Registers Picasso's provider so that Picasso.get() has a context for loading the card
        // photos.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.peldafen.festappgt.com.squareup.picasso");

        Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().visible().get();
        RecyclerView rv = main.findViewById(R.id.rv_list_ferias);
        WsPrueba.esperar(() -> rv.getAdapter() != null || ShadowToast.shownToastCount() > 0);

        System.out.println(main.getSupportActionBar().getTitle()
                + (ShadowToast.shownToastCount() > 0 ? "\nToast: " + ShadowToast.getTextOfLatestToast() : ""));
        // The adapter stays null when the reply was an error, and then only the title and the
        // toast are printed.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            View card = rv.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("| " + WsPrueba.texto(card, R.id.tv_titulo) + " | " + WsPrueba.texto(card, R.id.tv_fecha)
                    + " | " + WsPrueba.texto(card, R.id.tv_lugar) + " | visitas: " + WsPrueba.texto(card, R.id.tv_visitas));
        }
    }
}
