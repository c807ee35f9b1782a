/*
 * Loads one page of radios through WsApi.GetListRadio on an AsyncTask. The JsonData or an error
 * message goes to the OnEventDataReceived listener on the main thread. chargementEnCours allows
 * only one request at a time.
 */
package com.brivano.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.brivano.objet.JsonData;

public class WrapperRadios {
    String CODE_PAYS;
    String TYPE_RADIOS;
    boolean liked;
    String search;

    public interface OnEventDataReceived {
        void OnGetData(JsonData data);

        void OnError(String errorMessage);
    }
    boolean chargementEnCours = false;
    protected OnEventDataReceived onEventData = null;

    public void SetOnEventListenerCall(OnEventDataReceived eventLis) {
        onEventData = eventLis;
    }

    public WrapperRadios(final Context mContext, String TYPE_RADIOS, String CODE_PAYS, String identifiant) {
        this.CODE_PAYS = CODE_PAYS;
        this.TYPE_RADIOS = TYPE_RADIOS;
        api = new WsApi(mContext, TYPE_RADIOS, identifiant);


    }

    public WsApi api;
    String page;

    /**
     * The page, search and liked values are stored in fields that the background task reads. A
     * call made while a load is running still overwrites them, but starts no new request.
     */
    public void execute(final int page, String search, boolean liked)

    {
        this.page = String.valueOf(page);
        this.search = search;
        this.liked = liked;

        // only one request at a time; further calls are ignored while loading
        if (!chargementEnCours) {
            chargementEnCours = true;
            new WsApiAsync().execute();
        }
    }


    private class WsApiAsync extends AsyncTask<String, Void, String> {

        /**
         * Starts as an empty JsonData. On success it is replaced by the API result.
         */
        JsonData data = new JsonData();
        boolean error = false;
        String errorMessage = "";

        protected String doInBackground(String... params) {
            try {
                data = api.GetListRadio(CODE_PAYS, page, search, liked);
            } catch (final Exception e) {
                e.printStackTrace();
                // getMessage may return null, which is replaced with an empty string at delivery.
                errorMessage = e.getMessage();
                error = true;
            }
            return "";
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                if (errorMessage == null)
                    errorMessage = "";
                if (error) {
                    onEventData.OnError(errorMessage);

                } else if (onEventData != null) {
                    onEventData.OnGetData(data);
                }

            } catch (final Exception e) {
                e.printStackTrace();
            }
            // Cleared after delivery even if the listener throws, because that exception is caught
            // above. Later execute calls can then start a new load.
            chargementEnCours = false;
        }
    }
}
