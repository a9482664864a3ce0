/*
 * Holds one contact or listing record read by ContatoAdapter. It keeps ids for the contact, city
 * and category, plus text fields for name, phone, address and district. It also has visibility
 * flags, dates and coordinates kept as strings, a Base64 image string, a URL and two Bitmap slots.
 * Values are set either through the 22-argument constructor or one by one with setters, and
 * nothing is checked or derived.
 */
package br.com.caldatia.Classes;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Contato implements Serializable
{
   /**
    * The Bitmap slots are separate from the Base64 string in Imagem; the shown adapter decodes
    * Imagem itself and does not read these.
    */
   private Bitmap BitmapImg;
   private Bitmap BitmapImgGrande;
   private  String DescCidade;
   private  String DescEstado;
   private String TipoAnuncio;
   private int idContato;      
   private String NomeContato;       
   private String Telefone;             
   private String Endereco;          
   private String Bairro;      
   private String MostrarAnuncio;   
   private String MostrarContato;   
   private int  IdCidade;
   private int  IdCategoria;
   /**
    * All three dates are plain strings with no format enforced by this class.
    */
   private String  DataModificacao;
   private String  DataCadastro; 
   private String  DataExpiracao;
   /**
    * Coordinates are kept as text and are not parsed or range-checked here.
    */
   private String  Latitude; 
   private String     Longitude;
   /**
    * Base64-encoded image; ContatoAdapter decodes it with Base64.DEFAULT, and a null value leaves
    * the row without a decoded image.
    */
   private String     Imagem;
   private String     Url;
   private String     AtualizarImagem;

   /**
    * Only the name and phone appear; for name N and phone P the result is Cliente: N, a line
    * break, then Telefone: P.
    */
   @Override
   public String toString() {
     return "Cliente: " + NomeContato + "\nTelefone: " + Telefone;
   }

   public Contato(){}


    /**
     * The 22 arguments are positional and many are Strings, so two adjacent strings swapped at a
     * call site still compile. DescCidade and DescEstado come after url, and TipoAnuncio comes
     * after the two bitmaps.
     */
    public Contato(int idContato, String nomeContato, String telefone, String endereco, String bairro, String mostrarAnuncio, String mostrarContato, int idCidade, int idCategoria, String dataModificacao, String dataCadastro, String dataExpiracao, String latitude, String longitude, String imagem, String url, String DescCidade,String DescEstado, Bitmap bitmapImg, Bitmap bitmapImgGrande,String TipoAnuncio, String atualizarImagem) {
        this.idContato = idContato;
        NomeContato = nomeContato;
        Telefone = telefone;
        Endereco = endereco;
        Bairro = bairro;
        MostrarAnuncio = mostrarAnuncio;
        MostrarContato = mostrarContato;
        IdCidade = idCidade;
        IdCategoria = idCategoria;
        DataModificacao = dataModificacao;
        DataCadastro = dataCadastro;
        DataExpiracao = dataExpiracao;
        Latitude = latitude;
        Longitude = longitude;
        Imagem = imagem;
        Url = url;
        // The parameters DescCidade, DescEstado and TipoAnuncio have the same names as fields, so
        // they go through setters; a bare DescCidade = DescCidade would assign the parameter to
        // itself and leave the field null.
        this.setDescCidade(DescCidade);
        this.setDescEstado(DescEstado);
        this.setBitmapImg(bitmapImg);
        this.setBitmapImgGrande(bitmapImgGrande);
        this.setTipoAnuncio(TipoAnuncio);
        this.AtualizarImagem = atualizarImagem;
    }


    /**
     * ContatoAdapter uses this id, widened to long, as the list row id.
     */
    public int getIdContato() {
        return idContato;
    }

    public void setIdContato(int idContato) {
        this.idContato = idContato;
    }

    public String getNomeContato() {
        return NomeContato;
    }

    public void setNomeContato(String nomeContato) {
        NomeContato = nomeContato;
    }

    public String getTelefone() {
        return Telefone;
    }

    public void setTelefone(String telefone) {
        Telefone = telefone;
    }

    /**
     * ContatoAdapter joins this with the city and state descriptions into the row's address line.
     */
    public String getEndereco() {
        return Endereco;
    }

    public void setEndereco(String endereco) {
        Endereco = endereco;
    }

    public String getBairro() {
        return Bairro;
    }

    public void setBairro(String bairro) {
        Bairro = bairro;
    }

    public String getMostrarAnuncio() {
        return MostrarAnuncio;
    }

    public void setMostrarAnuncio(String mostrarAnuncio) {
        MostrarAnuncio = mostrarAnuncio;
    }

    public String getMostrarContato() {
        return MostrarContato;
    }

    public void setMostrarContato(String mostrarContato) {
        MostrarContato = mostrarContato;
    }

    public int getIdCidade() {
        return IdCidade;
    }

    public void setIdCidade(int idCidade) {
        IdCidade = idCidade;
    }

    public int getIdCategoria() {
        return IdCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        IdCategoria = idCategoria;
    }

    public String getDataModificacao() {
        return DataModificacao;
    }

    public void setDataModificacao(String dataModificacao) {
        DataModificacao = dataModificacao;
    }

    public String getDataCadastro() {
        return DataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        DataCadastro = dataCadastro;
    }

    public String getDataExpiracao() {
        return DataExpiracao;
    }

    public void setDataExpiracao(String dataExpiracao) {
        DataExpiracao = dataExpiracao;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    /**
     * Returns the raw Base64 string, not a bitmap; decoding is left to the caller.
     */
    public String getImagem() {
        return Imagem;
    }

    public void setImagem(String imagem) {
        Imagem = imagem;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getDescCidade() {
        return DescCidade;
    }

    public void setDescCidade(String descCidade) {
        DescCidade = descCidade;
    }

   public String getDescEstado() {
      return DescEstado;
   }

   public void setDescEstado(String descEstado) {
      DescEstado = descEstado;
   }

    public Bitmap getBitmapImg() {
        return BitmapImg;
    }

    public void setBitmapImg(Bitmap bitmapImg) {
        BitmapImg = bitmapImg;
    }

    public Bitmap getBitmapImgGrande() {
        return BitmapImgGrande;
    }

    public void setBitmapImgGrande(Bitmap bitmapImgGrande) {
        BitmapImgGrande = bitmapImgGrande;
    }

    public String getTipoAnuncio() {
        return TipoAnuncio;
    }

    public void setTipoAnuncio(String tipoAnuncio) {
        TipoAnuncio = tipoAnuncio;
    }

    public String getAtualizarImagem() {
        return AtualizarImagem;
    }

    public void setAtualizarImagem(String atualizarImagem) {
        AtualizarImagem = atualizarImagem;
    }
}
