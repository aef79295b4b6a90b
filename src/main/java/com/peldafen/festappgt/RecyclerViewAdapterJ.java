/*
 * Binds a list of FeriasJ items to inflated card views, filling the text fields, loading each
 * picture with Picasso, and opening FeriaActivity with the fair's id when a card is tapped.
 * onCreateViewHolder inflates a card and MyViewHolder caches its child views once, so
 * onBindViewHolder only has to set their contents for a given position.
 */
package com.peldafen.festappgt;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerViewAdapterJ extends RecyclerView.Adapter<RecyclerViewAdapterJ.MyViewHolder> {

    private Context mContext;
    private List<FeriasJ> mData;

    // Constructor
    public RecyclerViewAdapterJ(Context mContext, List<FeriasJ> mData) {
        this.mContext = mContext;
        // Keeps the caller's list by reference, and getItemCount reports its size.
        this.mData = mData;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the RecyclerView attaches the card itself.
        view = inflater.inflate(R.layout.cardview_item_feria,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.tv_titulo.setText(mData.get(position).getTitulo());
        holder.tv_fecha.setText(mData.get(position).getFecha());
        holder.tv_visitas.setText(mData.get(position).getVisitas());
        holder.tv_lugar.setText(mData.get(position).getLugar());
        // The same drawable is shown while the image loads and if loading fails.
        Picasso.get().load(mData.get(position).getImg()).placeholder(R.drawable.cargando).error(R.drawable.cargando).into(holder.iv_foto);

        // The listener is set again on every bind, so a recycled card opens the fair for the
        // position it was last bound to.
        holder.cv_feria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent= new Intent(mContext, FeriaActivity.class);
                intent.putExtra("id_feria",mData.get(position).getId());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_titulo;
        TextView tv_fecha;
        TextView tv_visitas;
        TextView tv_lugar;
        ImageView iv_foto;
        CardView cv_feria;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_titulo= itemView.findViewById(R.id.tv_titulo);
            tv_fecha= itemView.findViewById(R.id.tv_fecha);
            tv_visitas= itemView.findViewById(R.id.tv_visitas);
            tv_lugar= itemView.findViewById(R.id.tv_lugar);
            iv_foto= itemView.findViewById(R.id.iv_foto);
            cv_feria= itemView.findViewById(R.id.cv_feria);
        }
    }
}
