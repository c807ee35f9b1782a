/*
 * Every public call goes through envoyer, which adds the id pair to the request's flat name/value
 * list and hands it to appel. List and page data are parsed from the reply by Gson.
 */
package com.brivano.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.radios.radiolib.utils.WsApiBase;
import com.brivano.objet.JsonData;
import com.brivano.objet.JsonDataNeedsPageAjoutRadio;

import java.io.IOException;
import java.util.Arrays;

/**
 * The app's client of the web service. Each request carries the user's identifiant; a failed
 * request throws.
 */
public class WsApi extends WsApiBase {
	/**
	 * Sent as the type of every list request; the search log takes its type as an argument
	 * instead.
	 */
	private final String TYPE_RADIOS;
	private final String identifiant;

	public WsApi(final Context context, final String TYPE_RADIOS, final String identifiant){
		this.TYPE_RADIOS=TYPE_RADIOS;
		this.identifiant=identifiant;
	}

	private String envoyer(final String page, final String... params) throws IOException {
		// params are name/value pairs by position, and two slots are added: ("like", "radio",
		// "42") becomes radio, 42, id, identifiant.
		final String[] tous=Arrays.copyOf(params, params.length+2);
		tous[params.length]="id";
		tous[params.length+1]=identifiant;
		return appel(page, tous);
	}

	/**
	 * liked is sent as 1 or 0; Gson keeps JsonData's empty defaults for any keys the reply lacks.
	 */
	public JsonData GetListRadio(final String codePays, final String page, final String search, final boolean liked) throws IOException {
		return new Gson().fromJson(envoyer("radios", "pays", codePays, "type", TYPE_RADIOS, "page", page,
				"search", search, "liked", liked ? "1" : "0"), JsonData.class);
	}

	public void AddLike(final String idInterne) throws IOException {
		envoyer("like", "radio", idInterne);
	}

	public void RemoveLike(final String idInterne) throws IOException {
		envoyer("unlike", "radio", idInterne);
	}

	public void LogRecherche(final String search, final String typeRadios, final String codePays) throws IOException {
		envoyer("recherche", "search", search, "type", typeRadios, "pays", codePays);
	}

	public void AddCatPerso(final String idRadio, final String idCategorie) throws IOException {
		envoyer("categorie_perso", "radio", idRadio, "categorie", idCategorie);
	}

	public JsonDataNeedsPageAjoutRadio GetNeedsPageAjout() throws IOException {
		// Sends only the id pair.
		return new Gson().fromJson(envoyer("page_ajout"), JsonDataNeedsPageAjoutRadio.class);
	}

	public void majStream(final String idRadio, final String stream, final String nomRadio) throws IOException {
		envoyer("maj_stream", "radio", idRadio, "stream", stream, "nom", nomRadio);
	}

	/**
	 * The reverse of the parsing above, using the same field names.
	 */
	public static String ListeRadioToJson(final JsonData data){
		return new Gson().toJson(data);
	}

	public static String DataPAToJson(final JsonDataNeedsPageAjoutRadio data){
		return new Gson().toJson(data);
	}
}
