package com.radios.radiolib.objet;

/**
 * Stand-in for the maker's radio model (com.radios.radiolib): a radio's id, its internal id in
 * this app's list, its name, its stream address and its image address, read from JSON. An unset id
 * or internal id is -1.
 */
public class UneRadioModel {
    private int ID = -1;
    private int ID_INTERNE = -1;
    private String NOM = "";
    protected String URL = "";
    private String URL_IMAGE = "";

    public int getId() {
        return ID;
    }
    public void setId(int id) {
        ID = id;
    }
    public int getIdInterne() {
        return ID_INTERNE;
    }
    public String getNom() {
        return NOM;
    }
    public void setNom(String nom) {
        NOM = nom;
    }
    public String getUrl() {
        return URL;
    }
    public String getUrlImage() {
        return URL_IMAGE;
    }
}
