/*
 * Drives MainActivity end to end under Robolectric against the server and player service that
 * AvecServeur provides, by clicking views and reading back lists, texts, visibilities and the
 * settings database. Each test opens the activity through ouvrir, which builds it and then waits
 * for the list to stop refreshing, so every assertion reads a settled list. The helpers ligne and
 * clic idle the main looper after each scroll or click, so posted work is done before the next
 * check. Several tests open a second activity in the same test to check what the first one left in
 * radios.db.
 */
package com.brivano.suede;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.radios.radiolib.utils.MyPlayerService;
import com.brivano.AvecServeur;
import com.brivano.adapter.ListViewRadio;
import com.brivano.objet.UneRadio;
import com.brivano.utils.BddParam;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivityTest extends AvecServeur {

    /**
     * setup() creates, starts and resumes the activity; waiting for the first list load afterwards
     * means no test starts on a half-filled list. Every test opens its activities this way.
     */
    private static MainActivity ouvrir() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        attendreListe(a);
        return a;
    }

    /**
     * Gives attendre a condition on the swipe_refresh layout that holds once isRefreshing is
     * false. This is how the tests tell that a first load, a next page or a search has finished.
     */
    private static void attendreListe(Activity a) throws Exception {
        attendre(() -> !((SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh)).isRefreshing());
    }

    /**
     * Runs the tasks due now on the paused main looper; without this, work posted by clicks and
     * scrolls has not run yet when the asserts read the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The adapter is cast to ListViewRadio, and its getRadios list is what noms reads, whichever
     * rows happen to be laid out.
     */
    private static ListViewRadio liste(Activity a) {
        return (ListViewRadio) ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static List<String> noms(Activity a) {
        List<String> noms = new ArrayList<>();
        for (UneRadio r : liste(a).getRadios())
            noms.add(r.getNom());
        return noms;
    }

    /**
     * Scrolls and idles first so the RecyclerView binds a holder at that position, since
     * findViewHolderForAdapterPosition gives null for a row not laid out. Scrolling to the last
     * loaded row is also how the paging test asks for the next page.
     */
    private static View ligne(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String texte(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void clic(View v, int id) {
        v.findViewById(id).performClick();
        idle();
    }

    /**
     * Compares icons by the resource id the drawable was created from, read through Robolectric's
     * shadow, for example like_rose_on against like_rose.
     */
    private static int image(View v, int id) {
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The playing row is recognised only by its name colour: equal to textLvNomRadioOn means on,
     * anything else off.
     */
    private static boolean joue(View ligne) {
        return ((TextView) ligne.findViewById(R.id.case_nom_radio)).getCurrentTextColor()
                == ligne.getContext().getColor(R.color.textLvNomRadioOn);
    }

    /**
     * Opens radios.db directly, so a test can read the settings the activity stored, such as the
     * launch count or the current radio.
     */
    private static BddParam param(Context c) {
        return new BddParam(c.openOrCreateDatabase("radios.db", Context.MODE_PRIVATE, null));
    }

    @Test
    public void leDemarrageMontreLeCacheEtChargeLaListeParPages() throws Exception {
        MainActivity a = ouvrir();
        // A first launch counts 1, and the second launch below counts 2.
        assertEquals(1, param(a).getNbLaunch());
        assertEquals("Radio Malmö", noms(a).get(0));
        // Expects 10, 20, 27 and 27. Each scroll to the last row loads a page of 10 until all 27
        // radios are there, and a further scroll at 27 leaves the count unchanged.
        for (int attendu : new int[]{10, 20, 27, 27}) {
            assertEquals(attendu, liste(a).getItemCount());
            ligne(a, attendu - 1);
            attendreListe(a);
        }

        // With the server stopped, the second activity shows exactly the first 10 names of the
        // first run, so its list comes from what was kept locally, and the first-load bar stays
        // gone.
        serveur.arreter();
        MainActivity b = ouvrir();
        assertEquals(2, param(b).getNbLaunch());
        assertEquals(noms(a).subList(0, 10), noms(b));
        assertEquals(View.GONE, b.findViewById(R.id.progressBar_first_load).getVisibility());
    }

    @Test
    public void sansServeurNiCacheLaPremiereChargeCacheSesBarres() throws Exception {
        serveur.arreter();
        MainActivity a = ouvrir();
        // With no server and nothing stored, the first-load bar is still hidden and the list stays
        // empty, so a failed first load does not leave the bar showing.
        assertEquals(View.GONE, a.findViewById(R.id.progressBar_first_load).getVisibility());
        assertEquals(0, liste(a).getItemCount());
    }

    @Test
    public void uneRechercheNeMontreQueLesRadiosTrouvees() throws Exception {
        MainActivity a = ouvrir();
        clic(a.getWindow().getDecorView(), R.id.menu_rl_search);
        EditText et = a.findViewById(R.id.et_search);
        assertEquals(View.VISIBLE, et.getVisibility());
        // The search is sent by the editor action, not by typing. The query goes to the server as
        // typed, "RADIO", while the 8 names shown match it without regard to case.
        et.setText("RADIO");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        attendreListe(a);
        assertEquals(8, noms(a).size());
        for (String nom : noms(a))
            assertTrue(nom, nom.toLowerCase().contains("radio"));
        // The server must record exactly one search, with the text unchanged in its search field.
        attendre(() -> serveur.recherches.size() == 1);
        assertEquals("RADIO", serveur.recherches.get(0).get("search"));

        // Leaving for the music page hides the field but keeps its text, which is back when search
        // is reopened. An empty search then shows the first page of 10 again.
        clic(a.getWindow().getDecorView(), R.id.menu_rl_musique);
        attendreListe(a);
        assertEquals(View.GONE, et.getVisibility());
        clic(a.getWindow().getDecorView(), R.id.menu_rl_search);
        assertEquals("RADIO", et.getText().toString());
        et.setText("");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        attendreListe(a);
        assertEquals(10, noms(a).size());
    }

    @Test
    public void laPageDesAimeesNeMontreQueLesRadiosAimees() throws Exception {
        MainActivity a = ouvrir();
        // Long clicks on rows 1 and 3 like those two radios, and the liked page then lists just
        // them, in list order.
        ligne(a, 1).performLongClick();
        ligne(a, 3).performLongClick();
        clic(a.getWindow().getDecorView(), R.id.menu_rl_liked);
        attendreListe(a);
        assertEquals(Arrays.asList("Stockholm Rock", "Uppsala Klassisk"), noms(a));

        // The new activity opens straight on the liked page, as its active bar shows, so the
        // chosen page is kept across launches.
        MainActivity b = ouvrir();
        assertEquals(View.VISIBLE, b.findViewById(R.id.menu_iv_liked_active_bar).getVisibility());
        assertEquals(Arrays.asList("Stockholm Rock", "Uppsala Klassisk"), noms(b));
        clic(b.getWindow().getDecorView(), R.id.menu_rl_musique);
        attendreListe(b);
        assertEquals(10, noms(b).size());
    }

    @Test
    public void unAppuiLongAimeLaRadioEtUnSecondLeRetire() throws Exception {
        MainActivity a = ouvrir();
        // The first long click turns row 1 (server id 2) from 24 to 25 likes, lights the heart,
        // sets the menu count to 1 and marks it liked on the server. The second click brings
        // everything back to 24, off and 0. likes is final so the lambda given to attendre can
        // capture it.
        for (final int likes : new int[]{25, 24}) {
            ligne(a, 1).performLongClick();
            // The row is fetched again after the click so the checks read the view as bound after
            // the change.
            View l = ligne(a, 1);
            assertEquals(String.valueOf(likes), texte(l, R.id.case_like_radio));
            assertEquals(likes == 25 ? R.mipmap.like_rose_on : R.mipmap.like_rose, image(l, R.id.case_img_like));
            assertEquals(likes == 25 ? "1" : "0", texte(a.getWindow().getDecorView(), R.id.menu_iv_liked_nb));
            attendre(() -> serveur.getLikes(2) == likes);
            assertEquals(likes == 25, serveur.isAimee(ID, 2));
        }
    }

    @Test
    public void unAppuiJoueLaRadioEtLaPauseLArrete() throws Exception {
        MainActivity a = ouvrir();
        ligne(a, 2).performClick();
        idle();
        // A click on row 2 plays Göteborg Jazz through the shared service and saves 3 as the
        // current internal id.
        assertEquals("Göteborg Jazz", service.getRadio().getNom());
        assertTrue(service.isPlaying());
        assertTrue(joue(ligne(a, 2)));
        assertFalse(joue(ligne(a, 0)));
        assertEquals(3, param(a).getIdInterneRadioCourante());
        Set<Integer> notes = new HashSet<>();
        // Four looper steps of 500 ms must see both menu_note_on and menu_note_off, so the detail
        // icon changes at least once within those 2 seconds while playing.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            notes.add(image(a.getWindow().getDecorView(), R.id.menu_iv_detail));
        }
        assertEquals(new HashSet<>(Arrays.asList(R.mipmap.menu_note_on, R.mipmap.menu_note_off)), notes);

        // The pause is sent to the service the way a notification action would send it; the row
        // then loses its playing colour.
        service.onStartCommand(new Intent(MyPlayerService.ACTION_PAUSE), 0, 1);
        idle();
        assertFalse(service.isPlaying());
        assertFalse(joue(ligne(a, 2)));
    }

    @Test
    public void laNotificationDemandeLaSuivanteEtLaPrecedente() throws Exception {
        MainActivity a = ouvrir();
        ligne(a, 2).performClick();
        // From row 2, next, previous and previous again go through positions 3, 2 and 1, which
        // ends on Stockholm Rock at row 1.
        for (String action : new String[]{MyPlayerService.ACTION_NEXT, MyPlayerService.ACTION_PREVIOUS, MyPlayerService.ACTION_PREVIOUS})
            service.onStartCommand(new Intent(action), 0, 1);
        idle();
        assertEquals("Stockholm Rock", service.getRadio().getNom());
        assertTrue(joue(ligne(a, 1)));
    }

    @Test
    public void rouvrirPendantLaLectureMontreLaRadioQuiJoue() throws Exception {
        MainActivity a = ouvrir();
        // Row 4 is still playing when the second activity opens, and that activity marks row 4 and
        // not row 0.
        ligne(a, 4).performClick();
        idle();
        MainActivity b = ouvrir();
        assertTrue(joue(ligne(b, 4)));
        assertFalse(joue(ligne(b, 0)));
    }

    @Test
    public void leMinuteurDecompteEtSAnnule() throws Exception {
        MainActivity a = ouvrir();
        View page = a.findViewById(R.id.page_timer);
        clic(a.getWindow().getDecorView(), R.id.menu_rl_timer);
        assertEquals(View.VISIBLE, page.getVisibility());
        ((WheelPicker) a.findViewById(R.id.spinner_heure)).setSelectedItemPosition(1);
        ((WheelPicker) a.findViewById(R.id.spinner_minute)).setSelectedItemPosition(3);
        // Hour position 1 and minute position 3 give 1 h 15 min (MenuTest shows minute position 3
        // is 15 minutes), so one second later the countdown reads 01:14:59.
        clic(page, R.id.button_ok);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:14:59", texte(page, R.id.tv_text_decompte));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_text_decompte).getVisibility());

        // Cancel hides the countdown text and leaves the timer menu icon at menu_timer_on.
        clic(page, R.id.button_cancel);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_text_decompte).getVisibility());
        assertEquals(R.mipmap.menu_timer_on, image(a.getWindow().getDecorView(), R.id.menu_iv_timer));
    }

    @Test
    public void laConfidentialiteVientDuServeurUneFois() throws Exception {
        MainActivity a = ouvrir();
        View page = a.findViewById(R.id.page_privacy);
        TextView texte = page.findViewById(R.id.tv_text_message);
        // The first opening fills the text from the server. Closing hides the page and makes music
        // the active page again.
        clic(a.getWindow().getDecorView(), R.id.menu_rl_privacy);
        attendre(() -> texte.getText().toString().startsWith("Privacy policy"));
        clic(page, R.id.iv_close);
        assertEquals(View.INVISIBLE, page.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.menu_iv_musique_active_bar).getVisibility());

        // The text is blanked and the page is opened again. The 300 ms sleep gives a background
        // fetch time to finish before idling, yet the text stays empty, so the policy is fetched
        // only once.
        texte.setText("");
        clic(a.getWindow().getDecorView(), R.id.menu_rl_privacy);
        Thread.sleep(300);
        idle();
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("", texte.getText().toString());
    }

    @Test
    public void lAvisDeMiseAJourBloqueEtOuvreLeLien() throws Exception {
        // The values are stored in JSON form, so the title and link carry inner quotes that the
        // activity strips. The first ouvrir only loads them, and the notice is checked on the
        // second activity.
        for (String p : new String[]{"UPDATE_APP_SPLASH", "UPDATE_APP_SPLASH_BLOCK", "UPDATE_APP_NATIVE"})
            serveur.parametres.put(p, "true");
        serveur.parametres.put("UPDATE_APP_TITRE", "\"New version\"");
        serveur.parametres.put("UPDATE_APP_NEW_LINK", "\"http://www.app-host.example/app\"");
        ouvrir();
        MainActivity b = ouvrir();
        View page = b.findViewById(R.id.page_download_app);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("New version", texte(page, R.id.tv_text_titre));
        // With UPDATE_APP_SPLASH_BLOCK on, the close text is gone and the notice can't be
        // dismissed. Its button starts a view intent on the link.
        assertEquals(View.GONE, page.findViewById(R.id.tv_text_close).getVisibility());
        clic(page, R.id.tv_text_button);
        assertEquals("http://www.app-host.example/app", shadowOf(b).getNextStartedActivity().getDataString());

        // Row 0 is the update row, titled with the same text, and its click opens the same link.
        // The search list starts with Radio Malmö, without that row.
        View l = ligne(b, 0);
        assertEquals("New version", texte(l, R.id.case_nom_radio));
        l.performClick();
        assertEquals("http://www.app-host.example/app", shadowOf(b).getNextStartedActivity().getDataString());
        clic(b.getWindow().getDecorView(), R.id.menu_rl_search);
        assertEquals("Radio Malmö", noms(b).get(0));
    }

    @Test
    public void uneCategoriePersoVaSurLaRadioCourante() throws Exception {
        MainActivity a = ouvrir();
        LinearLayout categories = a.findViewById(R.id.ll_categories);
        // Waits until the categories row has its 10 children, of which child 3 is Jazz.
        attendre(() -> categories.getChildCount() == 10);
        clic(a.getWindow().getDecorView(), R.id.menu_rl_ajouter);
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_ajout).getVisibility());
        assertEquals("Jazz", ((TextView) categories.getChildAt(3)).getText().toString());
        // Clicking Jazz closes the add page. Row 0, the radio the test expects with server id 1,
        // then shows "Pop, News, Jazz", and the server stores Jazz for it.
        categories.getChildAt(3).performClick();
        attendreListe(a);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.page_ajout).getVisibility());
        assertEquals("Pop, News, Jazz", texte(ligne(a, 0), R.id.case_categorie_radio));
        assertEquals("Jazz", serveur.getCategoriePerso(ID, 1));
    }

    @Test
    public void laPageDetailArreteEtRejoueLaRadio() throws Exception {
        MainActivity a = ouvrir();
        ligne(a, 2).performClick();
        clic(a.getWindow().getDecorView(), R.id.menu_rl_detail);
        View page = a.findViewById(R.id.page_detail);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals("Göteborg Jazz", texte(page, R.id.tv_detail_nom));
        assertEquals("Jazz, Blues", texte(page, R.id.tv_detail_categories));
        assertEquals("Göteborg Jazz", texte(page, R.id.tv_detail_titre));
        // Play/stop toggles the shared service: the first click stops it and the second plays
        // again.
        clic(page, R.id.button_play_stop);
        assertFalse(service.isPlaying());
        clic(page, R.id.button_play_stop);
        assertTrue(service.isPlaying());
    }

    @Test
    public void unNouveauFluxVaAuServeur() throws Exception {
        MainActivity a = ouvrir();
        ligne(a, 2).performClick();
        clic(a.getWindow().getDecorView(), R.id.menu_rl_detail);
        // The flux form is reached from the detail page and shows the playing radio's name. While
        // it is shown, the detail active bar is hidden.
        clic(a.getWindow().getDecorView(), R.id.button_maj_flux);
        View page = a.findViewById(R.id.page_maj_flux);
        assertEquals("Göteborg Jazz", texte(page, R.id.tv_maj_flux_nom));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.menu_iv_detail_active_bar).getVisibility());
        ((EditText) page.findViewById(R.id.et_maj_flux_stream)).setText("http://flux.example/jazz");
        // Sending returns to the detail page and reports internal id 3, the typed stream and the
        // name to the server.
        clic(page, R.id.button_maj_flux_envoyer);
        assertEquals(View.VISIBLE, a.findViewById(R.id.page_detail).getVisibility());
        attendre(() -> serveur.signalements.size() == 1);
        assertEquals("3", serveur.signalements.get(0).get("radio"));
        assertEquals("http://flux.example/jazz", serveur.signalements.get(0).get("stream"));
        assertEquals("Göteborg Jazz", serveur.signalements.get(0).get("nom"));
    }

    @Test
    public void leMessageCookiesDisparaitApresSuivant() throws Exception {
        MainActivity a = ouvrir();
        ViewGroup message = a.findViewById(R.id.cookie_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        ((ViewGroup) message.getChildAt(0)).getChildAt(3).performClick();
        assertEquals(View.GONE, message.getVisibility());
        // The done flag is saved, so the next launch keeps the message hidden.
        assertTrue(param(a).isCookieMessageDone());
        assertEquals(View.GONE, ouvrir().findViewById(R.id.cookie_message).getVisibility());
    }
}
