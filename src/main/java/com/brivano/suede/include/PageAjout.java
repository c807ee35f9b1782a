/*
 * Shows one tappable text row per category in ll_categories and reports the tapped Categorie to
 * its listener. MainActivity fills it from reloadListCat and ties the choice to the current radio.
 */
package com.brivano.suede.include;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivano.objet.Categorie;
import com.brivano.suede.R;

/**
 * Personal-category page: one row for each category that can be given to the current radio.
 */
public class PageAjout {

    ////////////////////////////////////////////////////////////////////////////////////
    //
    // EVENTS
    //
    ////////////////////////////////////////////////////////////////////////////////////
    OnEvent onEvent = null;
    /**
     * One callback, carrying the Categorie of the tapped row.
     */
    public interface OnEvent{
        void onClickCategorie(Categorie categorie);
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
    /**
     * Kept for the rows built later in setCategories; the bold face is used only on the title, at
     * construction.
     */
    private Typeface tfNormal;
    private LinearLayout ll_categories;

    public PageAjout(View _root, Typeface tfNormal, Typeface tfBold){
        root = _root;
        this.tfNormal = tfNormal;
        ll_categories = (LinearLayout)root.findViewById(R.id.ll_categories);
        TextView tv = (TextView)root.findViewById(R.id.tv_text_ajout);
        tv.setTypeface(tfBold);
    }

    /**
     * INVISIBLE keeps the page's space in the layout, and an invisible view receives no touches.
     */
    public void hide(){
        root.setEnabled(false);
        root.setVisibility(View.INVISIBLE);
    }

    public void show(){
        root.setEnabled(true);
        root.setVisibility(View.VISIBLE);
    }

    /** Replaces the rows with one for each category. */
    public void setCategories(Categorie[] categories){
        // Clearing first means each call replaces the rows; an empty array leaves the page with
        // none.
        ll_categories.removeAllViews();
        for (final Categorie c : categories) {
            TextView tv = new TextView(root.getContext());
            tv.setText(c.getNOM());
            tv.setTypeface(tfNormal);
            // setTextSize takes sp here, while the padding is in raw pixels.
            tv.setTextSize(18);
            tv.setPadding(0, 24, 0, 24);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // c is final for each row, so each row reports its own category;
                    // setOnEventListener must be called before any tap.
                    onEvent.onClickCategorie(c);
                }
            });
            ll_categories.addView(tv);
        }
    }
}
