/*
 * Holds one utility-service entry shown by UtilidadeAdapter: an int id used as the row id, a name,
 * two phone strings, a registration date string and an already decoded Bitmap. Fields are filled
 * through the six-argument constructor or setters, with no validation.
 */
package br.com.caldatia.Classes;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Utilidade implements Serializable {


    private int idUtilidade;
    private String NomeUtilidade;
    private String Telefone1;
    private String Telefone2;
    private String DataCadastro;
    private Bitmap Imagem;

   public Utilidade(){

    }



    /**
     * Arguments follow field order; the two phone strings are adjacent, so swapping them compiles
     * silently and swaps the two numbers on screen.
     */
    public Utilidade(int idUtilidade, String nomeUtilidade, String telefone1, String telefone2,String dataCadastro,Bitmap imagem) {
        this.idUtilidade = idUtilidade;
        NomeUtilidade = nomeUtilidade;
        Telefone1 = telefone1;
        Telefone2 = telefone2;
        DataCadastro = dataCadastro;
        Imagem = imagem;
    }

    public int getIdUtilidade() {
        return idUtilidade;
    }

    public void setIdUtilidade(int idUtilidade) {
        this.idUtilidade = idUtilidade;
    }

    public String getNomeUtilidade() {
        return NomeUtilidade;
    }

    public void setNomeUtilidade(String nomeUtilidade) {
        NomeUtilidade = nomeUtilidade;
    }

    public String getTelefone1() {
        return Telefone1;
    }

    public void setTelefone1(String telefone1) {
        Telefone1 = telefone1;
    }

    public String getTelefone2() {
        return Telefone2;
    }

    public void setTelefone2(String telefone2) {
        Telefone2 = telefone2;
    }

    public String getDataCadastro() {
        return DataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        DataCadastro = dataCadastro;
    }

    /**
     * Null unless set; UtilidadeAdapter passes the value straight to Utility.resizeImage.
     */
    public Bitmap getImagem() {
        return Imagem;
    }

    public void setImagem(Bitmap imagem) {
        Imagem = imagem;
    }
}
