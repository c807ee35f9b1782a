/*
 * Privacy page whose text is fetched as HTML through WrapperGetPolicy on the first show and
 * rendered into a scrollable TextView. The constructor sets the fonts and makes the close button
 * forward to the listener's wantClose, skipping the call when no listener is set. Later show calls
 * only make the page visible again, and hide disables it and makes it INVISIBLE.
 */
package com.brivano.suede.include;

import android.graphics.Typeface;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.radios.radiolib.utils.WsApiBase;
import com.radios.radiolib.wrapper.WrapperGetPolicy;
import com.brivano.suede.R;

public class PagePrivacy {

    ////////////////////////////////////////////////////////////////////////////////////
    //
    // EVENTS
    //
    ////////////////////////////////////////////////////////////////////////////////////
    OnEvent onEvent;
    public interface OnEvent{
        void wantClose();
    }

    ////////////////////////////////////////////////////////////////////////////////////
    //
    // MAIN
    //
    ////////////////////////////////////////////////////////////////////////////////////
    View root;
    private TextView iv_close;
    private TextView tv_text_message;
    WsApiBase api;

    // LE TEXTE N'EST PAS ENCORE CHARGÉ
    boolean alreadyLoaded = false;

    public PagePrivacy(View _root, Typeface tfNormal, Typeface tfBold, WsApiBase wsBase){
        // mémorise la root et le context exterieur
        root = _root;
        api = wsBase;

        tv_text_message = (TextView)root.findViewById(R.id.tv_text_message);
        // Lets the TextView scroll long policy text by itself, without an enclosing ScrollView.
        tv_text_message.setMovementMethod(new ScrollingMovementMethod());

        iv_close = (TextView)root.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onEvent != null) onEvent.wantClose();
            }
        });

        tv_text_message.setTypeface(tfNormal);
        TextView tv = (TextView)_root.findViewById(R.id.tv_text_privacy);
        tv.setTypeface(tfBold);

    }

    public void setOnEventListener(OnEvent event){
        onEvent = event;
    }

    public void hide(){
        root.setEnabled(false);
        root.setVisibility(View.INVISIBLE);
    }

    public void show(){
        // on charge le texte si besoin
        if(!alreadyLoaded){
            WrapperGetPolicy policy = new WrapperGetPolicy(api);
            policy.setOnEvent(new WrapperGetPolicy.OnEvent() {
                @Override
                public void OnGetHtml(String html) {
                    // Html.fromHtml turns the HTML markup into styled text for display.
                    tv_text_message.setText(Html.fromHtml(html));
                }
            });
            policy.execute("http://www.app-host.example/privacy");
            alreadyLoaded = true;
        }

        // on affiche
        root.setEnabled(true);
        root.setVisibility(View.VISIBLE);
    }

}
