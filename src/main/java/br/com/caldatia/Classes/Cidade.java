/*
 * Holds one city record: an int id, plus a description, a modification date, a state and a
 * mostrarCidade flag as strings. It also holds an already decoded Bitmap that
 * SelecionaCidadeAdapter uses for the row image. Objects are built empty, with a Context, or fully
 * through the six-argument constructor, then read through getters.
 */
package br.com.caldatia.Classes;

import android.content.Context;
import android.graphics.Bitmap;

public class Cidade {

    private int IdCidade;
    private String descricaoCidade;
    private String dataModificacao;
    private String mostrarCidade;
    private String estado;
    private Bitmap Imagem;
    private Context ctx;

    /**
     * Null unless set by setImagem or the six-argument constructor.
     */
    public Bitmap getImagem() {
        return Imagem;
    }

    public void setImagem(Bitmap imagem) {
        Imagem = imagem;
    }

    public Cidade(){}

    public Cidade(Context ctx){
        this.ctx = ctx;
    }



    /**
     * Argument order differs from field order: estado comes before mostrarCidade, so swapping
     * those two strings at a call site compiles without error.
     */
    public Cidade(int idCidade, String descricaoCidade, String dataModificacao,String estado,String mostrarCidade,Bitmap imagem) {
        IdCidade = idCidade;
        this.descricaoCidade = descricaoCidade;
        this.dataModificacao = dataModificacao;
        this.mostrarCidade = mostrarCidade;
        this.estado = estado;
        this.Imagem = imagem;
    }

    public int getIdCidade() {
        return IdCidade;
    }

    public void setIdCidade(int idCidade) {
        IdCidade = idCidade;
    }

    public String getDescricaoCidade() {
        return descricaoCidade;
    }

    public void setDescricaoCidade(String descricaoCidade) {
        this.descricaoCidade = descricaoCidade;
    }

    public String getDataModificacao() {
        return dataModificacao;
    }

    public void setDataModificacao(String dataModificacao) {
        this.dataModificacao = dataModificacao;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getMostrarCidade() {
        return mostrarCidade;
    }

    public void setMostrarCidade(String mostrarCidade) {
        this.mostrarCidade = mostrarCidade;
    }
}
