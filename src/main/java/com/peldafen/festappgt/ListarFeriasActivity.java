/*
 * Fetches fairs from list_ferias.php and shows them. onCreate sets the content view that layout()
 * picks and titles the toolbar. When Main_Activity.comprobarConexion reports a connection, it
 * posts the tipo and valor extras through conetarWS. The reply goes to obtDatosWS, which builds
 * FeriasJ objects and passes the list to mostrarFerias. A subclass reuses this whole request path
 * by overriding only layout() and mostrarFerias.
 */
package com.peldafen.festappgt;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the fairs of one filter. Main_Activity opens it with the extras tipo (depto, muni or
 * mes) and valor, which are posted to list_ferias.php as they come, and desc, its title.
 * FeriaActivity asks for one fair the same way, with its own layout() and mostrarFerias.
 */
public class ListarFeriasActivity extends AppCompatActivity {

    /**
     * Both base URLs are read once, when the activity is constructed, so datosGenerales must point
     * at the service before the activity is built.
     */
    String urlws = datosGenerales.BASE_URL_WS;
    String urlimg = datosGenerales.BASE_URL_IMG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must run before the findViewById calls, because the toolbar and the list come from
        // whichever layout the subclass picks.
        setContentView(layout());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("desc"));

        // Conexion al web service
        if(!Main_Activity.comprobarConexion(this)){
            // No request is sent in this case, so the screen stays empty apart from the toast.
            Toast.makeText(getBaseContext(),"Necesaria conexión a internet ", Toast.LENGTH_SHORT).show();
        }else {
            conetarWS(getIntent().getStringExtra("tipo"), getIntent().getStringExtra("valor"));
        }
    }

    int layout(){
        return R.layout.activity_listar_ferias;
    }

    public void conetarWS(String tipo, String valor){

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.put("tipo",tipo);
        params.put("valor",valor);

        // The handler's callbacks run on the main looper, which is why the tests idle that looper
        // to get the reply handled.
        client.post(urlws+"list_ferias.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                if (statusCode == HttpURLConnection.HTTP_OK){
                    obtDatosWS(new String(response));
                } else {
                    Toast.makeText(getBaseContext(),"Error: "+statusCode+", intente de nuevo...",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Toast.makeText(getBaseContext(),"Error conexión a WS: "+statusCode+", intente de nuevo...",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reads the answer as Main_Activity.obtDatosWS does, but each card shows the fair's own fecha.
     */
    public void obtDatosWS(String response){

        try {

            final JSONArray jsonArray = new JSONArray(response);
            // An empty array throws here and ends in the catch. An error element carries its text
            // in mensj: the reply [{estado:error, mensj:No hay ferias}] shows No hay ferias.
            if(jsonArray.getJSONObject(0).getString("estado").equals("error")){
                Toast.makeText(getBaseContext(), jsonArray.getJSONObject(0).getString("mensj"), Toast.LENGTH_LONG).show();
            }else {
                List<FeriasJ> lstFerias = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject f = jsonArray.getJSONObject(i);
                    // For id_fer 7, muni La Democracia, depto Escuintla and visitas 70, this gives
                    // lugar La Democracia, Escuintla, visitas 70 with a trailing space, and img
                    // urlimg + 7.jpg. A single missing field throws, and no list is shown.
                    lstFerias.add(new FeriasJ(f.getString("titulo"), f.getString("fecha"), f.getString("muni")+ ", "+ f.getString("depto"),
                            f.getString("visitas")+ " ", urlimg + f.getString("id_fer") + ".jpg", f.getString("id_fer")));
                }

                mostrarFerias(lstFerias);
            }

        } catch (Exception ex) {
            // This catches both a body that is not a JSON array and a missing field, and shows the
            // parser's message.
            Toast.makeText(getBaseContext(),"Error: "+ex.getMessage()+", intente de nuevo...",Toast.LENGTH_LONG).show();
        }
    }

    void mostrarFerias(List<FeriasJ> lstFerias){
        RecyclerView rv_ferias = findViewById(R.id.rv_list_ferias);
        rv_ferias.setLayoutManager(new LinearLayoutManager(this));
        rv_ferias.setAdapter(new RecyclerViewAdapterJ(this,lstFerias));
    }
}
