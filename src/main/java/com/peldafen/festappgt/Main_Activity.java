/*
 * Shows today's fairs, fetched from a web service, as cards, and offers popups that filter fairs
 * by department and municipality or by month, each of which starts ListarFeriasActivity with tipo,
 * valor and desc extras. onCreate checks connectivity, then conetarWS posts tipo=hoy and
 * obtDatosWS turns the JSON array reply into FeriasJ items shown through RecyclerViewAdapterJ. In
 * the department popup, choosing a department calls conetarWS2, and obtDatosWS2 loads its reply
 * into the municipality spinner. A single Dialog serves every popup and menu action. Each use
 * replaces its content view and wires fresh listeners, so the spinner and button fields point at
 * whichever popup was built last.
 */
package com.peldafen.festappgt;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Main_Activity extends AppCompatActivity {

    /**
     * Request URLs are urlws plus a script name; image URLs are urlimg plus a fair id plus ".jpg".
     */
    String urlws = datosGenerales.BASE_URL_WS;
    String urlimg = datosGenerales.BASE_URL_IMG;

    /**
     * Created once in onCreate and reused by both floating buttons and the menu, so its content
     * changes with each popup opened.
     */
    Dialog popupDialog;
    Spinner spDepto;
    /**
     * Target that obtDatosWS2 fills once the municipality list for the chosen department arrives.
     */
    Spinner spMunis;
    Button btnBuscarDepto;
    Button btnBuscarMes;
    Button btnValorar;
    Spinner spMes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Añadir toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Conexion al web service
        if(!comprobarConexion(this)){
            Toast.makeText(getBaseContext(),"Necesaria conexión a internet ", Toast.LENGTH_SHORT).show();
        }else {
            conetarWS();
        }

        popupDialog = new Dialog(this);

        //Popup departamento
        FloatingActionButton fabPorDepto = findViewById(R.id.fabPorDepto);
        fabPorDepto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Filtrar Por Departamento
                popupDialog.setContentView(R.layout.popup_depto);

                spDepto = popupDialog.findViewById(R.id.sp_depto);
                spMunis = popupDialog.findViewById(R.id.sp_muni);

                spDepto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // Position 0 is taken as no choice; only positions 1 through 22 fetch
                        // municipalities, and the spinner position itself is sent as the
                        // department number.
                        if (position>0 && position<23) {
                            // Conexion al web service
                            if(!comprobarConexion(getApplicationContext())){
                                Toast.makeText(getBaseContext(),"Necesaria conexión a internet ", Toast.LENGTH_SHORT).show();
                            }else {
                                conetarWS2(position);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                        Toast.makeText(getBaseContext(),"No seleccionado",Toast.LENGTH_SHORT).show();
                    }
                });

                btnBuscarDepto = popupDialog.findViewById(R.id.btn_buscar_depto);
                btnBuscarDepto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Spinner positions serve directly as codes, so the order of entries in
                        // the layouts must match what the list screen expects.
                        Integer depto= spDepto.getSelectedItemPosition();
                        Integer muni = spMunis.getSelectedItemPosition();

                        if(depto<1){
                            Toast.makeText(getBaseContext(),"Por favor seleccione un departamento",Toast.LENGTH_SHORT).show();
                        }else{
                            if(muni>0){
                                popupDialog.dismiss();
                                Intent i = new Intent( getApplicationContext(), ListarFeriasActivity.class);
                                i.putExtra("tipo","muni");
                                // The municipality code is the department position followed by the
                                // municipality position padded to two digits: department 5 with
                                // municipality 3 gives "503", with municipality 12 gives "512",
                                // and department 12 with municipality 3 gives "1203".
                                if(muni<10){
                                    i.putExtra("valor",depto+"0"+muni);
                                }else{
                                    i.putExtra("valor",""+depto+muni);
                                }

                                // The label joins the two spinner texts as "municipality,
                                // department" for display on the list screen.
                                i.putExtra("desc", spMunis.getSelectedItem() + ", " + spDepto.getSelectedItem());
                                startActivity(i);
                            }else{
                                popupDialog.dismiss();
                                Intent i = new Intent( getApplicationContext(), ListarFeriasActivity.class);
                                i.putExtra("tipo","depto");
                                i.putExtra("valor", ""+depto );
                                i.putExtra("desc", ""+spDepto.getSelectedItem());
                                startActivity(i);
                            }

                        }
                    }
                });
                // A transparent window background lets only the popup layout's own shape show.
                popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupDialog.show();
            }
        });

        //Popup mes
        FloatingActionButton fabPorMes = findViewById(R.id.fabPorMes);
        fabPorMes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Filtrar por mes
                popupDialog.setContentView(R.layout.popup_mes);

                spMes = popupDialog.findViewById(R.id.sp_meses);

                btnBuscarMes = popupDialog.findViewById(R.id.btn_buscar_mes);
                btnBuscarMes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Integer mes = spMes.getSelectedItemPosition();
                        // Position 0 is rejected as no month; any other position is passed as the
                        // month value, so position 3 sends "3".
                        if(mes<1){
                            Toast.makeText(getBaseContext(),"Por favor seleccione un mes",Toast.LENGTH_SHORT).show();
                        }else {
                            popupDialog.dismiss();
                            Intent i = new Intent( getApplicationContext(), ListarFeriasActivity.class);
                            i.putExtra("tipo","mes");
                            i.putExtra("valor", ""+mes);
                            i.putExtra("desc", ""+spMes.getSelectedItem());
                            startActivity(i);
                        }
                    }
                });

                popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupDialog.show();
            }
        });
    }

    /**
     * Posts tipo=hoy to list_ferias.php. The loopj client runs the request off the main thread and
     * delivers callbacks to the thread that created the handler, here the main thread, so the
     * callbacks can show toasts and update views.
     */
    public void conetarWS(){

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("tipo","hoy");

        client.post(urlws+"list_ferias.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // onSuccess is called for any 2xx reply, but only 200 is parsed; other success
                // codes are shown as an error toast.
                if (statusCode == HttpURLConnection.HTTP_OK){
                    // Decodes the body with the platform default charset.
                    String result = new String(response);
                    obtDatosWS(result);
                } else {
                    Toast.makeText(getBaseContext(),"Error: "+statusCode+", intente de nuevo...",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Toast.makeText(getBaseContext(),"Error conexión a WS: "+statusCode+", intente de nuevo...",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(int retryNo) {
                // called when request is retried
            }
        });
    }

    /**
     * Parses the reply as a JSON array of fair objects, each with id_fer, titulo, visitas, muni
     * and depto, and binds them to the recycler view. An empty array, a missing key or text that
     * is not a JSON array throws, and the catch below shows the exception message in a toast.
     */
    public  void obtDatosWS(String response){

        try {

            final JSONArray jsonArray = new JSONArray(response);
            // Only the first element is checked for estado, so a successful reply must also carry
            // an estado key in its first element, since getString throws when it is absent.
            if(jsonArray.getJSONObject(0).getString("estado").equals("error")){
                Toast.makeText(getBaseContext(), jsonArray.getJSONObject(0).getString("mensj"), Toast.LENGTH_LONG).show();
            }else {
                Integer cant = jsonArray.length();
                String titulo;
                String lugar;
                String visitas;
                String idfer;

                List<FeriasJ> lstFerias = new ArrayList<>();

                for (int i = 0; i < cant; i++) {
                    idfer = jsonArray.getJSONObject(i).getString("id_fer");
                    titulo = jsonArray.getJSONObject(i).getString("titulo");
                    // A trailing space is appended to the visit count, and every item gets the
                    // fixed date text "Hoy".
                    visitas= jsonArray.getJSONObject(i).getString("visitas")+ " ";
                    lugar = jsonArray.getJSONObject(i).getString("muni")+ ", "+ jsonArray.getJSONObject(i).getString("depto");
                    // The image URL is built from the id, so id "15" loads urlimg + "15.jpg".
                    lstFerias.add(new FeriasJ(titulo, "Hoy", lugar, visitas, urlimg + idfer + ".jpg",idfer));
                }

                RecyclerView rv_ferias = findViewById(R.id.rv_list_ferias);
                RecyclerViewAdapterJ my_adapter = new RecyclerViewAdapterJ(this,lstFerias);
                // The span count equals the number of items, which is at least 1 here because an
                // empty array already failed at index 0. The grid is horizontal with reverse
                // layout set, so items are placed starting from the end side.
                rv_ferias.setLayoutManager(new GridLayoutManager(this,cant,GridLayoutManager.HORIZONTAL,true));
                rv_ferias.setAdapter(my_adapter);

            }

        } catch (Exception ex) {
            Toast.makeText(getBaseContext(),"Error: "+ex.getMessage()+", intente de nuevo...",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the department position to munis.php; obtDatosWS2 handles the reply.
     */
    public void conetarWS2(Integer depto){
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("depto",depto);

        client.post(urlws+"munis.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (statusCode == HttpURLConnection.HTTP_OK){
                    String result = new String(response);
                    obtDatosWS2(result);
                } else {
                    Toast.makeText(getBaseContext(),"Error: "+statusCode+", intente de nuevo...",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Toast.makeText(getBaseContext(),"Error conexión WS: "+statusCode+", intente de nuevo...",Toast.LENGTH_LONG).show();
            }

            @Override
            public void onRetry(int retryNo) {
            }
        });
    }

    /**
     * Uses the same reply convention as obtDatosWS, an error state and mensj message in the first
     * element, and the same catch-all toast for parse failures.
     */
    public  void obtDatosWS2(String response){

        try {

            final JSONArray jsonArray = new JSONArray(response);
            if(jsonArray.getJSONObject(0).getString("estado").equals("error")){
                Toast.makeText(getBaseContext(), jsonArray.getJSONObject(0).getString("mensj"), Toast.LENGTH_LONG).show();
            }else {
                Integer cant = jsonArray.length();

                List<String> values = new ArrayList<>();
                values.add("Todo");

                for (int i = 0; i < cant; i++) {
                    values.add(jsonArray.getJSONObject(i).getString("muni"));
                }

                ArrayAdapter<String> comboAdapt = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
                comboAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // The new adapter replaces any list loaded for a previously chosen department.
                spMunis.setAdapter(comboAdapt);
            }

        } catch (Exception ex) {
            Toast.makeText(getBaseContext(),"Error: "+ex.getMessage()+", intente de nuevo...",Toast.LENGTH_LONG).show();
        }
    }

    // Comprobar si hay conexion a internet
    public static boolean comprobarConexion(Context context) {
        // Static so any Context can be passed; the spinner listener passes the application
        // context.
        boolean connected = false; // tiene el false por defecto

        // Reading network state through ConnectivityManager requires the ACCESS_NETWORK_STATE
        // permission.
        ConnectivityManager connec = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Recupera todas las redes (tanto móviles como wifi)
        NetworkInfo[] redes = connec.getAllNetworkInfo();

        for (int i = 0; i < redes.length; i++) {
            // Si alguna red tiene conexion coloca el boleano connected en true
            if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
                connected = true;
            }
        }
        return connected;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /**
     * The lint check is suppressed because the about popup sets a literal string on a TextView.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_rating:       //Valorar
                // Reuses the shared dialog, replacing whatever popup it last held.
                popupDialog.setContentView(R.layout.popup_valorar);

                btnValorar = popupDialog.findViewById(R.id.btn_valorar);
                btnValorar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        popupDialog.dismiss();
                        // The market scheme hands the app's store page to whichever store app
                        // handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.peldafen.festappgt")));
                    }
                });

                popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupDialog.show();
                break;

            case R.id.action_share:       //Compartir
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Plain text sharing the app's store link.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Comparte esta increíble app: https://play.google.com/store/apps/details?id=com.peldafen.festappgt");
                sendIntent.setType("text/plain");
                // The chooser asks the user for a target app on every share instead of using a
                // default.
                startActivity(Intent.createChooser(sendIntent,"Compartir vía"));
                break;

            case R.id.action_info:
                popupDialog.setContentView(R.layout.popup_acerca_de);
                TextView tv_nombre = popupDialog.findViewById(R.id.tv_nombre_app);
                tv_nombre.setText("Versión 1.2");

                ImageView iv_innova = popupDialog.findViewById(R.id.iv_innova);
                iv_innova.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // Tapping the logo opens the web page in the default browser.
                        Uri uri = Uri.parse("http://www.empresa.example");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });

                btnValorar = popupDialog.findViewById(R.id.btn_valorar);
                // In the about popup this button only closes the dialog, while in the rating popup
                // the same id opens the store.
                btnValorar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        popupDialog.dismiss();
                    }
                });

                popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupDialog.show();
                break;

        }
        // Returns true for every item, including ids with no case above, so the menu event is
        // always reported as handled.
        return true;
    }
}
