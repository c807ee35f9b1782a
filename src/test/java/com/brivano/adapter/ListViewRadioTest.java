/*
 * Checks ListViewRadio against the local server using a bare Activity and its own database rather
 * than MainActivity. The @Before loads the first page of 10 radios and waits for the refresh to
 * end. The tests cover where campaign rows go and when they leave, how next and previous step over
 * them, and that a failed page request is made again.
 */
package com.brivano.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ProgressBar;

import com.haapps.objet.Campagne;
import com.brivano.AvecServeur;
import com.brivano.objet.JsonData;
import com.brivano.objet.UneRadio;
import com.brivano.utils.BddParam;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import serveur.ServeurRadios;

public class ListViewRadioTest extends AvecServeur {
    private Activity activity;
    private ListViewRadio liste;
    private SwipeRefreshLayout swipe;

    @Before
    public void chargerLaPremierePage() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // BddParam's table is created by hand here, since no helper's onCreate runs for this file.
        SQLiteDatabase db = activity.openOrCreateDatabase("liste.db", 0, null);
        db.execSQL(BddParam.getCreateSql());
        swipe = new SwipeRefreshLayout(activity);
        liste = new ListViewRadio(activity, new BddParam(db), "RADIO", "SE", swipe, new ProgressBar(activity));
        liste.setOnEventListener(new ListViewRadio.OnEventRecycleView() {
            public void onClickRadio(UneRadio radio) { }
            public void onLongClickRadio(UneRadio radio) { }
            public void OnGetData(JsonData data) { }
        });
        liste.reload();
        attendre(() -> !swipe.isRefreshing());
    }

    private static Campagne promo(String titre) {
        Campagne c = new Campagne();
        c.getTOPLIST().setTitre(titre);
        // Each promo gets its own link, so the click check can tell which campaign was opened.
        c.setLINK("http://www.app-host.example/" + titre);
        return c;
    }

    @Test
    public void uneCampagneParSorteASaPlaceEtLAutopromoOuverteDisparait() {
        liste.setCampagne(promo("a"));
        liste.setCampagne(promo("b"));
        Campagne sa = new Campagne();
        sa.getTOPLIST().adSA = new Campagne.AdSA("SA", "", null, "http://www.app-host.example/sa");
        liste.setCampagne(sa);
        // 10 radios plus two campaign rows: a holds row 0 while the later toplist b is held back,
        // and sa sits at row 9.
        assertEquals(12, liste.getItemCount());
        assertEquals("a", liste.getRadios().get(0).getCampagne().getTOPLIST().getTitre());
        assertSame(sa, liste.getRadios().get(9).getCampagne());

        // Leaving list mode drops every campaign row (12 to 10); coming back puts the latest
        // toplist campaign, b, at row 0 and sa again at row 9.
        liste.setIsInList(false);
        assertEquals(10, liste.getItemCount());
        liste.setIsInList(true);
        assertEquals("b", liste.getRadios().get(0).getCampagne().getTOPLIST().getTitre());
        assertSame(sa, liste.getRadios().get(9).getCampagne());

        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder ligne = liste.createViewHolder(rv, liste.getItemViewType(0));
        liste.bindViewHolder(ligne, 0);
        // Tapping a campaign row starts an activity with its link as data and removes the row (12
        // to 11), so a radio moves up to row 0.
        ligne.itemView.performClick();
        assertEquals("http://www.app-host.example/b", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(11, liste.getItemCount());
        assertEquals("Radio Malmö", liste.getRadios().get(0).getNom());
    }

    @Test
    public void suivanteEtPrecedenteSautentLesCampagnesEtBouclent() throws Exception {
        // With promo a at row 0, the radios fill rows 1 to 10.
        liste.setCampagne(promo("a"));
        List<UneRadio> radios = liste.getRadios();
        liste.setRadioEnCours(radios.get(10));
        // From the last radio, next wraps to row 1, past the campaign row; previous from row 1
        // wraps back to row 10.
        assertSame(radios.get(1), liste.getNextRadio());
        liste.setRadioEnCours(radios.get(1));
        assertSame(radios.get(10), liste.getPreviousRadio());
        // With a radio that is not in the list, next gives row 2.
        liste.setRadioEnCours(new UneRadio());
        assertSame(radios.get(2), liste.getNextRadio());
    }

    @Test
    public void unePageEnEchecEstRedemandee() throws Exception {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // Row 9 is the last row of the first page, and binding it asks for the next page.
        RecyclerView.ViewHolder ligne = liste.createViewHolder(rv, liste.getItemViewType(9));
        // The server is down for the first bind, so that page request fails; the wait lets the
        // failure finish.
        serveur.arreter();
        liste.bindViewHolder(ligne, 9);
        attendre(() -> !swipe.isRefreshing());
        // A new server gets a new port, so the proxy port is set again; assigning serveur lets the
        // @After stop this one.
        serveur = new ServeurRadios(DONNEES);
        System.setProperty("http.proxyPort", String.valueOf(serveur.getPort()));
        liste.bindViewHolder(ligne, 9);
        attendre(() -> !swipe.isRefreshing());
        // The second bind of the same row loads page two: 20 rows, with row 10 being its first
        // radio.
        assertEquals(20, liste.getItemCount());
        assertEquals("Västerås Hits", liste.getRadios().get(10).getNom());
    }
}
