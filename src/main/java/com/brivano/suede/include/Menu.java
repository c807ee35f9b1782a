/*
 * Drives the bottom menu bar: the constructor looks up each tab's icon, selection bar and the like
 * counter under the root view, swallows taps on the root, and wires each tab to the OnEvent
 * listener. setPageActive records the active page, asks the listener to reload the radio list when
 * the user moves between the list, liked and search pages, and repaints every tab through
 * refreshMenu. setPlaying and setTimerOn create a MyBlinker that swaps the detail or timer icon.
 * stopPlaying and stopTimer drop that blinker and set the icon back from the active page.
 * setOnEventListener must be called before any tab is tapped, since the handlers call the listener
 * without a null check.
 */
package com.brivano.suede.include;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.radios.radiolib.utils.MyBlinker;
import com.brivano.suede.R;

public class Menu {

    ////////////////////////////////////////////////////////////////////////////////////
    //
    // EVENTS
    //
    ////////////////////////////////////////////////////////////////////////////////////

    public OnEvent onEvent = null;
    /**
     * Each onClick method is called right after the matching tab is tapped; haveToRefreshListRadio
     * receives the new list-type page whenever the list source changes.
     */
    public interface OnEvent{
        void onClickList();
        void onClickDetail();
        void onClickAjouter();
        void onClickLiked();
        void onClickTimer();
        void onClickSearch();
        void onClickPrivacy();
        void haveToRefreshListRadio(page page);
    }

    public void setOnEventListener(OnEvent event){
        onEvent = event;
    }


    ////////////////////////////////////////////////////////////////////////////////////
    //
    // MAIN
    //
    ////////////////////////////////////////////////////////////////////////////////////

    public enum page {AJOUT, LIST_RADIO, SEARCH, LIKED, DETAIL, TIMER, PRIVACY, MAJ_FLUX};
    /**
     * Drives the highlighting in refreshMenu and starts on LIST_RADIO, so the list tab is lit when
     * the bar is first shown.
     */
    private page pageActive = page.LIST_RADIO;
    /**
     * Holds the last of LIST_RADIO, LIKED or SEARCH that a refresh was requested for, so passing
     * through other pages does not trigger a reload.
     */
    private page oldPageList = page.LIST_RADIO;

    private Context context;
    View root; // contient tous les composants UI enfants
    private RelativeLayout rlBarMenuBaseMusique;
    private RelativeLayout rlBarMenuBaseDetail;
    private RelativeLayout rlBarMenuBaseLiked;
    private RelativeLayout rlBarMenuBaseTimer;
    private RelativeLayout rlBarMenuBaseAjouter;
    private RelativeLayout rlBarMenuBaseSearch;
    private RelativeLayout rlBarMenuBasePrivacy;
    private ImageView ivBarMenuBaseMusique;
    private ImageView ivBarMenuBaseDetail;
    private ImageView ivBarMenuBaseLiked;
    private ImageView ivBarMenuBaseTimer;
    private ImageView ivBarMenuBaseAjouter;
    private ImageView ivBarMenuBaseSearch;
    private ImageView ivBarMenuBasePrivacy;
    private TextView tvBarMenuBaseLikedNb;
    // bar sous les icones qui montrent quelle icones est actives
    private View ivBarMenuBaseMusiqueBarActive;
    private View ivBarMenuBaseDetailBarActive;
    private View ivBarMenuBaseAjouterBarActive;
    private View ivBarMenuBaseLikedBarActive;
    private View ivBarMenuBaseTimerBarActive;
    private View ivBarMenuBaseSearchBarActive;
    private View ivBarMenuBasePrivacyBarActive;

    public Menu(View include, Context c) {
        context = c;
        root = include;

        // ----------------------------------------------------------------------------
        // On mappe tous les UIs
        rlBarMenuBaseMusique = (RelativeLayout) root.findViewById(R.id.menu_rl_musique);
        rlBarMenuBaseDetail = (RelativeLayout) root.findViewById(R.id.menu_rl_detail);
        rlBarMenuBaseLiked = (RelativeLayout) root.findViewById(R.id.menu_rl_liked);
        rlBarMenuBaseTimer = (RelativeLayout) root.findViewById(R.id.menu_rl_timer);
        rlBarMenuBaseAjouter = (RelativeLayout) root.findViewById(R.id.menu_rl_ajouter);
        rlBarMenuBaseSearch = (RelativeLayout) root.findViewById(R.id.menu_rl_search);
        rlBarMenuBasePrivacy = (RelativeLayout) root.findViewById(R.id.menu_rl_privacy);
        ivBarMenuBaseMusique = (ImageView) root.findViewById(R.id.menu_iv_musique);
        ivBarMenuBaseDetail = (ImageView) root.findViewById(R.id.menu_iv_detail);
        ivBarMenuBaseLiked = (ImageView) root.findViewById(R.id.menu_iv_liked);
        ivBarMenuBaseTimer = (ImageView) root.findViewById(R.id.menu_iv_timer);
        ivBarMenuBaseAjouter = (ImageView) root.findViewById(R.id.menu_iv_ajouter);
        ivBarMenuBaseSearch = (ImageView) root.findViewById(R.id.menu_iv_search);
        ivBarMenuBasePrivacy = (ImageView) root.findViewById(R.id.menu_iv_privacy);
        tvBarMenuBaseLikedNb = (TextView) root.findViewById(R.id.menu_iv_liked_nb);
        ivBarMenuBaseMusiqueBarActive = root.findViewById(R.id.menu_iv_musique_active_bar);
        ivBarMenuBaseDetailBarActive = root.findViewById(R.id.menu_iv_detail_active_bar);
        ivBarMenuBaseAjouterBarActive = root.findViewById(R.id.menu_iv_ajouter_active_bar);
        ivBarMenuBaseLikedBarActive = root.findViewById(R.id.menu_iv_liked_active_bar);
        ivBarMenuBaseTimerBarActive = root.findViewById(R.id.menu_iv_timer_active_bar);
        ivBarMenuBaseSearchBarActive = root.findViewById(R.id.menu_iv_search_active_bar);
        ivBarMenuBasePrivacyBarActive = root.findViewById(R.id.menu_iv_privacy_active_bar);


        // ----------------------------------------------------------------------------
        // On bloque l'event sur le menu
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // ----------------------------------------------------------------------------
        // On prépare l'event des boutons
        rlBarMenuBaseMusique.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the page before notifying, so the listener already sees the new page
                // through getPageActive and any list refresh request comes first.
                setPageActive(page.LIST_RADIO);
                onEvent.onClickList();
            }
        });

        rlBarMenuBaseDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other tabs, this one leaves the active page unchanged; the detail tab
                // is highlighted only once setPageActive(page.DETAIL) is called.
                onEvent.onClickDetail();
            }
        });

        rlBarMenuBaseAjouter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.AJOUT);
                onEvent.onClickAjouter();
            }
        });

        rlBarMenuBaseLiked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.LIKED);
                onEvent.onClickLiked();
            }
        });

        rlBarMenuBaseTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.TIMER);
                onEvent.onClickTimer();
            }
        });

        rlBarMenuBaseSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.SEARCH);
                onEvent.onClickSearch();
            }
        });

        rlBarMenuBasePrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPageActive(page.PRIVACY);
                onEvent.onClickPrivacy();
            }
        });


        // ----------------------------------------------------------------------------
        // On met à jour l'essentiel
        refreshMenu();
    }


    /**
     * Accepts any page, including MAJ_FLUX, which has no tab, so every selection bar is then
     * hidden.
     */
    public void setPageActive(page newPage){
        pageActive = newPage;
        // Only the three pages that show a radio list can request a refresh. For example,
        // LIST_RADIO then TIMER then LIST_RADIO asks for nothing, while LIST_RADIO then LIKED
        // calls haveToRefreshListRadio(LIKED).
        if( newPage == page.LIST_RADIO || newPage == page.LIKED || newPage == page.SEARCH ) {
            if(oldPageList != newPage) {
                onEvent.haveToRefreshListRadio(newPage);
                oldPageList = newPage;
            }
        }
        refreshMenu();
    }

    public page getPageActive() {
        return pageActive;
    }

    /**
     * Only the text is set here; its colour follows the liked tab's state in refreshMenu.
     */
    public void setNbLike(int nb) {
        tvBarMenuBaseLikedNb.setText(String.valueOf(nb));
    }


    /**
     * Non-null while the playing indicator is blinking; setPlaying and stopPlaying use this to
     * avoid creating a second blinker.
     */
    MyBlinker blinkerPlaying;
    /**
     * Stops the blinker first so that it cannot overwrite the icon afterwards, then sets the note
     * icon and bar from whether DETAIL is active, since the blinker may have left the icon in its
     * off state.
     */
    public void stopPlaying() {
        // 1. On stop le blinker
        if(blinkerPlaying != null){
            blinkerPlaying.stop();
            blinkerPlaying = null;
        }

        // 2. On change l'image de playing
        if(pageActive.equals(page.DETAIL)){
            ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_on);
            ivBarMenuBaseDetailBarActive.setVisibility(View.VISIBLE);
        }else{
            ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_off);
            ivBarMenuBaseDetailBarActive.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates a blinker only if none exists, so repeated calls keep a single one; each blink swaps
     * the detail icon between its on and off images.
     */
    public void setPlaying() {
        // 1. On lance une nouvelle blinker si elle n'existe pas déjà
        if(blinkerPlaying == null) {
            blinkerPlaying = new MyBlinker(new MyBlinker.OnEventBlinker() {
                @Override
                public void onBlink(boolean onOff) {
                    if(onOff) ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_on);
                    else ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_off);
                }
            });
        }
    }

    /**
     * Non-null while the timer indicator is blinking, in the same way as blinkerPlaying.
     */
    MyBlinker blinkerTimer;
    /**
     * Mirrors stopPlaying for the timer icon: it stops the blinker, then restores the icon and bar
     * from whether TIMER is active.
     */
    public void stopTimer() {
        // 1. On stop le blinker
        if(blinkerTimer != null) {
            blinkerTimer.stop();
            blinkerTimer = null;
        }

        // 2. On change l'image timer
        if(pageActive.equals(page.TIMER)){
            ivBarMenuBaseTimer.setImageResource(R.mipmap.menu_timer_on);
            ivBarMenuBaseTimerBarActive.setVisibility(View.VISIBLE);
        }else {
            ivBarMenuBaseTimer.setImageResource(R.mipmap.menu_timer_off);
            ivBarMenuBaseTimerBarActive.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates at most one timer blinker, which swaps the timer icon between its on and off images.
     */
    public void setTimerOn() {
        // 1. On lance une nouvelle blinker si elle n'existe pas déjà
        if (blinkerTimer == null) {
            blinkerTimer = new MyBlinker(new MyBlinker.OnEventBlinker() {
                @Override
                public void onBlink(boolean onOff) {
                    if(onOff) ivBarMenuBaseTimer.setImageResource(R.mipmap.menu_timer_on);
                    else ivBarMenuBaseTimer.setImageResource(R.mipmap.menu_timer_off);
                }
            });
        }
    }


    /**
     * For each tab, the active page gets its "on" image and a visible bar, and every other tab
     * gets its "off" image and an invisible bar.
     */
    private void refreshMenu(){
        // MUSIQUE
        if(pageActive.equals(page.LIST_RADIO)){
            ivBarMenuBaseMusique.setImageResource(R.mipmap.liste_bleu);
            ivBarMenuBaseMusiqueBarActive.setVisibility(View.VISIBLE);
        }else {
            ivBarMenuBaseMusique.setImageResource(R.mipmap.liste_gris);
            ivBarMenuBaseMusiqueBarActive.setVisibility(View.INVISIBLE);
        }

        // DETAIL
        if(pageActive.equals(page.DETAIL)){
            ivBarMenuBaseDetail.setImageResource(R.mipmap.menu_note_on);
            ivBarMenuBaseDetailBarActive.setVisibility(View.VISIBLE);
        }else {
            // The inactive detail branch hides only the bar and leaves the image alone, so the
            // last image set by the playing blinker stays in place.
            ivBarMenuBaseDetailBarActive.setVisibility(View.INVISIBLE);
        }

        // AJOUT
        if(pageActive.equals(page.AJOUT)){
            ivBarMenuBaseAjouter.setImageResource(R.mipmap.menu_add_on);
            ivBarMenuBaseAjouterBarActive.setVisibility(View.VISIBLE);
        }else {
            ivBarMenuBaseAjouter.setImageResource(R.mipmap.menu_add_off);
            ivBarMenuBaseAjouterBarActive.setVisibility(View.INVISIBLE);
        }

        // LIKED
        if(pageActive.equals(page.LIKED)){
            ivBarMenuBaseLiked.setImageResource(R.mipmap.menu_like_on);
            // The like count's colour follows the liked tab: blue when it is active, the inactive
            // grey otherwise.
            tvBarMenuBaseLikedNb.setTextColor(ContextCompat.getColor(context, R.color.bleu));
            ivBarMenuBaseLikedBarActive.setVisibility(View.VISIBLE);
        }else {
            ivBarMenuBaseLiked.setImageResource(R.mipmap.menu_like_off);
            tvBarMenuBaseLikedNb.setTextColor(ContextCompat.getColor(context, R.color.gris_menu_inactif));
            ivBarMenuBaseLikedBarActive.setVisibility(View.INVISIBLE);
        }

        // TIMER
        if(pageActive.equals(page.TIMER)){
            ivBarMenuBaseTimer.setImageResource(R.mipmap.menu_timer_on);
            ivBarMenuBaseTimerBarActive.setVisibility(View.VISIBLE);
        }else {
            ivBarMenuBaseTimer.setImageResource(R.mipmap.menu_timer_off);
            ivBarMenuBaseTimerBarActive.setVisibility(View.INVISIBLE);
        }

        // SEARCH
        if(pageActive.equals(page.SEARCH)){
            ivBarMenuBaseSearch.setImageResource(R.mipmap.menu_search_on);
            ivBarMenuBaseSearchBarActive.setVisibility(View.VISIBLE);
        }else {
            ivBarMenuBaseSearch.setImageResource(R.mipmap.menu_search_off);
            ivBarMenuBaseSearchBarActive.setVisibility(View.INVISIBLE);
        }

        // PRIVACY
        if(pageActive.equals(page.PRIVACY)){
            ivBarMenuBasePrivacy.setImageResource(R.mipmap.privacy);
            ivBarMenuBasePrivacyBarActive.setVisibility(View.VISIBLE);
        }else {
            ivBarMenuBasePrivacy.setImageResource(R.mipmap.privacy);
            ivBarMenuBasePrivacyBarActive.setVisibility(View.INVISIBLE);
        }
    }
}
