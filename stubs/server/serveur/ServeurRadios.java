package serveur;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the maker's web service, on the JDK's HttpServer, on a free loopback port. Its data
 * (radios, categories, parameters, the countries that must show the terms of use, the privacy
 * page) come from radios.txt beside it; likes, personal categories, searches and stream reports are
 * kept in memory for each user's identifiant. The app reaches it through the JVM's http.proxyHost
 * and http.proxyPort. Alone: java stubs/server/serveur/ServeurRadios.java
 */
public class ServeurRadios {
    public static final int PAR_PAGE = 10;

    private static class Radio {
        int idInterne;
        String[] champs;
        int likes;
    }

    private final List<Radio> radios = new ArrayList<>();
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    /** PARAMETRES of the list, as JSON values by name. */
    public final Map<String, String> parametres = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Set<String> paysCgu = new HashSet<>();
    private String privacy = "";
    private final Map<String, Set<Integer>> aimees = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> categoriesPerso = new HashMap<>();
    /** The query of each search logged and of each stream report, by parameter name. */
    public final List<Map<String, String>> recherches = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> signalements = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;

    public ServeurRadios(Path donnees) throws IOException {
        for (String ligne : Files.readAllLines(donnees, StandardCharsets.UTF_8)) {
            String[] c = ligne.split("\\|", -1);
            switch (c[0]) {
                case "radio":
                    Radio r = new Radio();
                    r.idInterne = Integer.parseInt(c[1]);
                    r.champs = c;
                    r.likes = Integer.parseInt(c[10]);
                    radios.add(r);
                    break;
                case "categorie":
                    categories.put(Integer.parseInt(c[1]), c[2]);
                    break;
                case "parametre":
                    parametres.put(c[1], c[2]);
                    break;
                case "cgu":
                    paysCgu.add(c[1]);
                    break;
                case "privacy":
                    privacy = c[1];
                    break;
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::repondre);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ServeurRadios serveur = new ServeurRadios(Path.of(args.length > 0 ? args[0] : "stubs/server/serveur/radios.txt"));
        System.out.println("Web service stand-in on 127.0.0.1, port " + serveur.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void arreter() {
        http.stop(0);
    }

    public synchronized int getLikes(int idInterne) {
        return radio(String.valueOf(idInterne)).likes;
    }

    public synchronized boolean isAimee(String identifiant, int idInterne) {
        return aimees.getOrDefault(identifiant, Set.of()).contains(idInterne);
    }

    /** The name of the personal category that this user gave the radio, or null. */
    public synchronized String getCategoriePerso(String identifiant, int idInterne) {
        return categories.get(categoriesPerso.getOrDefault(identifiant, Map.of()).get(idInterne));
    }

    private synchronized void repondre(HttpExchange echange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = echange.getRequestURI().getRawQuery();
        for (String p : query == null ? new String[0] : query.split("&")) {
            String[] kv = p.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String id = q.getOrDefault("id", "");
        int code = 200;
        String type = "application/json";
        String corps = "{}";
        try {
            switch (echange.getRequestURI().getPath()) {
                case "/radios":
                    corps = liste(q, id);
                    break;
                case "/like":
                case "/unlike":
                    boolean ajout = echange.getRequestURI().getPath().equals("/like");
                    Radio r = radio(q.get("radio"));
                    Set<Integer> s = aimees.computeIfAbsent(id, k -> new HashSet<>());
                    if (ajout ? s.add(r.idInterne) : s.remove(r.idInterne))
                        r.likes += ajout ? 1 : -1;
                    break;
                case "/categorie_perso":
                    int idCategorie = Integer.parseInt(q.get("categorie"));
                    if (!categories.containsKey(idCategorie))
                        throw new IllegalArgumentException("unknown category " + idCategorie);
                    categoriesPerso.computeIfAbsent(id, k -> new HashMap<>())
                            .put(radio(q.get("radio")).idInterne, idCategorie);
                    break;
                case "/page_ajout":
                    List<String> cats = new ArrayList<>();
                    for (Map.Entry<Integer, String> c : categories.entrySet())
                        cats.add("{\"ID_INTERNE\":" + c.getKey() + ",\"NOM\":" + json(c.getValue()) + "}");
                    corps = "{\"CATEGORIES\":[" + String.join(",", cats) + "]}";
                    break;
                case "/recherche":
                    recherches.add(q);
                    break;
                case "/maj_stream":
                    signalements.add(q);
                    break;
                case "/cgu":
                    corps = paysCgu.contains(q.get("pays")) ? "1" : "0";
                    type = "text/plain";
                    break;
                case "/privacy":
                    corps = privacy;
                    type = "text/html";
                    break;
                default:
                    code = 404;
                    corps = "";
            }
        } catch (RuntimeException e) {
            code = 400;
            corps = String.valueOf(e.getMessage());
        }
        byte[] octets = corps.getBytes(StandardCharsets.UTF_8);
        echange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        echange.sendResponseHeaders(code, octets.length == 0 ? -1 : octets.length);
        try (OutputStream out = echange.getResponseBody()) {
            out.write(octets);
        }
    }

    private Radio radio(String idInterne) {
        for (Radio r : radios)
            if (String.valueOf(r.idInterne).equals(idInterne))
                return r;
        throw new IllegalArgumentException("unknown radio " + idInterne);
    }

    /** One page of the radios in the file's order, whose names hold the search, liked only if asked. */
    private String liste(Map<String, String> q, String id) {
        String search = q.getOrDefault("search", "").toLowerCase();
        boolean liked = "1".equals(q.get("liked"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        Set<Integer> aimeesUser = aimees.getOrDefault(id, Set.of());
        Map<Integer, Integer> persoUser = categoriesPerso.getOrDefault(id, Map.of());
        List<String> trouvees = new ArrayList<>();
        for (Radio r : radios) {
            String[] c = r.champs;
            boolean aimee = aimeesUser.contains(r.idInterne);
            if (!c[3].toLowerCase().contains(search) || (liked && !aimee))
                continue;
            String perso = categories.get(persoUser.get(r.idInterne));
            trouvees.add("{\"ID_INTERNE\":" + r.idInterne + ",\"ID\":" + c[2] + ",\"NOM\":" + json(c[3])
                    + ",\"CATEGORIE1\":" + json(c[4]) + ",\"CATEGORIE2\":" + json(c[5])
                    + ",\"CATEGORIE3\":" + json(perso != null ? perso : c[6]) + ",\"CATEGORIE_PERSO\":" + (perso != null)
                    + ",\"URL\":" + json(c[7]) + ",\"URL_IMAGE\":" + json(c[8]) + ",\"RANK\":" + c[9]
                    + ",\"LIKES\":" + r.likes + ",\"LIKED\":" + aimee + "}");
        }
        int debut = Math.min((page - 1) * PAR_PAGE, trouvees.size());
        List<String> params = new ArrayList<>();
        synchronized (parametres) {
            for (Map.Entry<String, String> p : parametres.entrySet())
                params.add(json(p.getKey()) + ":" + p.getValue());
        }
        return "{\"RADIOS\":[" + String.join(",", trouvees.subList(debut, Math.min(debut + PAR_PAGE, trouvees.size())))
                + "],\"PARAMETRES\":{" + String.join(",", params) + "}}";
    }

    private static String json(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\')
                b.append('\\').append(ch);
            else if (ch < 0x20)
                b.append(String.format("\\u%04x", (int) ch));
            else
                b.append(ch);
        }
        return b.append('"').toString();
    }
}
