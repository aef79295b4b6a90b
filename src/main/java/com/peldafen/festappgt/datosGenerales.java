/*
 * Base URLs for the web service scripts and for fair images named by id.
 */
package com.peldafen.festappgt;

class datosGenerales {
    static String BASE_URL_WS = "http://servidor.example/subd/app/wsapp/festapp_gt/api/";
    static String BASE_URL_IMG = "http://servidor.example/subd/app/wsapp/festapp_gt/img/";
}
