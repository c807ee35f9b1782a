/*
 * Manages the radio list, the current station and the playback state, saving choices through
 * BddParam and sending like, search and category commands to WsApi on AsyncTasks. The constructor
 * restores saved state and puts liked radios first. It then shows the cookie message through
 * IncludeCookieMessage, or calls the listener's canLoadParam directly. initGestionPub passes
 * hasCguToDisplay to GestionPub, so it carries the cookie message's answer only when called after
 * canLoadParam. initListCat either fetches category data from the API or reuses the stored copy,
 * and both paths end in reloadListCat. Lifecycle calls are forwarded to GestionPub once it exists.
 */
package com.brivano.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.haapps.objet.Campagne;
import com.radios.radiolib.IncludeCookieMessage;
import com.radios.radiolib.mediation.GestionPub;
import com.radios.radiolib.objet.Parametres;
import com.brivano.objet.Categorie;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.UneRadio;

import java.util.ArrayList;
import java.util.List;

public class GestionRadio {
	private Activity mActivity=null;
	private Context mContext=null;
	private Application app = null;
	
	private BddParam mParam = null;
	/**
	 * This is the same JsonData object given to the constructor, changed in place by the
	 * reordering and the personal category edits.
	 */
	private JsonData mListRadioFull = null;
	private OnGestionRadioListener onGestionRadioListener;
	/**
	 * The value 0 means no station was saved.
	 */
	private int idInterneRadioCourante;
	
	private String nomCatSub="";
	
	// playback states: 0 playing, 1 buffering, 2 stopped, 3 error
	private int etatCourantRadio=2;
	public GestionPub _gestionPub;
	Bundle savedInstanceState = null;
	/**
	 * This flag makes initGestionPub do its work only on the first call.
	 */
	private boolean initPubFlurryEtc=false;
    public WsApi api = null;
    
    private UneRadio radioCourante;
    /**
     * Kept only in memory, changed through setNbLiked and setLikeRevert.
     */
    private int nbLiked=0;
    private JsonDataNeedsPageAjoutRadio dataPageAjout;
    
    /**
     * Each name is the first argument to cmdToApi and picks which WsApi call runs.
     */
    private static final String CMD_ADD_LIKE="CMD_ADD_LIKE";
	private static final String CMD_REMOVE_LIKE="CMD_REMOVE_LIKE";
	private static final String CMD_LOG_SEARCH="CMD_LOG_SEARCH";
	private static final String CMD_ADD_CAT_PERSO="CMD_ADD_CAT_PERSO";
	
	private String CODE_PAYS="";
	private String TYPE_RADIOS="";
	
	
	public GestionRadio(final OnGestionRadioListener _onGestionRadioListener, final SQLiteDatabase mDb, final Context context, 
			final Bundle _savedInstanceState, final String CODE_PAYS, final String TYPE_RADIOS,
			final JsonData jData, final Activity activity, final Application app, 
			final RelativeLayout vCookieMessage, final Typeface tf, final Drawable logo, final String nom_app,
			final JsonDataNeedsPageAjoutRadio jDataPA){
		onGestionRadioListener=_onGestionRadioListener;
		mParam=new BddParam(mDb);
		
		mContext=context;
		this.app=app;
		// This needs mParam first, because getIdentifiant reads the stored identifier or creates
		// it.
		api=new WsApi(context, TYPE_RADIOS, mParam.getIdentifiant(mContext));
		savedInstanceState=_savedInstanceState;
		this.mActivity=activity;
		
		idInterneRadioCourante=mParam.getIdInterneRadioCourante();
		
		nomCatSub=mParam.getNomCatSub();
		
		this.TYPE_RADIOS=TYPE_RADIOS;
		this.CODE_PAYS=CODE_PAYS;
		// jData.RADIOS must not be null, since its length is read. BddParam.getJsonData returns a
		// non-null RADIOS.
		initRadioFull(jData);
		this.dataPageAjout=jDataPA;
		
		radioCourante=new UneRadio();
		// findByIdInterne returns an empty UneRadio when the id is not in the list, so
		// radioCourante is never null here.
		if (idInterneRadioCourante>0)
			radioCourante=findByIdInterne(idInterneRadioCourante);
		
		// Both callbacks set hasCguToDisplay before calling canLoadParam. When the message was
		// already accepted, the flag stays false.
		if (!mParam.isCookieMessageDone()){
			
			icm=new IncludeCookieMessage(activity,
					vCookieMessage, api, tf, 
					logo, nom_app, "4", jData.PARAMETRES.getDELAI_MAX_INTER(), CODE_PAYS);
			icm.setOnEventListenerCall(new IncludeCookieMessage.onEventReceived() {
				@Override
				public void onBtNextPushed() {
					if (_gestionPub!=null){
						// The interstitial is requested only if initGestionPub has already built
						// _gestionPub.
						_gestionPub.showInterViaAddAction(true);
					}
					Log.i("DEBUG", "click bt next");
					mParam.setCookieMessage();
					    
				}

				@Override
				public void hasCguToDisplay() {
					hasCguToDisplay=true;
					onGestionRadioListener.canLoadParam();
				}

				@Override
				public void hasNotCguToDisplay() {
					hasCguToDisplay=false;
					onGestionRadioListener.canLoadParam();
				}
			});
			
		}else{
			onGestionRadioListener.canLoadParam();
		}
		
	}
	public JsonData getJsonData(){
		return this.mListRadioFull;
	}
	/**
	 * This is a stable partition that keeps order inside each group: [A, B*, C, D*] with * for
	 * liked becomes [B*, D*, A, C].
	 */
	private void initRadioFull(final JsonData f){
		mListRadioFull=f;
		
		List<UneRadio> lr_liked = new ArrayList<UneRadio>();
		List<UneRadio> lr_unliked = new ArrayList<UneRadio>();
		
		
		
		int i=0;
		final int taille=f.RADIOS.length;
		for(;i<taille;i++){
			if (f.RADIOS[i].isLiked()){
				f.RADIOS[i].setLiked(true);
				lr_liked.add(f.RADIOS[i]);
			}else{
				lr_unliked.add(f.RADIOS[i]);
			}
		}
		lr_liked.addAll(lr_unliked);
		
		mListRadioFull.RADIOS=lr_liked.toArray(new UneRadio[lr_liked.size()]);

		
	}
	
	
	/**
	 * icm is only set when the cookie message is still pending, which is why every use checks for
	 * null.
	 */
	IncludeCookieMessage icm;
	boolean hasCguToDisplay=false;
	
	/**
	 * A linear scan that returns the first match, or a new empty UneRadio when nothing matches.
	 */
	private UneRadio findByIdInterne(final int id){
		int i=0;
		for(i=0;i<mListRadioFull.RADIOS.length;i++){
			if(mListRadioFull.RADIOS[i].getIdInterne()==id)
				return mListRadioFull.RADIOS[i];
		}
		
		return new UneRadio();
	}

	
	
	public void setNbLiked(final int nb){
		nbLiked=nb;
	}
	public int getNbLiked(){
		return nbLiked;
	}
	public JsonDataNeedsPageAjoutRadio getDataPageAjout(){
		return this.dataPageAjout;
	}
	
	
	public void setEtatCourant(int _etatCourantRadio) {
		etatCourantRadio = _etatCourantRadio;
	}
	public int getEtatCourant() {
		return etatCourantRadio;
	}
	public UneRadio getRadioCourante() {
		return radioCourante;
	}
	public Categorie[] getCategories() {
		return mListRadioFull.CATEGORIES;
	}
	public String getNomCatSub() {
		return nomCatSub;
	}
	
	public void setNomCatSub(final String nomCatSub) {
		this.nomCatSub = nomCatSub;
		mParam.setNomCatSub(nomCatSub);
	}
	
	
	/**
	 * A fetch runs when the stored date marker is not today's, or the radio list or categories are
	 * empty. dataPageAjout and its CATEGORIES must not be null. Otherwise the copy saved in the
	 * database is reloaded, not the in-memory field.
	 */
	public void initListCat() {
		if (
			(!mParam.getDateMajRadio().equals(mParam.generateDateMajRadio())) 
			||
			(mListRadioFull.RADIOS.length==0)
			||
			(dataPageAjout.CATEGORIES.length==0)
		){
			new updateListCatFromApi().execute("");
		}else{
			onGestionRadioListener.reloadListCat(mParam.getDataPageAjout());
		}
	}
	
	
	public void setStop(){
		setEtatCourant(2);
	}
	/**
	 * A null r keeps the current station but still sets state 1. A non-null r is saved by internal
	 * id so it is restored at the next start.
	 */
	public void setBuffering(final UneRadio r){
		if (r!=null){
			mParam.setPosition(r.getIdInterne());
			idInterneRadioCourante=r.getIdInterne();
			radioCourante=r;
		}
		setEtatCourant(1);
	}
	public void setPlay(){
		setEtatCourant(0);
	}
	/**
	 * Closes any pending cookie message before setting the playing state.
	 */
	public void setPlayForce(){
		if (icm!=null){
			icm.close();
		}
		setEtatCourant(0);
	}
	public void setRadioCouranteIfNotSet(final UneRadio r){
		// A null station or id -1 counts as unset.
		if (radioCourante==null || radioCourante.getId()==-1)
			radioCourante=r;
	}
	public void setError(){
		setEtatCourant(3);
	}
	
	
	
	/**
	 * Local state changes at once and the server call follows in the background. Likes never drop
	 * below zero: a liked radio with 3 likes becomes unliked with 2.
	 */
	public void setLikeRevert(final UneRadio r){
		final int nbLike=r.getLikes();
		if (r.isLiked()){
			r.setLiked(false);
			if (nbLike>0)
				r.setLikes(nbLike-1);
			nbLiked--;
			new cmdToApi().execute(CMD_REMOVE_LIKE,String.valueOf(r.getIdInterne()));
		}else{
			r.setLiked(true);
			r.setLikes(nbLike+1);
			nbLiked++;
			new cmdToApi().execute(CMD_ADD_LIKE,String.valueOf(r.getIdInterne()));
		}
	}
	
	/**
	 * Updates the first radio whose internal id matches, setting CATEGORIE3 to the category name.
	 * If no id matches, nothing changes.
	 */
	private void updateCatPersoFullFromCurrent(final UneRadio r, final Categorie c){
		int i=0;
		for(i=0;i<mListRadioFull.RADIOS.length;i++){
			if (
				mListRadioFull.RADIOS[i].getIdInterne()==r.getIdInterne()
			){
				mListRadioFull.RADIOS[i].setCATEGORIE3(c.getNOM());
				mListRadioFull.RADIOS[i].setCATEGORIE_PERSO(true);
				break;
			}
		}
		
	}
	/**
	 * The whole list is saved to the database after the local change, so the personal category is
	 * kept whatever the API call returns.
	 */
	public void addCatPerso(final UneRadio r, final Categorie c){
		new cmdToApi().execute(CMD_ADD_CAT_PERSO,String.valueOf(r.getIdInterne()), String.valueOf(c.getID_INTERNE()));
		updateCatPersoFullFromCurrent(r, c);
		mParam.setListeRadio(mListRadioFull);
	}
	public void logSearch(final String search){
		new cmdToApi().execute(CMD_LOG_SEARCH, search);
	}
	
	
	/**
	 * Fetches page data in the background and saves it. On success the listener gets the new data.
	 * On failure it gets the stored copy.
	 */
	private class updateListCatFromApi extends AsyncTask<String, Void, String> {
		
		JsonDataNeedsPageAjoutRadio dataPA=new JsonDataNeedsPageAjoutRadio();
		boolean error = false;
		
		@Override
		protected void onPreExecute() {
			
			
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Written on the worker thread and read in onPostExecute on the main thread.
				GestionRadio.this.dataPageAjout = api.GetNeedsPageAjout();
				dataPA = GestionRadio.this.dataPageAjout;
				mParam.setDataPageAjout(dataPA);
			} catch (Exception e) {
				e.printStackTrace();
				error = true;
			}
			return "";
		}

		@Override
		protected void onPostExecute(final String result) {
			if (!error) {
				if (onGestionRadioListener != null) {
					onGestionRadioListener.reloadListCat(GestionRadio.this.dataPageAjout);
				}
				// The date marker is written only after a successful fetch, so a failed one is
				// tried again on the next initListCat.
				mParam.setDateMajRadio();
			} else {
				if (onGestionRadioListener != null) {
					onGestionRadioListener.reloadListCat(mParam.getDataPageAjout());
				}
			}
		}
	}
	
	/**
	 * Runs one command. Exceptions are only printed, so the caller gets no result and the local
	 * changes already made stay as they are.
	 */
	private class cmdToApi extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try{
				// params[1] is a radio internal id or the search text. params[2] is used only by
				// CMD_ADD_CAT_PERSO, as the category internal id.
				if (params[0].equals(CMD_ADD_LIKE)){
					api.AddLike(params[1]);
				}else if (params[0].equals(CMD_REMOVE_LIKE)){
					api.RemoveLike(params[1]);
				}else if (params[0].equals(CMD_LOG_SEARCH)){
					api.LogRecherche(params[1], TYPE_RADIOS, CODE_PAYS);
				}else if (params[0].equals(CMD_ADD_CAT_PERSO)){
					api.AddCatPerso(params[1], params[2]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
	}

	public void addAction(){
		if (_gestionPub!=null)
			_gestionPub.addAction();
	}

	
	
	
	public void onResume(){
		if (_gestionPub!=null)
		_gestionPub.onResume();
	}
	
	public void onPause(){
		if (_gestionPub!=null)
		_gestionPub.onPause();
	}


	public void onSaveInstanceState(final Bundle outState){
		if (_gestionPub!=null)
		_gestionPub.onSaveInstanceState(outState);
	}
	public void onRestoreInstanceState(final Bundle savedInstanceState){
		if (_gestionPub!=null)
		_gestionPub.onRestoreInstanceState(savedInstanceState);
	}
	
	
	/**
	 * On its first call, builds GestionPub with the launch count, the identifier, hasCguToDisplay
	 * and the ads-removed flag. It then wires the ad events to the cookie message, starts the ads
	 * and Flurry, and sends any update prompts.
	 */
	public void initGestionPub(final Parametres param){
		if (!initPubFlurryEtc){
			_gestionPub=new GestionPub(mActivity, app, savedInstanceState, 
					mParam.getNbLaunch(),param,
					com.brivano.suede.R.id.main_ad_bottom, com.brivano.suede.R.id.main_ad_middle, com.brivano.suede.R.id.main_ad_top, false,
					mParam.getIdentifiant(mActivity), hasCguToDisplay, mParam.isAdsRemoved(),true);
			_gestionPub.setOnEventListenerGestionPub(new GestionPub.onEventGestionPub() {
				@Override
				public void onAutopromo(Campagne campagne) {
					onGestionRadioListener.OnGestionRadioCampagne(campagne);
				}
				
				@Override
				public void onWaitForInterLoaderCookieMessage() {
					if (icm!=null)
						icm.enabledWaitLoadInter();
				}
				
				@Override
				public void onInterLoaded() {
					if (icm!=null)
						icm.setInterLoaded();
				}
				
				// An interstitial error also marks it loaded, so the cookie message stops waiting
				// either way.
				@Override
				public void onInterError() {
					if (icm!=null)
						icm.setInterLoaded();
					
				}
			});
			_gestionPub.execute();
			
			initFlurry(param.getFLURRY("YOUR_FLURRY_API_KEY"));
			initPubFlurryEtc=true;
			
			// The update notice is wrapped in a Campagne flagged isUpdateApp and sent through the
			// same callback as autopromo campaigns.
			if (param.UPDATE_APP_NATIVE){
				Campagne camp=new Campagne();
				camp.getTOPLIST().isUpdateApp=true;
				camp.getTOPLIST().setTitre(param.UPDATE_APP_TITRE);
				camp.getTOPLIST().setDescription(param.UPDATE_APP_MESSAGE);
				camp.setLINK(param.UPDATE_APP_NEW_LINK);
				if (onGestionRadioListener!=null)
					onGestionRadioListener.OnGestionRadioCampagne(camp);
			}
			// Not exclusive with the native prompt: when both flags are set, the listener gets
			// both.
			if (param.UPDATE_APP_SPLASH){
				if (onGestionRadioListener!=null)
					onGestionRadioListener.OnGestionRadioSplashUpdateApp(
						param.UPDATE_APP_TITRE,
						param.UPDATE_APP_MESSAGE,
						param.UPDATE_APP_BUTTON,
						param.UPDATE_APP_CLOSE,
						param.UPDATE_APP_NEW_LINK,
						param.UPDATE_APP_SPLASH_BLOCK);
			}
		}
	}
	
	
	/**
	 * Any exception during setup is logged under the FLURRY tag and not passed on.
	 */
	private void initFlurry(final String key){
		
		try {
			(new FlurryAgent.Builder())
			    .withListener(new FlurryAgentListener() {
			        @Override
			        public void onSessionStarted() {
			        }      
			    })
			    .build(mActivity, key);
			
			
			FlurryAgent.onStartSession(mActivity);
		}catch(Exception e1){
			Log.e("FLURRY", e1.getMessage());
		}
	}
	
	
	public interface OnGestionRadioListener {
		public void reloadListCat(final JsonDataNeedsPageAjoutRadio dataJsonPA);
		public void OnGestionRadioCampagne(final Campagne campagne);
		public void OnGestionRadioSplashUpdateApp(final String titre, final String descr, final String button, final String close, final String newlink, final boolean isSplashBlock);
		/**
		 * Called once the cookie message status, and with it hasCguToDisplay, is known.
		 */
		public void canLoadParam();
	}
}
