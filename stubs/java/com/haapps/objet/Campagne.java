package com.haapps.objet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.facebook.ads.NativeAd;

/**
 * Stand-in for the maker's campaign (com.haapps): a row that the list shows among the radios, with
 * its link and icon. Its TOPLIST tells the kind: an Admob view, a Facebook native ad, an SA ad, the
 * update notice, or else an auto-promotion.
 */
public class Campagne {
    private String LINK = "";
    private String ICONE = "";
    private TopList TOPLIST = new TopList();

    public TopList getTOPLIST() {
        return TOPLIST;
    }
    public String getLINK() {
        return LINK;
    }
    public void setLINK(String link) {
        LINK = link;
    }
    public String getICONE() {
        return ICONE;
    }

    public static class TopList {
        // The ads are set at run time, never read from JSON.
        public transient View adAdmob = null;
        public transient NativeAd adFb = null;
        public transient AdSA adSA = null;
        public boolean isUpdateApp = false;
        private String TITRE = "";
        private String DESCRIPTION = "";
        private String AD = "";

        public boolean isAutoPromo() {
            return adAdmob == null && adFb == null && adSA == null && !isUpdateApp;
        }
        public String getTitre() {
            return TITRE;
        }
        public void setTitre(String titre) {
            TITRE = titre;
        }
        public String getDescription() {
            return DESCRIPTION;
        }
        public void setDescription(String description) {
            DESCRIPTION = description;
        }
        /** The label that marks the row as an ad. */
        public String getAd() {
            return AD;
        }
    }

    /** Plain stand-in for an SA native ad: its title, text and image, and the link its click opens. */
    public static class AdSA {
        private final String title;
        private final String description;
        private final Bitmap image;
        private final String link;

        public AdSA(String title, String description, Bitmap image, String link) {
            this.title = title;
            this.description = description;
            this.image = image;
            this.link = link;
        }
        public String getTitle() {
            return title;
        }
        public String getDescription() {
            return description;
        }
        public Bitmap getImageBitmap() {
            return image;
        }
        public void sendClick(Context context) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }
}
