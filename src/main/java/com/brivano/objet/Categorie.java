/*
 * Gson fills both fields from JSON keys of the same names; absent keys keep the defaults.
 */
package com.brivano.objet;

/**
 * A radio category, as read from JSON.
 */
public class Categorie {
	private int ID_INTERNE = -1;
	private String NOM = "";

	public int getID_INTERNE() {
		return ID_INTERNE;
	}
	public String getNOM() {
		return NOM;
	}
}
