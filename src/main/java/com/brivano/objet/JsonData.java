/*
 * Gson fills these public fields by key name; each has a default, so an absent key leaves an empty
 * value rather than null.
 */
package com.brivano.objet;

import com.radios.radiolib.objet.Parametres;

/**
 * One page of the web service's radio list, as read from JSON: the radios, the app's parameters
 * and the categories.
 */
public class JsonData {
	public UneRadio[] RADIOS = new UneRadio[]{};
	public Parametres PARAMETRES = new Parametres();
	public Categorie[] CATEGORIES = new Categorie[]{};
}
