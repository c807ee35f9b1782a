package com.radios.radiolib.mediation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.haapps.objet.Campagne;
import com.radios.radiolib.objet.Parametres;

/**
 * Plain stand-in for the maker's ad mediation (com.radios.radiolib): it loads and shows no ad. At
 * execute() it tells its listener that the interstitial failed; the other calls do nothing.
 */
public class GestionPub {
    public interface onEventGestionPub {
        void onAutopromo(Campagne campagne);
        void onWaitForInterLoaderCookieMessage();
        void onInterLoaded();
        void onInterError();
    }

    private onEventGestionPub onEvent = null;

    public GestionPub(Activity activity, Application app, Bundle savedInstanceState, int nbLaunch, Parametres param,
                      int idAdBottom, int idAdMiddle, int idAdTop, boolean option, String identifiant,
                      boolean hasCguToDisplay, boolean adsRemoved, boolean option2) {
    }

    public void setOnEventListenerGestionPub(onEventGestionPub onEvent) {
        this.onEvent = onEvent;
    }

    public void execute() {
        if (onEvent != null)
            onEvent.onInterError();
    }

    public void showInterViaAddAction(boolean force) {
    }

    public void addAction() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }
}
