/*
 * Full-screen overlay that shows a title, a message, an action button that opens a URL and an
 * optional close link. The constructor sets the fonts, makes the root swallow taps and starts
 * hidden. Each show call fills in the texts, rebinds the button to the given URL and either offers
 * a close link or, when blocked, hides it so the overlay cannot be dismissed from here.
 */
package com.brivano.suede.include;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.brivano.suede.R;

public class PageDownloadApp {

    ////////////////////////////////////////////////////////////////////////////////////
    //
    // EVENTS
    //
    ////////////////////////////////////////////////////////////////////////////////////
    private OnEvent onEvent = null;
    public interface OnEvent{
    }


    ////////////////////////////////////////////////////////////////////////////////////
    //
    // MAIN
    //
    ////////////////////////////////////////////////////////////////////////////////////
    private View root;
    private Context context;
    private TextView tv_text_close;
    private TextView tv_text_button;
    private TextView tv_text_message;
    private TextView tv_text_titre;

    /**
     * The root is hidden at the end, so nothing appears until show is called.
     */
    public PageDownloadApp(View _root, Typeface tfNormal, Typeface tfBold, final Context c){
        // mémorise la root et le context exterieur
        root = _root;
        context = c;

        // block events in page
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        tv_text_titre = (TextView)_root.findViewById(R.id.tv_text_titre);
        tv_text_titre.setTypeface(tfBold);

        TextView tv = (TextView)_root.findViewById(R.id.tv_text_app_name);
        tv.setTypeface(tfBold);

        tv_text_message = (TextView)_root.findViewById(R.id.tv_text_message);
        tv_text_message.setTypeface(tfNormal);

        // button et close
        tv_text_button = (TextView)_root.findViewById(R.id.tv_text_button);
        tv_text_button.setTypeface(tfNormal);
        tv_text_close = (TextView)_root.findViewById(R.id.tv_text_close);
        tv_text_close.setTypeface(tfNormal);

        // go away
        hide();
    }

    public void setOnEventListener(OnEvent event){
        onEvent = event;
    }

    /**
     * Uses GONE, so the hidden overlay takes no layout space, and disables the root as well.
     */
    public void hide(){
        root.setEnabled(false);
        root.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the button's click listener, so only the most recent URL is opened.
     */
    public void show(String titre, String message, String button, String close, final String url, boolean blocked){

        tv_text_titre.setText(titre);
        tv_text_message.setText(message);
        tv_text_button.setText(button);
        tv_text_close.setText(close);

        // button de validation
        tv_text_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws if no app can handle the URI; the exception is printed and
                // the overlay stays open.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) { e.printStackTrace(); }
            }
        });


        // close
        if(blocked){ // app non fonctionnelle tant que pas mis à jour
            tv_text_close.setVisibility(View.GONE);
        }else { // bouton close car on peut jouer quand même
            tv_text_close.setVisibility(View.VISIBLE);
            tv_text_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
        }

        // go !
        root.setEnabled(true);
        root.setVisibility(View.VISIBLE);
    }

}
