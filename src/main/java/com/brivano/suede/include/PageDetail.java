/*
 * Holds the detail view's three texts and two buttons. setRadio and setTitre fill the texts, and
 * the buttons only forward taps to the listener, which chooses between stop and play or opens the
 * stream page.
 */
package com.brivano.suede.include;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivano.objet.UneRadio;
import com.brivano.suede.R;

/**
 * Detail page of the current radio: its name and categories, the player's title or error text, one
 * play/stop button, and a button to report a new stream address for it.
 */
public class PageDetail {

    ////////////////////////////////////////////////////////////////////////////////////
    //
    // EVENTS
    //
    ////////////////////////////////////////////////////////////////////////////////////
    OnEvent onEvent = null;
    /**
     * Neither callback carries data; the listener reads the current radio itself.
     */
    public interface OnEvent{
        void onClickPlayStop();
        void onClickMajFlux();
    }

    public void setOnEventListener(OnEvent event){
        onEvent = event;
    }


    ////////////////////////////////////////////////////////////////////////////////////
    //
    // MAIN
    //
    ////////////////////////////////////////////////////////////////////////////////////
    View root;
    private TextView tv_detail_nom;
    private TextView tv_detail_categories;
    private TextView tv_detail_titre;

    /**
     * Finds every view once and sets the faces: bold for the name and the play/stop button, normal
     * for the rest.
     */
    public PageDetail(View _root, Typeface tfNormal, Typeface tfBold){
        root = _root;

        tv_detail_nom = (TextView)root.findViewById(R.id.tv_detail_nom);
        tv_detail_nom.setTypeface(tfBold);
        tv_detail_categories = (TextView)root.findViewById(R.id.tv_detail_categories);
        tv_detail_categories.setTypeface(tfNormal);
        tv_detail_titre = (TextView)root.findViewById(R.id.tv_detail_titre);
        tv_detail_titre.setTypeface(tfNormal);

        Button button_play_stop = (Button)root.findViewById(R.id.button_play_stop);
        button_play_stop.setTypeface(tfBold);
        button_play_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before the first tap.
                onEvent.onClickPlayStop();
            }
        });
        Button button_maj_flux = (Button)root.findViewById(R.id.button_maj_flux);
        button_maj_flux.setTypeface(tfNormal);
        button_maj_flux.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEvent.onClickMajFlux();
            }
        });
    }

    /**
     * The page keeps its layout space but, being invisible, gets no touches.
     */
    public void hide(){
        root.setEnabled(false);
        root.setVisibility(View.INVISIBLE);
    }

    public void show(){
        root.setEnabled(true);
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Only the name and categories change; the title line keeps the player's last title.
     */
    public void setRadio(UneRadio radio){
        tv_detail_nom.setText(radio.getNom());
        tv_detail_categories.setText(radio.getCATEGORIES());
    }

    /** The player's title, or its error text in red. */
    public void setTitre(String titre, boolean isError){
        tv_detail_titre.setText(titre);
        // The colour is set each time, so a title arriving after an error goes back to dark grey.
        tv_detail_titre.setTextColor(isError ? Color.RED : Color.DKGRAY);
    }
}
