/*
 * Lets the user type a stream address for the current radio and passes the raw text to the
 * listener on send. MainActivity then sends it together with the radio's id and name.
 */
package com.brivano.suede.include;

import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivano.objet.UneRadio;
import com.brivano.suede.R;

/**
 * Stream report page: a new stream address for the current radio.
 */
public class PageMajFlux {

    ////////////////////////////////////////////////////////////////////////////////////
    //
    // EVENTS
    //
    ////////////////////////////////////////////////////////////////////////////////////
    OnEvent onEvent = null;
    public interface OnEvent{
        /**
         * Gets the typed text as it is, which may be empty.
         */
        void onEnvoyer(String stream);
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
    private TextView tv_maj_flux_nom;
    private EditText et_maj_flux_stream;

    public PageMajFlux(View _root, Typeface tfNormal, Typeface tfBold){
        root = _root;
        tv_maj_flux_nom = (TextView)root.findViewById(R.id.tv_maj_flux_nom);
        tv_maj_flux_nom.setTypeface(tfBold);
        et_maj_flux_stream = (EditText)root.findViewById(R.id.et_maj_flux_stream);
        et_maj_flux_stream.setTypeface(tfNormal);

        Button button_envoyer = (Button)root.findViewById(R.id.button_maj_flux_envoyer);
        button_envoyer.setTypeface(tfBold);
        button_envoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time and not stored anywhere.
                onEvent.onEnvoyer(et_maj_flux_stream.getText().toString());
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

    /** Shows the radio's name and an empty field. */
    public void show(UneRadio radio){
        tv_maj_flux_nom.setText(radio.getNom());
        // Clearing on every show keeps an address typed for one radio from being sent for the
        // next.
        et_maj_flux_stream.setText("");
        root.setEnabled(true);
        root.setVisibility(View.VISIBLE);
    }
}
