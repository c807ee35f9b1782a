/*
 * Builds the whole app on one activity and wires it together. The database and BddParam come
 * first, then GestionRadio, whose JsonData gives the liked count, then the list, the player and
 * the pages. Events travel only through listeners: a row tap goes through jouer to MyPlayer, and
 * the player's callbacks update GestionRadio's state, the list's playing row and the menu. A menu
 * tap hides every page through cacherPages before showing one. The fields are filled across
 * onCreate's steps, so callbacks that use them must not arrive before onCreate ends. Lifecycle
 * calls are forwarded to GestionRadio, and the player is destroyed with the activity.
 */
package com.brivano.suede;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.haapps.objet.Campagne;
import com.radios.radiolib.objet.UneRadioModel;
import com.brivano.adapter.ListViewRadio;
import com.brivano.objet.Categorie;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;
import com.brivano.objet.UneRadio;
import com.brivano.suede.include.Menu;
import com.brivano.suede.include.PageAjout;
import com.brivano.suede.include.PageDetail;
import com.brivano.suede.include.PageDownloadApp;
import com.brivano.suede.include.PageMajFlux;
import com.brivano.suede.include.PagePrivacy;
import com.brivano.suede.include.PageTimer;
import com.brivano.utils.BddParam;
import com.brivano.utils.GestionRadio;
import com.brivano.utils.MyPlayer;
import com.brivano.utils.WrapperMajStream;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's one screen. It creates the app's classes on activity_main, joins their listeners and
 * sets them going: the list, the player, the bottom menu and its pages.
 */
public class MainActivity extends Activity {

	/**
	 * Both are passed to GestionRadio, ListViewRadio and WrapperMajStream, so every part asks for
	 * the same country and radio type.
	 */
	public static final String CODE_PAYS="SE";
	public static final String TYPE_RADIOS="RADIO";

	/**
	 * One writable database for the activity's lifetime, shared by BddParam and GestionRadio.
	 */
	private SQLiteDatabase mDb;
	private BddParam mParam;
	private GestionRadio gestionRadio;
	private ListViewRadio listViewRadio;
	private MyPlayer myPlayer;
	private Menu menu;
	private PageTimer pageTimer;
	private PagePrivacy pagePrivacy;
	private PageDownloadApp pageDownloadApp;
	private PageDetail pageDetail;
	private PageAjout pageAjout;
	private PageMajFlux pageMajFlux;
	private EditText etSearch;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// getWritableDatabase creates radios.db on first use and calls onCreate only then, so
		// BddParam's table exists before BddParam is built on it; while the version stays 1,
		// onUpgrade never runs.
		mDb=new SQLiteOpenHelper(this, "radios.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(BddParam.getCreateSql());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		// mParam must exist before GestionRadio, whose constructor takes its getJsonData and
		// getDataPageAjout results.
		mParam=new BddParam(mDb);
		mParam.AddNbLaunch();

		// Loaded once here and handed to every page, so all pages share the same two faces.
		final Typeface tfNormal=Typeface.createFromAsset(getAssets(), "fonts/Lato-Light.ttf");
		final Typeface tfBold=Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");

		gestionRadio=new GestionRadio(new GestionRadio.OnGestionRadioListener() {
			@Override
			public void reloadListCat(final JsonDataNeedsPageAjoutRadio dataJsonPA) {
				// Rebuilds the personal-category rows; repeated calls replace the rows rather than
				// add to them, since setCategories clears first.
				pageAjout.setCategories(dataJsonPA.CATEGORIES);
			}

			@Override
			public void OnGestionRadioCampagne(final Campagne campagne) {
				// Hands the campaign to the list, which places it as a row while in list mode (see
				// ListViewRadioTest).
				listViewRadio.setCampagne(campagne);
			}

			@Override
			public void OnGestionRadioSplashUpdateApp(final String titre, final String descr, final String button,
					final String close, final String newlink, final boolean isSplashBlock) {
				pageDownloadApp.show(titre, descr, button, close, newlink, isSplashBlock);
			}

			@Override
			public void canLoadParam() {
				// Also called from inside GestionRadio's constructor, so it runs once that is done.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The posted task runs only after onCreate has returned, so by then the
						// list and the pages that the other callbacks reach are built. The ad
						// setup takes the parameters from gestionRadio's current JsonData, and
						// then the category list is loaded.
						gestionRadio.initGestionPub(gestionRadio.getJsonData().PARAMETRES);
						gestionRadio.initListCat();
					}
				});
			}
		}, mDb, this, savedInstanceState, CODE_PAYS, TYPE_RADIOS, mParam.getJsonData(), this, getApplication(),
				(RelativeLayout) findViewById(R.id.cookie_message), tfNormal, getDrawable(R.mipmap.ic_launcher),
				getString(R.string.app_name), mParam.getDataPageAjout());
		// Counts the liked radios in gestionRadio's JsonData (3 liked out of 10 gives 3) and hands
		// the count to gestionRadio before initPages reads getNbLiked for the menu.
		int nbLiked=0;
		for (UneRadio r : gestionRadio.getJsonData().RADIOS){
			if (r.isLiked())
				nbLiked++;
		}
		gestionRadio.setNbLiked(nbLiked);

		// This order matters: the final branch below uses menu, made at the end of initPages, and
		// listViewRadio from initListe.
		initListe();
		initPlayer();
		initPages(tfNormal, tfBold);

		// The first page, in the list mode that was kept: the liked page reloads the list itself.
		if (mParam.isFiltreLiked())
			menu.setPageActive(Menu.page.LIKED);
		else
			listViewRadio.reload();
	}

	private void initListe(){
		final SwipeRefreshLayout swipe=(SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
		// ListViewRadio is both the RecyclerView's adapter and the loader of pages; it shows its
		// loading on the swipe indicator and the first-load progress bar it is given.
		listViewRadio=new ListViewRadio(this, mParam, TYPE_RADIOS, CODE_PAYS, swipe,
				(ProgressBar) findViewById(R.id.progressBar_first_load));
		final RecyclerView rv=(RecyclerView) findViewById(R.id.recycler_view);
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.setAdapter(listViewRadio);
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull-down reloads through the same call used at start.
				listViewRadio.reload();
			}
		});
		listViewRadio.setOnEventListener(new ListViewRadio.OnEventRecycleView() {
			@Override
			public void onClickRadio(final UneRadio radioCliquee) {
				jouer(radioCliquee);
			}

			@Override
			public void onLongClickRadio(final UneRadio radioLongClique) {
				// The toggle comes first, so the redrawn rows and the menu count both show the new
				// state.
				gestionRadio.setLikeRevert(radioLongClique);
				listViewRadio.notifyDataSetChanged();
				menu.setNbLike(gestionRadio.getNbLiked());
			}

			@Override
			public void OnGetData(final JsonData data) {
				// An empty page, such as a search with no result, is skipped so RADIOS[0] is never
				// read; otherwise its first radio is offered to gestionRadio as the current one.
				if (data.RADIOS.length>0)
					gestionRadio.setRadioCouranteIfNotSet(data.RADIOS[0]);
			}
		});
	}

	private void initPlayer(){
		myPlayer=new MyPlayer(this);
		// Each player callback first sets GestionRadio's state and then updates the menu or the
		// list.
		myPlayer.SetOnPlayerListener(new MyPlayer.OnPlayerListener() {
			@Override
			public void OnPlayerInitNotPlayingListener() {
			}

			@Override
			public void OnPlayerInitPlayingListener(final UneRadioModel radio) {
				// Sent with the radio already on when the player starts up: the list is redrawn,
				// the state is forced to playing and the menu shows it.
				listViewRadio.getRadioFromModelRadio(radio);
				listViewRadio.notifyDataSetChanged();
				gestionRadio.setPlayForce();
				menu.setPlaying();
			}

			@Override
			public void OnPlayerPlayListener() {
				gestionRadio.setPlay();
				menu.setPlaying();
			}

			@Override
			public void OnPlayerServiceStopListener() {
				gestionRadio.setStop();
				arret();
			}

			@Override
			public void OnPlayerPauseListener() {
				// A pause ends up as a service stop: the state becomes stopped and no row stays
				// marked.
				OnPlayerServiceStopListener();
			}

			@Override
			public void OnPlayerErrorListener(final String error) {
				gestionRadio.setError();
				arret();
			}

			@Override
			public void OnPlayerBufferingListener(final int value_buffering) {
				// The buffering amount is not used; only the state changes.
				gestionRadio.setBuffering(null);
			}

			@Override
			public void OnPlayerServiceTimerListener(final int sec_restantes) {
				// The page shows the remaining seconds, and the menu's timer mark is on while any
				// remain (90 turns it on, 0 stops it).
				pageTimer.setSecondesRestantes(sec_restantes);
				if (sec_restantes>0)
					menu.setTimerOn();
				else
					menu.stopTimer();
			}

			@Override
			public void OnPlayerTitleChangeListener(final String title, final boolean isError) {
				pageDetail.setTitre(title, isError);
			}

			@Override
			public void OnPlayerNextAsked() {
				try {
					// Next and previous skip campaign rows and wrap round (see ListViewRadioTest);
					// an exception is printed and nothing else changes.
					jouer(listViewRadio.getNextRadio());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void OnPlayerPreviousAsked() {
				try {
					jouer(listViewRadio.getPreviousRadio());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initPages(final Typeface tfNormal, final Typeface tfBold){
		etSearch=(EditText) findViewById(R.id.et_search);
		// Any editor action, not only Search or Enter, runs the search; returning true keeps the
		// default handling from running as well.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				final String search=etSearch.getText().toString();
				listViewRadio.reload(search);
				gestionRadio.logSearch(search);
				return true;
			}
		});

		pageTimer=new PageTimer(findViewById(R.id.page_timer), tfNormal, tfBold, this);
		// Hours 0 to 23 and minutes 0 to 55 in steps of five (12 values) fill the timer page's two
		// wheels.
		final List<Integer> heures=new ArrayList<Integer>();
		for (int h=0;h<24;h++)
			heures.add(h);
		final List<Integer> minutes=new ArrayList<Integer>();
		for (int m=0;m<60;m+=5)
			minutes.add(m);
		((WheelPicker) findViewById(R.id.spinner_heure)).setData(heures);
		((WheelPicker) findViewById(R.id.spinner_minute)).setData(minutes);
		pageTimer.setOnEventListener(new PageTimer.OnEvent() {
			@Override
			public void onValidate(int nbSec) {
				// The countdown runs in the player's service, not in the page.
				myPlayer.mService.startTimer(nbSec);
			}

			@Override
			public void onCancel() {
				myPlayer.mService.cancelTimer();
			}
		});

		pagePrivacy=new PagePrivacy(findViewById(R.id.page_privacy), tfNormal, tfBold, gestionRadio.api);
		pagePrivacy.setOnEventListener(new PagePrivacy.OnEvent() {
			@Override
			public void wantClose() {
				// Closing privacy returns the menu to the radio list.
				pagePrivacy.hide();
				menu.setPageActive(Menu.page.LIST_RADIO);
			}
		});

		pageDownloadApp=new PageDownloadApp(findViewById(R.id.page_download_app), tfNormal, tfBold, this);

		pageDetail=new PageDetail(findViewById(R.id.page_detail), tfNormal, tfBold);
		pageDetail.setOnEventListener(new PageDetail.OnEvent() {
			// One button does both jobs: the two lowest states stop the player, and any other
			// state replays the current radio through jouer so the screens follow.
			@Override
			public void onClickPlayStop() {
				// 0 playing, 1 buffering
				if (gestionRadio.getEtatCourant()<=1)
					myPlayer.stop();
				else
					jouer(gestionRadio.getRadioCourante());
			}

			@Override
			public void onClickMajFlux() {
				// Pages are hidden before the menu mark changes, so only the stream page is shown,
				// filled with the current radio.
				cacherPages();
				menu.setPageActive(Menu.page.MAJ_FLUX);
				pageMajFlux.show(gestionRadio.getRadioCourante());
			}
		});

		pageAjout=new PageAjout(findViewById(R.id.page_ajout), tfNormal, tfBold);
		pageAjout.setOnEventListener(new PageAjout.OnEvent() {
			@Override
			public void onClickCategorie(final Categorie categorie) {
				// The chosen category is tied to the current radio, then the list is shown again
				// and reloaded.
				gestionRadio.addCatPerso(gestionRadio.getRadioCourante(), categorie);
				cacherPages();
				menu.setPageActive(Menu.page.LIST_RADIO);
				listViewRadio.reload();
			}
		});

		// Built once with the device's identifiant and reused for every report; execute receives
		// the id, the stream and the name in that order.
		final WrapperMajStream wrapperMajStream=new WrapperMajStream(this, TYPE_RADIOS, mParam.getIdentifiant(this));
		pageMajFlux=new PageMajFlux(findViewById(R.id.page_maj_flux), tfNormal, tfBold);
		pageMajFlux.setOnEventListener(new PageMajFlux.OnEvent() {
			@Override
			public void onEnvoyer(final String stream) {
				final UneRadio r=gestionRadio.getRadioCourante();
				wrapperMajStream.execute(String.valueOf(r.getIdInterne()), stream, r.getNom());
				// After a send, the user is taken back to the detail page.
				cacherPages();
				menu.setPageActive(Menu.page.DETAIL);
				pageDetail.show();
			}
		});

		menu=new Menu(findViewById(R.id.main_menu), this);
		// The menu starts with the liked count set during onCreate.
		menu.setNbLike(gestionRadio.getNbLiked());
		menu.setOnEventListener(new Menu.OnEvent() {
			@Override
			public void onClickList() {
				// List and Liked only hide pages here; the list's mode changes in
				// haveToRefreshListRadio.
				cacherPages();
			}

			@Override
			public void onClickDetail() {
				cacherPages();
				menu.setPageActive(Menu.page.DETAIL);
				// The detail page is refilled from the current radio each time it opens.
				pageDetail.setRadio(gestionRadio.getRadioCourante());
				pageDetail.show();
			}

			@Override
			public void onClickAjouter() {
				cacherPages();
				pageAjout.show();
			}

			@Override
			public void onClickLiked() {
				cacherPages();
			}

			@Override
			public void onClickTimer() {
				cacherPages();
				pageTimer.show();
			}

			@Override
			public void onClickSearch() {
				cacherPages();
				// The field is refilled with mParam's search text each time it opens.
				etSearch.setText(mParam.getSearchText());
				etSearch.setVisibility(View.VISIBLE);
			}

			@Override
			public void onClickPrivacy() {
				cacherPages();
				pagePrivacy.show();
			}

			@Override
			public void haveToRefreshListRadio(final Menu.page page) {
				// Campaign rows only stand in the whole list.
				listViewRadio.setIsInList(page==Menu.page.LIST_RADIO);
				// Only LIKED and LIST_RADIO touch the list; every other page returns before
				// reload, so opening Detail or Timer keeps the rows as they are.
				if (page==Menu.page.LIKED)
					listViewRadio.enableFiltreLiked();
				else if (page==Menu.page.LIST_RADIO)
					listViewRadio.disableFiltreLiked();
				else
					return;
				listViewRadio.reload();
			}
		});
	}

	/**
	 * Hides the search field and the five menu pages, so the page the caller then shows is the
	 * only one of them left visible.
	 */
	private void cacherPages(){
		etSearch.setVisibility(View.GONE);
		pageTimer.hide();
		pagePrivacy.hide();
		pageDetail.hide();
		pageAjout.hide();
		pageMajFlux.hide();
	}

	private void jouer(final UneRadio r){
		// The state, the detail page and the list mark all change before the play call, so the row
		// shows at once; an exception from play is only printed.
		gestionRadio.setBuffering(r);
		pageDetail.setRadio(r);
		listViewRadio.setRadioEnCours(r);
		listViewRadio.notifyDataSetChanged();
		try {
			myPlayer.play(r, R.mipmap.ic_launcher, android.R.drawable.ic_media_pause, R.mipmap.ic_launcher, MainActivity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** After stop, pause or error: no row plays, and the menu's note stops blinking. */
	private void arret(){
		// A blank UneRadio as the current radio matches no row, so no row is drawn as playing.
		menu.stopPlaying();
		listViewRadio.setRadioEnCours(new UneRadio());
		listViewRadio.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// GestionRadio gets resume after the activity's own and pause before it.
		gestionRadio.onResume();
	}

	@Override
	protected void onPause() {
		gestionRadio.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// GestionRadio saves and restores its own state in the same Bundle as the activity.
		gestionRadio.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		gestionRadio.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The player is released before the activity's own teardown.
		myPlayer.destroy();
		super.onDestroy();
	}
}
