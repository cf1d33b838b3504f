/*
 * One operator observation of an event: date text, user and comment, as ObservationParser cuts
 * them out of the event's observation text.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

public class Observation {
    String fecha;
    String usuario;
    String comentario;

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }
}
