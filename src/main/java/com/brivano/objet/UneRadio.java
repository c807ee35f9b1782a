/*
 * Wraps a radio entry with up to three category labels, like and rank figures, a flag for a
 * personal category and an optional campaign. The empty string means "no category", and the
 * getters combine the three labels so that the third stands in when the first is empty without
 * being shown twice.
 */
package com.brivano.objet;

import com.haapps.objet.Campagne;
import com.radios.radiolib.objet.UneRadioModel;

public class UneRadio extends UneRadioModel {

    /**
     * The getters call equals on these three fields, so they must never be set to null; "" means
     * unset.
     */
    private String CATEGORIE1 = "";
	private String CATEGORIE2 = "";
	private String CATEGORIE3 = "";
	private boolean CATEGORIE_PERSO = false;
    private int LIKES = 0;
    private int RANK = 0;
	private boolean LIKED = false;

	public UneRadio() {
	}
	
	/**
	 * Copies only the id, the name and the inherited URL field from the model; categories, likes,
	 * rank and campaign keep their defaults.
	 */
	public UneRadio(UneRadioModel rm) {
		super();
		setId(rm.getId());
		setNom(rm.getNom());
		URL = rm.getUrl();
	}
	
	public int getLikes() {
		return LIKES;
	}
	public void setLikes(int mLikes) {
		this.LIKES = mLikes;
	}
	public boolean isLiked() {
		return LIKED;
	}
	public void setLiked(boolean mLiked) {
		this.LIKED = mLiked;
	}
	public int getRank() {
		return RANK;
	}
	public void setRank(int rANK) {
		RANK = rANK;
	}
	public String getCATEGORIE1() {
		// Falls back to the third category when the first is empty, e.g. ("", "x", "Pop") gives
		// "Pop".
		if(CATEGORIE1.equals("") && !CATEGORIE3.equals("")) return CATEGORIE3;
		return CATEGORIE1;
	}
	/**
	 * Joins the non-empty categories with ", ", e.g. ("Rock", "", "Pop") gives "Rock, Pop" and
	 * ("", "", "Pop") gives "Pop".
	 */
	public String getCATEGORIES() {
		String ret = CATEGORIE1;
		if(!ret.equals("") && !CATEGORIE2.equals("")) ret += ", " + CATEGORIE2;
		else if(!CATEGORIE2.equals("")) ret = CATEGORIE2;
		if(!ret.equals("") && !CATEGORIE3.equals("")) ret += ", " + CATEGORIE3;
		else if(!CATEGORIE3.equals("")) ret = CATEGORIE3;
		return ret;
	}
	public void setCATEGORIE1(String cATEGORIE1) {
		CATEGORIE1 = cATEGORIE1;
	}
	public String getCATEGORIE2() {
		return CATEGORIE2;
	}
	public void setCATEGORIE2(String cATEGORIE2) {
		CATEGORIE2 = cATEGORIE2;
	}
	public String getCATEGORIE3() {
		// Returns "" when the first category is empty, because getCATEGORIE1 already shows the
		// third one in that case.
		if(CATEGORIE1.equals("")) return "";
		return CATEGORIE3;
	}
	public void setCATEGORIE3(String cATEGORIE3) {
		CATEGORIE3 = cATEGORIE3;
	}
	
	public boolean isCATEGORIE_PERSO() {
		return CATEGORIE_PERSO;
	}
	public void setCATEGORIE_PERSO(boolean cATEGORIE_PERSO) {
		CATEGORIE_PERSO = cATEGORIE_PERSO;
	}

	private Campagne campagne = null;
	public Campagne getCampagne() {
		return campagne;
	}

	public void setCampagne(Campagne campagne) {
		this.campagne = campagne;
	}
}
