package com.peldafen.festappgt;

/**
 * One fair as a card shows it. lugar is "muni, depto" and img the photo's full URL.
 */
public class FeriasJ {

    private String titulo;
    private String fecha;
    private String lugar;
    private String visitas;
    private String img;
    private String id;

    public FeriasJ(String titulo, String fecha, String lugar, String visitas, String img, String id) {
        this.titulo = titulo;
        this.fecha = fecha;
        this.lugar = lugar;
        this.visitas = visitas;
        this.img = img;
        this.id = id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getFecha() {
        return fecha;
    }

    public String getLugar() {
        return lugar;
    }

    public String getVisitas() {
        return visitas;
    }

    public String getImg() {
        return img;
    }

    public String getId() {
        return id;
    }
}
