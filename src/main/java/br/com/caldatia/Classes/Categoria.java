/*
 * Holds one category record as plain fields with getters and setters: an int id, a description, a
 * modification date kept as a string and a mostrarCategoria string. No checks are made on any
 * value.
 */
package br.com.caldatia.Classes;

public class Categoria {

    private int IdCategoria;
    private String descricaoCategoria;
    private String dataModificacao;
    private String mostrarCategoria;

  public Categoria(){

    }

    public Categoria(int idCategoria, String descricaoCategoria, String dataModificacao,String mostrarCategoria) {
        // The field name starts with a capital letter, so the parameter idCategoria doesn't shadow
        // it and no this. is needed.
        IdCategoria = idCategoria;
        this.descricaoCategoria = descricaoCategoria;
        this.dataModificacao = dataModificacao;
        this.mostrarCategoria = mostrarCategoria;
    }

    public int getIdCategoria() {
        return IdCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        IdCategoria = idCategoria;
    }

    public String getDescricaoCategoria() {
        return descricaoCategoria;
    }

    public void setDescricaoCategoria(String descricaoCategoria) {
        this.descricaoCategoria = descricaoCategoria;
    }

    public String getDataModificacao() {
        return dataModificacao;
    }

    public void setDataModificacao(String dataModificacao) {
        this.dataModificacao = dataModificacao;
    }

    public String getMostrarCategoria() {
        return mostrarCategoria;
    }

    public void setMostrarCategoria(String mostrarCategoria) {
        this.mostrarCategoria = mostrarCategoria;
    }

    @Override
    public String toString() {
        // Builds a debug string from id, description and modification date; mostrarCategoria is
        // left out.
        return "idCategoria=" + IdCategoria +
                ", descricaoCategoria='" + descricaoCategoria + '\'' +
                ", dataModificacao='" + dataModificacao ;
    }
}
