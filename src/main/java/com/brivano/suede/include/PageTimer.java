/*
 * Sleep-timer page with two wheel pickers for hours and five-minute steps. OK turns the picker
 * positions into seconds and passes them to onValidate. The cancel button stays hidden until
 * setSecondesRestantes is first called. Cancel then notifies onCancel, hides the countdown and
 * cancel button, and resets both pickers to position 0. setOnEventListener must be called before
 * either button is tapped.
 */
package com.brivano.suede.include;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brivano.suede.R;

public class PageTimer {

    ////////////////////////////////////////////////////////////////////////////////////
    //
    // EVENTS
    //
    ////////////////////////////////////////////////////////////////////////////////////
    OnEvent onEvent = null;
    public interface OnEvent{
        void onValidate(int nbSec);
        void onCancel();
    }


    ////////////////////////////////////////////////////////////////////////////////////
    //
    // MAIN
    //
    ////////////////////////////////////////////////////////////////////////////////////
    // tout les composants de la page
    View root;

    // context utile
    Context context;

    // access au cyclimg pickers
    WheelPicker spinner_heure;
    WheelPicker spinner_minute;
    TextView tv_text_decompte;
    Button button_ok;
    Button button_cancel;

    public PageTimer(View _root, Typeface tfNormal, Typeface tfBold, final Context c){
        // mémorise la root et le context exterieur
        root = _root;
        context = c;

        spinner_heure = (WheelPicker)_root.findViewById(R.id.spinner_heure);
        spinner_heure.setTypeface(tfBold);

        spinner_minute = (WheelPicker)_root.findViewById(R.id.spinner_minute);
        spinner_minute.setTypeface(tfBold);

        tv_text_decompte = (TextView)_root.findViewById(R.id.tv_text_decompte);
        tv_text_decompte.setTypeface(tfBold);

        TextView tv = (TextView)_root.findViewById(R.id.tv_text_heure);
        tv.setTypeface(tfNormal);
        tv = (TextView)_root.findViewById(R.id.tv_text_min);
        tv.setTypeface(tfNormal);

        button_ok = (Button)_root.findViewById(R.id.button_ok);
        button_ok.setTypeface(tfBold);
        
        button_cancel = (Button)_root.findViewById(R.id.button_cancel);
        button_cancel.setTypeface(tfNormal);
        // Hidden until a countdown is reported through setSecondesRestantes.
        button_cancel.setVisibility(View.GONE);

        button_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int nbSec = 0;
                Log.i("DEBUG", " spinner_heure.getCurrentItemPosition() =" + spinner_heure.getCurrentItemPosition());
                // Uses picker positions, with 3600 s per hour step and 300 s per minute step: hour
                // position 1 with minute position 3 gives 3600 + 900 = 4500 s.
                nbSec += spinner_heure.getCurrentItemPosition() * 60*60; // heure
                nbSec += spinner_minute.getCurrentItemPosition() * 60*5; // 5 min
                onEvent.onValidate(nbSec);
            }
        });
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notifies the listener first, then returns the page to its idle state with the
                // pickers at position 0.
                onEvent.onCancel();
                tv_text_decompte.setVisibility(View.INVISIBLE);
                button_cancel.setVisibility(View.GONE);
                spinner_heure.setSelectedItemPosition(0);
                spinner_minute.setSelectedItemPosition(0);

            }
        });

        // pas de timer sans decompte
        tv_text_decompte.setVisibility(View.INVISIBLE);
    }

    public void setOnEventListener(OnEvent event){
        onEvent = event;
    }

    public void hide(){
        root.setEnabled(false);
        root.setVisibility(View.INVISIBLE);
    }

    public void show(){
        root.setEnabled(true);
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Splits the seconds into hours, minutes and seconds: 5025 gives 1, 1425 / 60 = 23 and 45,
     * shown as "01:23:45".
     */
    public void setSecondesRestantes(int totalSecs) {
        int hours = totalSecs / 3600;
        int minutes = (totalSecs % 3600) / 60;
        int seconds = totalSecs % 60;

        String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        tv_text_decompte.setText(timeString);

        // At 0 the countdown is hidden, but the cancel button is still made visible.
        if(totalSecs > 0 ) tv_text_decompte.setVisibility(View.VISIBLE);
        else tv_text_decompte.setVisibility(View.INVISIBLE);
        button_cancel.setVisibility(View.VISIBLE);
    }
}
