/*
 * Keeps app settings as text in one "parametres" SQLite table, one row per integer code, with
 * typed getters and setters built on two private helpers. Reading a code that has no row inserts
 * an empty row, and each write reads first, so the write can always be an UPDATE. Booleans are
 * stored as "1"/"0", counters as decimal text, and the radio list and page data as JSON written by
 * WsApi and read back with Gson. The caller supplies an open database whose table was built from
 * getCreateSql.
 */
package com.brivano.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.radios.radiolib.objet.Parametres;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.UneRadio;

import java.util.Calendar;

public class BddParam {

	/**
	 * Each constant is the primary key of one row, so codes must stay distinct or two settings
	 * would overwrite each other.
	 */
	public static final int COOKIE_MESSAGE=11;
	
	
	public static final int DATE_PUB=7;
	public static final int JSON_PAGE_AJOUT=9;
	public static final int RADIO_JSON=5;
	public static final int DATE_MAJ_RADIO=4;
	public static final int POSITION_COURANTE=0;
	public static final int FILTRE_LIKED=2;
	public static final int IDENTIFIANT=12;
	public static final int NB_LAUNCH=6;
	public static final int HAS_RATING=8;
	public static final int SEARCH_TEXT=1;
	public static final int REMOVE_ADS_DONE=13;
	
	public static final int NOM_CAT_SUB=3;
	
	private static final String DATABASE_TABLE_PARAM = "parametres";
	private static final String KEY_CODE = "code";
	private static final String KEY_VALUE = "value";
	private SQLiteDatabase mDb=null;
	
	
	public BddParam(final SQLiteDatabase db){
		this.mDb=db;
	}
	
	/**
	 * A stored empty string and a missing row both give defaut, so on a fresh database
	 * GetParam(NB_LAUNCH, "0") returns "0".
	 */
	private String GetParam(final int code, final String defaut){
		String ret=GetParam(code);
		if (!ret.equals(""))
			return ret;
		
		return defaut;
	}
	
	/**
	 * Reading has a side effect: a missing row is created empty, so a second call finds it. Since
	 * code is the primary key, at most one row matches.
	 */
	private String GetParam(final int code){
		String ret="";
		Cursor mCursor = 
				mDb.query(true, DATABASE_TABLE_PARAM, new String[] {KEY_VALUE}, KEY_CODE + "='" + code + "'", null,
						null, null, null, null);
		if (mCursor != null && mCursor.getCount()>0) {
			mCursor.moveToFirst();
			ret=mCursor.getString(mCursor.getColumnIndex(KEY_VALUE)); 
		}else{
			createParam(code, "");
		}
		mCursor.close();
		// A null column value becomes "", so callers can call equals on the result directly.
		if (ret==null) ret="";
		return ret;
	}
	
	private void SetParam(final int code, final int value){
		SetParam(code,String.valueOf(value));
	}
	
	private void SetParam(final int code, final String value){
		// This makes sure the row exists, because an UPDATE on a missing row changes nothing.
		GetParam(code);
		ContentValues args = new ContentValues();
		args.put(KEY_VALUE, value);
		mDb.update(DATABASE_TABLE_PARAM, args, KEY_CODE + "='" + code + "'", null);
	}
	
	/**
	 * Called from GetParam only when no row for the code was found.
	 */
	private void createParam(final int code, final String value) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_CODE, code);
    	initialValues.put(KEY_VALUE, value);
    	mDb.insert(DATABASE_TABLE_PARAM, null, initialValues);
	}
	
	public static String getCreateSql(){
		return "create table " + DATABASE_TABLE_PARAM + " ( "+KEY_CODE+" integer primary key, "+KEY_VALUE+" text not null);";
	}

	
	public void setPosition(final int position){
		SetParam(POSITION_COURANTE, position);
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException if the stored text is not a whole number.
	 */
	public int getIdInterneRadioCourante(){
		return Integer.valueOf(GetParam(POSITION_COURANTE, "0"));
	}
	
	
	
	public void AddNbLaunch(){
		// Read, add, write: a stored "4" becomes "5".
		SetParam(NB_LAUNCH, getNbLaunch()+1);
	}
	public void AddNbLaunch(int nb){
		SetParam(NB_LAUNCH, getNbLaunch()+nb);
	}
	
	public boolean isAdsRemoved(){
    	// Only the exact text "1" counts as true, and the default "0" covers a fresh database.
    	return GetParam(REMOVE_ADS_DONE, "0").equals("1");
    }
    public void setAdsRemoved(final boolean adsRemoved){
    	if (adsRemoved)
    		SetParam(REMOVE_ADS_DONE, "1");
    	else
    		SetParam(REMOVE_ADS_DONE, "0");
    		
    }
	
	
	public int getNbLaunch(){
		return Integer.valueOf(GetParam(NB_LAUNCH, "0"));
	}
	
	
	public void setNomCatSub(final String nom){
		SetParam(NOM_CAT_SUB, nom);
	}
	public String getNomCatSub(){
		return GetParam(NOM_CAT_SUB);
	}
	
	
	public void setFiltreLike(final boolean etat){
		if (etat)
			SetParam(FILTRE_LIKED, "1");
		else
			SetParam(FILTRE_LIKED, "0");
	}
	public boolean isFiltreLiked(){
		// With no default, an empty or missing value gives false.
		return GetParam(FILTRE_LIKED).equals("1");
	}
	
	public void setRatingDone(final boolean etat){
		if (etat)
			SetParam(HAS_RATING, "1");
		else
			SetParam(HAS_RATING, "0");
	}
	public boolean isRatingDone(){
		return GetParam(HAS_RATING).equals("1");
	}
	
	
	public void setSearchText(final String search){
		SetParam(SEARCH_TEXT, search);
	}
	public String getSearchText(){
		return GetParam(SEARCH_TEXT);
	}
	
	public void setListeRadio(final JsonData lr){
		SetParam(RADIO_JSON, WsApi.ListeRadioToJson(lr));
	}
	public void setDataPageAjout(final JsonDataNeedsPageAjoutRadio lr){
		SetParam(JSON_PAGE_AJOUT, WsApi.DataPAToJson(lr));
	}
	
	
	/**
	 * With nothing stored, this returns a newly built empty object instead of null.
	 */
	public JsonDataNeedsPageAjoutRadio getDataPageAjout(){
		final String json=GetParam(JSON_PAGE_AJOUT);
		JsonDataNeedsPageAjoutRadio tmp= new JsonDataNeedsPageAjoutRadio();
		if (!json.equals("")){
			Gson gson = new Gson();
			tmp=gson.fromJson(json, JsonDataNeedsPageAjoutRadio.class);
		}
		return tmp;
	}
	
	
	/**
	 * After parsing, a null RADIOS or PARAMETRES is replaced and a zero LIKE_NB_LAUNCH_REPEAT
	 * becomes 20, so callers can read RADIOS.length and PARAMETRES without checks.
	 */
	public JsonData getJsonData(){
		final String json=GetParam(RADIO_JSON);
		JsonData tmp= new JsonData();
		if (!json.equals("")){
			Gson gson = new Gson();
			tmp=gson.fromJson(json, JsonData.class);
			
		}
		
		
		if (tmp.RADIOS==null)
			tmp.RADIOS=new UneRadio[]{};
		if (tmp.PARAMETRES==null)
			tmp.PARAMETRES=new Parametres();
		
		if (tmp.PARAMETRES.getLIKE_NB_LAUNCH_REPEAT()==0)
			tmp.PARAMETRES.setLIKE_NB_LAUNCH_REPEAT(20);
		
		return tmp;
	}
	
	public void setDateMajRadio(final String forceDate){
		SetParam(DATE_MAJ_RADIO, forceDate);
	}
	public void setDateMajRadio(){
		SetParam(DATE_MAJ_RADIO, generateDateMajRadio());
	}
	/**
	 * Calendar.MONTH is zero-based and the two numbers are joined with no separator, so March 5
	 * gives "25". Callers only test it for equality against a stored marker.
	 */
	public String generateDateMajRadio(){
		final Calendar c = Calendar.getInstance();
		return c.get(Calendar.MONTH)+""+ c.get(Calendar.DATE);
	}
	public String getDateMajRadio(){
		return GetParam(DATE_MAJ_RADIO);
	}
	
	
	public void setDatePub(){
		SetParam(DATE_PUB, generateDateMajRadio());
	}
	public String getDatePub(){
		return GetParam(DATE_PUB);
	}
	
	
	public void setCookieMessage(){
		SetParam(COOKIE_MESSAGE, "1");
	}
	public boolean isCookieMessageDone(){
		return GetParam(COOKIE_MESSAGE).equals("1");
	}
	
	
	/**
	 * Returns the stored identifier, or on first use reads ANDROID_ID from Settings.Secure and
	 * stores it, so later calls return the same value.
	 */
	public String getIdentifiant(final Context cContext){
    	String identifiant=GetParam(IDENTIFIANT, "");
    	if (identifiant.equals("")){
	    	if (identifiant.equals("000000000000000") || identifiant.equals("")){
	    		identifiant = android.provider.Settings.Secure.getString(cContext.getContentResolver(),
	    				android.provider.Settings.Secure.ANDROID_ID);
	    	}
	    	SetParam(IDENTIFIANT, identifiant);
    	}
    	return identifiant;
    }
	
}
