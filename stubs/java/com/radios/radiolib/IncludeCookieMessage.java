package com.radios.radiolib;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.radios.radiolib.utils.WsApiBase;

/**
 * Stand-in for the maker's cookie message (com.radios.radiolib). It fills the layout it is given
 * with the logo, the app's name, a short text and a Next button, and asks the web service whether
 * the country must show the terms of use (an answer that can't be had counts as yes). Next hides
 * the message and calls onBtNextPushed; once enabledWaitLoadInter was called, Next first waits for
 * setInterLoaded, at most the given delay in seconds.
 */
public class IncludeCookieMessage {
    public interface onEventReceived {
        void onBtNextPushed();
        void hasCguToDisplay();
        void hasNotCguToDisplay();
    }

    private static final String TEXTE = "This app and its partners use cookies to measure its audience"
            + " and to show ads. By going on, you accept them.";

    private final RelativeLayout root;
    private final int delaiMaxInter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private onEventReceived onEvent = null;
    private boolean attenteInter = false;
    private boolean interLoaded = false;
    private boolean nextPushed = false;

    private final Runnable suite = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            nextPushed = false;
            close();
            if (onEvent != null)
                onEvent.onBtNextPushed();
        }
    };

    public IncludeCookieMessage(Activity activity, RelativeLayout root, final WsApiBase api, Typeface tf,
                                Drawable logo, String nomApp, String version, int delaiMaxInter,
                                final String codePays) {
        this.root = root;
        this.delaiMaxInter = delaiMaxInter;

        LinearLayout contenu = new LinearLayout(activity);
        contenu.setOrientation(LinearLayout.VERTICAL);
        contenu.setGravity(Gravity.CENTER);
        ImageView ivLogo = new ImageView(activity);
        ivLogo.setImageDrawable(logo);
        contenu.addView(ivLogo);
        contenu.addView(texte(activity, nomApp, tf, 24));
        contenu.addView(texte(activity, TEXTE, tf, 14));
        Button btNext = new Button(activity);
        btNext.setText("Next");
        btNext.setTypeface(tf);
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attenteInter && !interLoaded) {
                    nextPushed = true;
                    handler.postDelayed(suite, delaiMaxInter * 1000L);
                } else {
                    suite.run();
                }
            }
        });
        contenu.addView(btNext);
        root.addView(contenu, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        root.setVisibility(View.VISIBLE);

        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    return api.appel("cgu", "pays", codePays).trim().equals("1");
                } catch (Exception e) {
                    e.printStackTrace();
                    return true;
                }
            }

            @Override
            protected void onPostExecute(Boolean cgu) {
                if (onEvent == null)
                    return;
                if (cgu)
                    onEvent.hasCguToDisplay();
                else
                    onEvent.hasNotCguToDisplay();
            }
        }.execute();
    }

    private static TextView texte(Activity activity, String texte, Typeface tf, int taille) {
        TextView tv = new TextView(activity);
        tv.setText(texte);
        tv.setTypeface(tf);
        tv.setTextSize(taille);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(32, 16, 32, 16);
        return tv;
    }

    public void setOnEventListenerCall(onEventReceived onEvent) {
        this.onEvent = onEvent;
    }

    public void enabledWaitLoadInter() {
        attenteInter = true;
    }

    public void setInterLoaded() {
        interLoaded = true;
        if (nextPushed)
            suite.run();
    }

    public void close() {
        root.setVisibility(View.GONE);
    }
}
