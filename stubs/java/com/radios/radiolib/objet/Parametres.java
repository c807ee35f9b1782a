package com.radios.radiolib.objet;

/**
 * Stand-in for the maker's app parameters (com.radios.radiolib), read from the PARAMETRES of the
 * web service's JSON: the campaign slot, the update notice, the interstitial delay, the Flurry key
 * and the like-reminder repeat.
 */
public class Parametres {
    public int POSITION_NATIVE_2 = 10;

    public boolean UPDATE_APP_NATIVE = false;
    public boolean UPDATE_APP_SPLASH = false;
    public boolean UPDATE_APP_SPLASH_BLOCK = false;
    public String UPDATE_APP_TITRE = "";
    public String UPDATE_APP_MESSAGE = "";
    public String UPDATE_APP_BUTTON = "";
    public String UPDATE_APP_CLOSE = "";
    public String UPDATE_APP_NEW_LINK = "";

    private int DELAI_MAX_INTER = 0;
    private int LIKE_NB_LAUNCH_REPEAT = 0;
    private String FLURRY = "";

    public int getDELAI_MAX_INTER() {
        return DELAI_MAX_INTER;
    }
    public int getLIKE_NB_LAUNCH_REPEAT() {
        return LIKE_NB_LAUNCH_REPEAT;
    }
    public void setLIKE_NB_LAUNCH_REPEAT(int nb) {
        LIKE_NB_LAUNCH_REPEAT = nb;
    }
    /** The Flurry key of the JSON, or defaut when it has none. */
    public String getFLURRY(String defaut) {
        if (FLURRY == null || FLURRY.equals(""))
            return defaut;
        return FLURRY;
    }
}
