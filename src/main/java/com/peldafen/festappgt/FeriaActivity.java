package com.peldafen.festappgt;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One fair's page. RecyclerViewAdapterJ opens it with the extra id_feria, which is asked of
 * list_ferias.php as tipo=feria; the one fair that comes back is shown whole, its titulo as the
 * title.
 */
public class FeriaActivity extends ListarFeriasActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("tipo","feria").putExtra("valor",getIntent().getStringExtra("id_feria"));
        super.onCreate(savedInstanceState);
    }

    @Override
    int layout(){
        return R.layout.activity_feria;
    }

    @Override
    void mostrarFerias(List<FeriasJ> lstFerias){
        FeriasJ feria = lstFerias.get(0);
        getSupportActionBar().setTitle(feria.getTitulo());
        ((TextView) findViewById(R.id.tv_fecha)).setText(feria.getFecha());
        ((TextView) findViewById(R.id.tv_lugar)).setText(feria.getLugar());
        ((TextView) findViewById(R.id.tv_visitas)).setText(feria.getVisitas());
        ImageView iv_foto = findViewById(R.id.iv_foto);
        Picasso.get().load(feria.getImg()).placeholder(R.drawable.cargando).error(R.drawable.cargando).into(iv_foto);
    }
}
