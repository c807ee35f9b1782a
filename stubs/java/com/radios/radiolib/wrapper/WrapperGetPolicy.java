package com.radios.radiolib.wrapper;

import android.os.AsyncTask;

import com.radios.radiolib.utils.WsApiBase;

/**
 * Stand-in for the maker's policy loader (com.radios.radiolib): it fetches a page through the web
 * service's client off the main thread and hands its HTML to OnGetHtml on the main thread. A failed
 * fetch hands nothing.
 */
public class WrapperGetPolicy {
    public interface OnEvent {
        void OnGetHtml(String html);
    }

    private final WsApiBase api;
    private OnEvent onEvent = null;

    public WrapperGetPolicy(WsApiBase api) {
        this.api = api;
    }

    public void setOnEvent(OnEvent onEvent) {
        this.onEvent = onEvent;
    }

    public void execute(final String url) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    return api.get(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String html) {
                if (html != null && onEvent != null)
                    onEvent.OnGetHtml(html);
            }
        }.execute();
    }
}
