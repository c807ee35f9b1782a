/*
 * Read by Gson; CATEGORIES stays an empty array when the key is absent.
 */
package com.brivano.objet;

/**
 * What the personal-category page needs from the web service: the categories to choose from.
 */
public class JsonDataNeedsPageAjoutRadio {
	public Categorie[] CATEGORIES = new Categorie[]{};
}
