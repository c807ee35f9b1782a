/*
 * Sends a stream update for one radio through WsApi.majStream on an AsyncTask. The caller gets no
 * result, and failures are only printed.
 */
package com.brivano.utils;

import android.content.Context;
import android.os.AsyncTask;

public class WrapperMajStream {
    public WsApi api;

    public WrapperMajStream(final Context mContext, String TYPE_RADIOS, String identifiant) {
        api = new WsApi(mContext, TYPE_RADIOS, identifiant);
    }

    public void execute(String idRadio, String stream, String nom_radio)

    {
        // The argument order must match the indexes read in doInBackground: id, then stream, then
        // name.
        new WsApiAsync().execute(idRadio, stream, nom_radio);
    }


    private class WsApiAsync extends AsyncTask<String, Void, String> {


        protected String doInBackground(String... params) {
            try {
                api.majStream(params[0], params[1], params[2]);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(final String result) {

        }
    }
}
