/*
 * Backs a RecyclerView list of UneRadio rows that WrapperRadios fetches page by page, and splices
 * up to five Campagne rows into it at fixed indices. The constructor fills the list from the
 * JsonData cached in BddParam. After that, reload() or binding the last row sends a page request.
 * The callback replaces the whole list for a page-1 answer and appends for later pages. Campaign
 * rows are UneRadio placeholders that carry a Campagne, and getItemViewType picks their holder
 * from which ad field is set. radioEnCours and oldRadioEnCours drive the row highlight and the
 * wrap-around stepping in getNextRadio and getPreviousRadio, which pass over rows whose id is -1.
 */
package com.brivano.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.haapps.objet.Campagne;
import com.radios.radiolib.objet.UneRadioModel;
import com.squareup.picasso.Picasso;
import com.brivano.objet.JsonData;
import com.brivano.objet.UneRadio;
import com.brivano.suede.R;
import com.brivano.utils.BddParam;
import com.brivano.utils.WrapperRadios;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListViewRadio extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder, each matched to one holder class.
     */
    private static final int ITEM_RADIO = 0;
    private static final int ITEM_TOPLIST = 1 ;
    private static final int ITEM_TOPLIST_FB = 2 ;
    private static final int ITEM_TOPLIST_ADMOB = 3 ;
    private static final int ITEM_TOPLIST_SA = 4 ;
    private static final int ITEM_TOPLIST_UPDATE_APP = 5 ;

    /**
     * Index of the first campaign slot, fixed at the top of the list; the other four indices are
     * computed in the constructor.
     */
    private static final int nativepos1 = 0 ;
    /**
     * Last current radio whose id was not -1, used as the fallback when getNextRadio or
     * getPreviousRadio find the current id is -1.
     */
    private UneRadio oldRadioEnCours = new UneRadio() ;
    /**
     * Next page number to request; each wr.execute(page++) sends the value and then increments it,
     * so a callback that sees 2 is answering a page-1 request.
     */
    private int page = 1 ;
    /**
     * Set when a page comes back empty; it stops the last-row auto-load until reload clears it.
     */
    private boolean fin = false ;
    /**
     * True while a request is in flight, so only one request runs at a time; both callbacks clear
     * it.
     */
    private boolean loading = false ;
    /**
     * When false, campaign rows are stripped from the list and addCampIfNeeded inserts nothing.
     */
    private boolean isInList = true ;
    /**
     * Search text sent with every page request; reload also persists it through mParam.
     */
    private String search = "" ;
    private boolean filtreLiked = false ;
    /**
     * View taken from the first bound ITEM_TOPLIST_ADMOB holder and handed to later holders of
     * that type.
     */
    private View nativeAdmob = null ;

    /**
     * Five campaign slots; slot n is inserted at nativeposn, and a null slot means no row.
     */
    private Campagne camp1 = null ;
    private Campagne camp2 = null ;
    private Campagne camp3 = null ;
    private Campagne camp4 = null ;
    private Campagne camp5 = null ;
    /**
     * Placeholder values; the constructor always overwrites them from POSITION_NATIVE_2.
     */
    private int nativepos2 = 10 ;
    private int nativepos3 = 20 ;
    private int nativepos4 = 30 ;
    private int nativepos5 = 40 ;

    /**
     * Click and first-page listener; it is used without a null check, so it must be set before
     * rows are clicked or the first page arrives.
     */
    private OnEventRecycleView onEvent = null ;
    private Typeface latoBold;
    private Typeface latoLight;
    /**
     * Radio shown as playing; cells compare against it by getIdInterne to pick the highlighted
     * style.
     */
    private UneRadio radioEnCours = new UneRadio();
    private WrapperRadios wr;
    SwipeRefreshLayout swipe;
    private Context mContext;
    BddParam mParam;
    private JsonData jsonData ;
    /**
     * Mixed list of radios and campaign placeholders; each adapter position equals its index here.
     */
    private List<UneRadio> mListRadio ;

    public void setOnEventListener(OnEventRecycleView event){
        this.onEvent = event ;
    }
    /**
     * Places camp in a slot according to its kind, checked in this order: adAdmob, adFb, adSA,
     * isUpdateApp, isAutoPromo. A campaign that matches none is ignored. An adAdmob campaign is
     * added only if no slot already holds one, and otherwise it is dropped. For every other kind,
     * the first slot already holding that kind is overwritten, and only when none does is the
     * campaign appended. Example: camp1 holds an adFb campaign, camp2 is null, and an adSA
     * campaign arrives; no slot has adSA, so it goes to camp2.
     */
    public void setCampagne(Campagne camp){
        boolean hasToAdd = false ;
        if(camp.getTOPLIST().adAdmob != null) {
            if( (camp1 == null || camp1.getTOPLIST().adAdmob == null) &&
                    (camp2 == null || camp2.getTOPLIST().adAdmob == null) &&
                    (camp3 == null || camp3.getTOPLIST().adAdmob == null) &&
                    (camp4 == null || camp4.getTOPLIST().adAdmob == null) &&
                    (camp5 == null || camp5.getTOPLIST().adAdmob == null)) {
             hasToAdd = true ;
            }
                        } else if(camp.getTOPLIST().adFb != null) {

            // The slot scan runs camp1 to camp5 and overwrites only the first match, so a later
            // slot of the same kind keeps its campaign.
            if( camp1 != null && camp1.getTOPLIST().adFb != null)
                camp1 = camp ;
            else if(camp2 != null && camp2.getTOPLIST().adFb != null)
                camp2 = camp ;
            else if(camp3 != null && camp3.getTOPLIST().adFb != null)
                camp3 = camp ;
            else if(camp4 != null && camp4.getTOPLIST().adFb != null)
                camp4 = camp ;
            else if(camp5 != null && camp5.getTOPLIST().adFb != null)
                camp5 = camp ;
            else
                hasToAdd = true ;
        } else if(camp.getTOPLIST().adSA != null) {

            if( camp1 != null && camp1.getTOPLIST().adSA != null)
                camp1 = camp ;
            else if(camp2 != null && camp2.getTOPLIST().adSA != null)
                camp2 = camp ;
            else if(camp3 != null && camp3.getTOPLIST().adSA != null)
                camp3 = camp ;
            else if(camp4 != null && camp4.getTOPLIST().adSA != null)
                camp4 = camp ;
            else if(camp5 != null && camp5.getTOPLIST().adSA != null)
                camp5 = camp ;
            else
                hasToAdd = true ;
        } else if(camp.getTOPLIST().isUpdateApp) {

            if (camp1 != null && camp1.getTOPLIST().isUpdateApp)
                camp1 = camp;
            else if (camp2 != null && camp2.getTOPLIST().isUpdateApp)
                camp2 = camp;
            else if (camp3 != null && camp3.getTOPLIST().isUpdateApp)
                camp3 = camp;
            else if (camp4 != null && camp4.getTOPLIST().isUpdateApp)
                camp4 = camp;
            else if (camp5 != null && camp5.getTOPLIST().isUpdateApp)
                camp5 = camp;
            else
                hasToAdd = true;
        } else if(camp.getTOPLIST().isAutoPromo()){ // Sinon toplist rechargée est une autopromo

            if( camp1 != null && camp1.getTOPLIST().isAutoPromo())
                camp1 = camp ;
            else if(camp2 != null && camp2.getTOPLIST().isAutoPromo())
                camp2 = camp ;
            else if(camp3 != null && camp3.getTOPLIST().isAutoPromo())
                camp3 = camp ;
            else if(camp4 != null && camp4.getTOPLIST().isAutoPromo())
                camp4 = camp ;
            else if(camp5 != null && camp5.getTOPLIST().isAutoPromo())
                camp5 = camp ;
            else
                hasToAdd = true ;

        }

        // Fills the first empty slot; when all five are taken the campaign is not stored.
        if(hasToAdd){
            if(camp1 == null)
                camp1 = camp ;
            else if(camp2 == null)
                camp2 = camp ;
            else if(camp3 == null)
                camp3 = camp ;
            else if(camp4 == null)
                camp4 = camp ;
            else if(camp5 == null)
                camp5 = camp ;
        }

        // Inserts rows for slots that are filled but not yet present at their index.
        addCampIfNeeded();


    }

    public JsonData getJsonData() {
        return jsonData;
    }

    public boolean isFiltreLiked() {
        return filtreLiked;
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers that change it change the rows
     * without any notify call.
     */
    public List<UneRadio> getRadios(){
        return this.mListRadio ;
    }

    /**
     * Clears all five slots and removes every row whose getIdInterne() is -1, which is how this
     * adapter tells campaign rows apart, then redraws everything.
     */
    public void removeAllCampagne(){

        camp1 = null ;
        camp2 = null ;
        camp3 = null ;
        camp4 = null ;
        camp5 = null ;

        for(int i=0;i< mListRadio.size();i++){
            if(mListRadio.get(i).getIdInterne() == -1){
                mListRadio.remove(i);


            }
        }

        notifyDataSetChanged();

    }

    /**
     * Does nothing if the flag is unchanged. Leaving the list strips campaign rows but keeps the
     * slots, so returning to the list re-inserts the same campaigns through addCampIfNeeded.
     */
    public void setIsInList(boolean isInList){

        if(this.isInList != isInList) {
            this.isInList = isInList;
            if (!isInList) {

                for (int i = 0; i < mListRadio.size(); i++) {

                    if (mListRadio.get(i).getIdInterne() == -1) {
                        mListRadio.remove(i);
                    }


                }
            } else {
                addCampIfNeeded();
            }
            notifyDataSetChanged();
        }

    }

    /**
     * The list is seeded from the cached JsonData before the campaign indices are computed. The
     * listener is registered on WrapperRadios last, so the adapter's state is complete before any
     * page is requested.
     */
    public ListViewRadio(final Context context, BddParam mParam, String TYPE_RADIOS, String CODE_PAYS, SwipeRefreshLayout swipe,
                         final ProgressBar progressBar_first_load) {
        this.swipe = swipe ;
        this.mContext = context ;
        this.mParam = mParam ;
        this.search = mParam.getSearchText() ;
        this.jsonData = mParam.getJsonData();

        this.mListRadio = new ArrayList<UneRadio>() ;
        addData(Arrays.asList(jsonData.RADIOS),true);

        // Indices count from 0 over the list that already includes earlier campaign rows. Example:
        // POSITION_NATIVE_2 = 11 gives nativepos2 = 10, nativepos3 = 20, nativepos4 = 30 and
        // nativepos5 = 40.
        this.nativepos2 = jsonData.PARAMETRES.POSITION_NATIVE_2 - 1 ;
        this.nativepos3 = nativepos2 * 2 ;
        this.nativepos4 = nativepos2 * 3 ;
        this.nativepos5 = nativepos2 * 4 ;



        // The first-load spinner is shown only when the cache held no radios; both callbacks hide
        // it again.
        if(mListRadio.size() == 0)
            progressBar_first_load.setVisibility(View.VISIBLE);

        latoBold = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bold.ttf");
        latoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Light.ttf");

        wr = new WrapperRadios(context, TYPE_RADIOS, CODE_PAYS, mParam.getIdentifiant(mContext));
        wr.SetOnEventListenerCall(new WrapperRadios.OnEventDataReceived() {

            @Override
            public void OnGetData(JsonData data) {

                try {
                    loading = false;

                    // A page-1 answer replaces the cached data. jsonData is swapped, the list is
                    // cleared, and the new data is stored in mParam before the rows are appended.
                    if (page == 2) {
                        jsonData = data;
                        mListRadio.clear();
                        ListViewRadio.this.mParam.setListeRadio(data);
                    }

                    // Appends and refreshes; an empty RADIOS array sets fin inside addData, and
                    // the check below sets it as well.
                    addData(Arrays.asList(data.RADIOS), false);

                    if(data.RADIOS.length == 0) {
                        fin = true;
                    }
                    // Campaign rows are inserted only after a first page, since later pages just
                    // append and leave the inserted rows where they are.
                    if (page == 2) {
                        onEvent.OnGetData(data);
                        addCampIfNeeded();
                    }

                }
                catch(Exception e){
                    e.printStackTrace();
                }
                // Runs on success and after a caught exception alike, so the refresh indicator
                // never stays on after a response.
                ListViewRadio.this.swipe.setRefreshing(false);
                progressBar_first_load.setVisibility(View.GONE);
            }

            @Override
            public void OnError(String error) {
                // Clearing loading lets the next last-row bind or reload send a request again.
                loading = false ;
                // The failed page is asked for again on the next load.
                page-- ;
                // Both spinners are stopped so the UI does not hang on a failed request.
                progressBar_first_load.setVisibility(View.GONE);
                ListViewRadio.this.swipe.setRefreshing(false);
            }
        });
    }

    /**
     * initList is true only from the constructor, so an empty cache does not set fin and scrolling
     * can still load pages. A non-empty list is appended and the whole list redrawn.
     */
    private void addData(List<UneRadio> listHisto, boolean initList){

        if(listHisto.isEmpty()){ // Fin de liste atteint
            if(!initList)
                fin = true ;
        }else{
            mListRadio.addAll(listHisto);
            notifyDataSetChanged();
        }

    }

    /**
     * Removes the row at position and frees the slot whose Campagne is the same object (compared
     * with ==), so addCampIfNeeded will not restore that row. The position is the one captured
     * when the row was bound, and out-of-range values are ignored.
     */
    public void removeCampagne(int position){
        if(position < mListRadio.size()){
            Campagne c = mListRadio.get(position).getCampagne();
            mListRadio.remove(position);

            if (c == camp1)
                camp1 = null ;
            if (c == camp2)
                camp2 = null ;
            if (c == camp3)
                camp3 = null ;
            if (c == camp4)
                camp4 = null ;
            if (c == camp5)
                camp5 = null ;




            notifyDataSetChanged();
        }

    }

    /**
     * Flips and persists the filter without reloading; the new value is sent with the next
     * request.
     */
    public void toggleFiltreLiked(){
        this.filtreLiked = !this.filtreLiked ;
        mParam.setFiltreLike(this.filtreLiked);
    }

    public void enableFiltreLiked(){
        this.filtreLiked = true ;
        mParam.setFiltreLike(true);
    }

    public void disableFiltreLiked(){
        this.filtreLiked = false ;
        mParam.setFiltreLike(false);
    }

    /**
     * Reloads with the last search text.
     */
    public void reload(){
        reload(search);
    }

    /**
     * The search text is stored and persisted even when a load is running. In that case no request
     * is sent, and the text is used by the next one.
     */
    public void reload(String search) {
        this.search = search ;
        mParam.setSearchText(search);
        if (!loading) {
            swipe.setRefreshing(true);
            // Setting page to 1 and then calling execute(page++) sends page 1 and leaves page at
            // 2, which the callback reads as a fresh first page; fin is reset so scrolling can
            // load again.
            page = 1;
            fin = false;
            loading = true;
            wr.execute(page++, search, filtreLiked);

        }
    }



    /**
     * Inserts a placeholder UneRadio for each filled slot at its index. Insertion needs the list
     * to be longer than that index and the row there not to report getIdInterne() -1. Slots are
     * handled in order, so each insert shifts the rows after it. Example: nativepos2 = 10, with 25
     * radios and camp1 and camp2 set; camp1 goes to index 0, making 26 rows, then camp2 goes to
     * index 10, leaving 9 radios between them.
     */
    private void addCampIfNeeded(){

        if(isInList) {

            if (camp1 != null && mListRadio.size() > 0 && mListRadio.get(nativepos1).getIdInterne() != -1) {
                // The placeholder's only content is the Campagne; getItemViewType chooses the
                // holder from it.
                UneRadio r = new UneRadio();
                r.setCampagne(camp1);
                mListRadio.add(nativepos1, r);
            }
            if (camp2 != null && mListRadio.size() > nativepos2 && mListRadio.get(nativepos2).getIdInterne() != -1) {
                UneRadio r = new UneRadio();
                r.setCampagne(camp2);
                mListRadio.add(nativepos2, r);
            }
            if (camp3 != null && mListRadio.size() > nativepos3 && mListRadio.get(nativepos3).getIdInterne() != -1) {
                UneRadio r = new UneRadio();
                r.setCampagne(camp3);
                mListRadio.add(nativepos3, r);
            }
            if (camp4 != null && mListRadio.size() > nativepos4 && mListRadio.get(nativepos4).getIdInterne() != -1) {
                UneRadio r = new UneRadio();
                r.setCampagne(camp4);
                mListRadio.add(nativepos4, r);
            }
            if (camp5 != null && mListRadio.size() > nativepos5 && mListRadio.get(nativepos5).getIdInterne() != -1) {
                UneRadio r = new UneRadio();
                r.setCampagne(camp5);
                mListRadio.add(nativepos5, r);
            }


            // One full refresh after all inserts instead of one per slot.
            notifyDataSetChanged();
        }
    }

    /**
     * Saves the outgoing current radio as oldRadioEnCours only when its id is not -1, so the
     * fallback always points at a radio that had a real id.
     */
    public void setRadioEnCours(UneRadio radio){
        if(this.radioEnCours.getId() != -1){
            this.oldRadioEnCours = this.radioEnCours ;
        }
        this.radioEnCours = radio ;
    }


    /**
     * Searches the list by id. When found, the list's own instance becomes current, so the cells'
     * getIdInterne comparison highlights the right row. When not found, the model is wrapped in a
     * new UneRadio, and oldRadioEnCours is left unchanged.
     */
    public UneRadio getRadioFromModelRadio(UneRadioModel radio) {
        // Controle si la radio est dans la liste
        for (int i=0; i<mListRadio.size(); i++)
        {
            if (mListRadio.get(i).getId() == radio.getId())
            {
                // Oui -> la définit en cours
                radioEnCours = mListRadio.get(i);
                // A matched radio with a real id also becomes the fallback used by next/previous
                // stepping.
                if(radioEnCours.getId() != -1){
                    oldRadioEnCours = radioEnCours ;
                }
                return radioEnCours ;
            }
        }
        // Déclare la nouvelle radio comme la radio en cours
        radioEnCours = new UneRadio(radio);
        return radioEnCours;
    }

    @Override
    public int getItemCount() {
        return mListRadio.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null row or one without a Campagne is drawn as a radio cell.
        UneRadio r = mListRadio.get(position);
        if(r == null || r.getCampagne() == null){
            return ITEM_RADIO ;
        }else{

            // Priority differs from setCampagne: isUpdateApp is tested before adSA here. A
            // campaign with both set is drawn as an update-app row, and one with no ad field or
            // flag is drawn as ITEM_TOPLIST.
            if(r.getCampagne().getTOPLIST().adAdmob != null)
                return ITEM_TOPLIST_ADMOB ;

            if(r.getCampagne().getTOPLIST().adFb != null)
                return ITEM_TOPLIST_FB ;
            if(r.getCampagne().getTOPLIST().isUpdateApp)
                return ITEM_TOPLIST_UPDATE_APP;
            if(r.getCampagne().getTOPLIST().adSA != null)
                return ITEM_TOPLIST_SA;


            return ITEM_TOPLIST ;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;


        // Three holder types share the cell_toplist layout and differ only in how they fill it;
        // unknown codes fall through to the radio cell.
        switch (viewType) {
            case ITEM_TOPLIST:
                holder = new ViewHolderTopListAutoPromo(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_toplist, parent, false));
                break;

            case ITEM_TOPLIST_FB:
                holder = new ViewHolderTopListFb(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_toplist, parent, false));
                break;
            case ITEM_TOPLIST_UPDATE_APP:
                holder = new ViewHolderTopListUpdateApp(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_toplist_update_app, parent, false));
                break;
            case ITEM_TOPLIST_ADMOB:
                holder = new ViewHolderTopListAdmob(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_toplist_native_admob, parent, false));
                break;
            case ITEM_TOPLIST_SA:
                holder = new ViewHolderTopListSa(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_toplist, parent, false));
               break;

            case ITEM_RADIO:
            default:
                holder = new ViewHolderCellRadio(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_radio, parent, false));
                break;
        }

        return holder ;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Binding the last row starts loading the next page if nothing is loading and the end has
        // not been reached. page++ sends the current number and then advances it.
        if (position == getCount() - 1 && !loading && !fin) {
            loading = true;
            wr.execute(page++, search, filtreLiked);
            swipe.setRefreshing(true);
        }

        final UneRadio r = mListRadio.get(position);

        switch (holder.getItemViewType()) {
            case ITEM_TOPLIST:
                ((ViewHolderTopListAutoPromo) holder).update(r,position);
                break;

            case ITEM_TOPLIST_FB:
                ((ViewHolderTopListFb) holder).update(r,position);
                break;
            case ITEM_TOPLIST_UPDATE_APP:
                ((ViewHolderTopListUpdateApp) holder).update(r);
                break;
            case ITEM_TOPLIST_ADMOB:
                // Only the first ADMOB bind calls update, which adds the ad view to its layout.
                // Later ADMOB holders just have their v field pointed at that same view and add
                // nothing to their own layout.
                if(nativeAdmob == null) {
                    ViewHolderTopListAdmob viewHolderTopListAdmob = (ViewHolderTopListAdmob) holder;
                    viewHolderTopListAdmob.update(r);
                    nativeAdmob = viewHolderTopListAdmob.v ;
                }else{
                    ((ViewHolderTopListAdmob) holder).v = nativeAdmob ;
                }
                break;
            case ITEM_TOPLIST_SA:
                ((ViewHolderTopListSa) holder).update(r,position);
                break;

            case ITEM_RADIO:
            default:
                ((ViewHolderCellRadio) holder).update(r,position, radioEnCours);
                break;
            }
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the stable id, so an id follows the index rather than the radio.
        return position;
    }

    /**
     * Returns the row after the current radio, wrapping to the start, and steps over one neighbour
     * whose id is -1. An empty list gives a new UneRadio(). A current id of -1 is first replaced
     * by oldRadioEnCours. Example: ids [-1, 7, 9] with current 9 at the last index; index 0 has id
     * -1, so row 1 (id 7) is returned.
     */
    public UneRadio getNextRadio() throws Exception {
         UneRadio nextRadio = new UneRadio() ;

        if(radioEnCours.getId() == -1){
            radioEnCours = oldRadioEnCours ;
        }


        int max = mListRadio.size() ;
        if(max > 0) {

            // Défini la radio en cours comme 1ere radio
            if(radioEnCours.getId()==-1){
                // With no usable current radio, the first row is chosen, or the second when the
                // first has id -1.
                if(mListRadio.get(0).getId() != -1)
                    nextRadio = mListRadio.get(0) ;
                else if(max > 1)
                    nextRadio = mListRadio.get(1) ;
                else
                    nextRadio = new UneRadio();


            }else {
                // When the current id is not found, or both candidates after it have id -1, the
                // loop ends and the fallback to index 0 or 1 applies.
                for (int i = 0; i < max; i++) {
                    if (mListRadio.get(i).getId() == radioEnCours.getId()) {
                        // Prend la suivante
                        if (i + 1 >= max){
                            if(mListRadio.get(0).getId() != -1) {
                                nextRadio = mListRadio.get(0);
                                return nextRadio ;
                            }
                            else if(max > 1) {
                                nextRadio = mListRadio.get(1);
                                return nextRadio ;
                            }

                        }
                        else {
                            if(mListRadio.get(i + 1).getId() != -1) {
                                nextRadio = mListRadio.get(i + 1);
                                return nextRadio ;
                            }
                            else if(i + 2 < max){
                                nextRadio = mListRadio.get(i + 2);
                                return nextRadio ;
                            }

                        }
                    }
                }
                // Si plus trouvée on prend la premiere
                if(mListRadio.get(0).getId() != -1)
                    nextRadio = mListRadio.get(0) ;
                else if(max > 1)
                    nextRadio = mListRadio.get(1) ;
                else
                    nextRadio = new UneRadio();
            }
        }
       return  nextRadio;
    }

    /**
     * Mirror of getNextRadio that walks backwards and wraps to the end of the list. Example: ids
     * [-1, 7, 9] with current 7 at index 1. Index 0 has id -1, so index max + i - 2 = 3 + 1 - 2 =
     * 2 is tried, and row id 9 is returned.
     */
    public UneRadio getPreviousRadio() throws Exception {
        UneRadio previousRadio = new UneRadio() ;
        if(radioEnCours.getId() == -1){
            radioEnCours = oldRadioEnCours ;
        }
        int max = mListRadio.size() ;
        if(max > 0) {

            // Défini la radio en cours comme 1ere radio
            if(radioEnCours.getId()==-1){
                if(mListRadio.get(0).getId() != -1)
                    previousRadio = mListRadio.get(0) ;
                else if(max > 1)
                    previousRadio = mListRadio.get(1) ;
                else
                    previousRadio = new UneRadio();


            }else {

                // The branches handle the step back by one and then by two, each either inside the
                // list or wrapped around from the end; the i - 1 < 0 case wraps to the last row.
                for (int i = 0; i < max; i++) {
                    if (mListRadio.get(i).getId() == radioEnCours.getId()) {
                        // Prend la précédente
                        if (i - 1 >= 0 && mListRadio.get(i-1).getId() != -1)
                            return mListRadio.get(i - 1);
                        else if(i - 1 < 0 && mListRadio.get(max -1).getId() != -1)
                            return mListRadio.get(max -1);

                        else if(i - 2 >= 0 && mListRadio.get(i-2).getId() != -1)
                            return mListRadio.get(i - 2);
                        else if(i - 2 < 0 && max + i - 2 >= 0 && mListRadio.get(max + i - 2).getId() != -1)
                            return mListRadio.get(max + i - 2);


                    }
                }
                // Si plus trouvée on prend la premiere
                if(mListRadio.get(0).getId() != -1)
                    previousRadio = mListRadio.get(0) ;
                else if(max > 1)
                    previousRadio = mListRadio.get(1) ;
                else
                    previousRadio = new UneRadio();
            }
        }
        return  previousRadio;
    }



    /**
     * Same value as getItemCount; onBindViewHolder uses it to detect the last row.
     */
    public int getCount() {
        return mListRadio.size();
    }

//==============================================================================================
// PREPARATION DE CHAQUE ITEM
//==============================================================================================
    // TopList Fb
    private class ViewHolderTopListFb extends ViewHolderTopList {


        public ViewHolderTopListFb(View v) {
            super(v);
        }


        /**
         * The shared update sets the ad label first, then the icon, title and body come from the
         * adFb object. The ad is unregistered from any earlier view before being registered on
         * this recycled one. The click listener is replaced on every bind and removes the row at
         * the bound position.
         */
        public void update(final UneRadio r, final int position){
            super.update(r);

            Picasso.with(mContext)
                    .load(r.getCampagne().getTOPLIST().adFb.getAdIcon().getUrl())
                    .fit().centerCrop()
                    .into(logo_radio);

            textView_nom_radio.setText(r.getCampagne().getTOPLIST().adFb.getAdTitle().trim());
            textView_categorie_radio.setText(r.getCampagne().getTOPLIST().adFb.getAdBody().trim());

            r.getCampagne().getTOPLIST().adFb.unregisterView();
            r.getCampagne().getTOPLIST().adFb.registerViewForInteraction(v);

             r.getCampagne().getTOPLIST().adFb.setAdListener(new AbstractAdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                    removeCampagne(position);
                }
            });




        }
    }

    /**
     * Holder for adSA campaigns, filled from the ad's title, description and bitmap.
     */
    private class ViewHolderTopListSa extends ViewHolderTopList {


        public ViewHolderTopListSa(View v) {
            super(v);
        }


        public void update(final UneRadio r, final int position){
            super.update(r);



            // The image is set straight from the ad's bitmap, with no loading library in between.
            logo_radio.setImageBitmap(r.getCampagne().getTOPLIST().adSA.getImageBitmap());


            textView_nom_radio.setText(r.getCampagne().getTOPLIST().adSA.getTitle().trim());
            textView_categorie_radio.setText(r.getCampagne().getTOPLIST().adSA.getDescription());


            // A click reports the click through adSA, then removes the row and frees its slot.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    r.getCampagne().getTOPLIST().adSA.sendClick(mContext);
                    removeCampagne(position);


                }
            });

        }
    }


    /**
     * Holder for update-app campaigns; it replaces the base update and leaves the ad label empty.
     */
    private class ViewHolderTopListUpdateApp extends ViewHolderTopList {


        public ViewHolderTopListUpdateApp(View v) {
            super(v);
        }

        @Override
        public void update(final UneRadio r){
            case_ad.setText("");

            // The icon is always the launcher mipmap from the radiolib resources.
            logo_radio.setImageResource(com.radios.radiolib.R.mipmap.ic_launcher);
            textView_nom_radio.setText(r.getCampagne().getTOPLIST().getTitre());
            textView_categorie_radio.setText(r.getCampagne().getTOPLIST().getDescription());
            // A click opens the campaign link with ACTION_VIEW; unlike the other campaign rows,
            // the row is not removed.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( r.getCampagne().getLINK() )) );
                }
            });



        }
    }




    /**
     * Holder for campaigns drawn as ITEM_TOPLIST, filled from the Campagne icon, title,
     * description and link.
     */
    private class ViewHolderTopListAutoPromo extends ViewHolderTopList {


        public ViewHolderTopListAutoPromo(View v) {
            super(v);
        }


        public void update(final UneRadio r, final int position){
            super.update(r);

            // An empty icon string loads the grey placeholder resource instead of a URL.
            if(!r.getCampagne().getICONE().equals("")) {
                Picasso.with(mContext)
                        .load(r.getCampagne().getICONE())
                        .placeholder(R.mipmap.note_carre_gris)
                        .fit().centerCrop()
                        .into(logo_radio);
            }else {
                Picasso.with(mContext)
                        .load(R.mipmap.note_carre_gris)
                        .placeholder(R.mipmap.note_carre_gris)
                        .fit().centerCrop()
                        .into(logo_radio);
            }

            textView_nom_radio.setText(r.getCampagne().getTOPLIST().getTitre().trim());
            textView_categorie_radio.setText(r.getCampagne().getTOPLIST().getDescription());


            // A click opens the link with ACTION_VIEW and then removes the row and frees its slot.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( r.getCampagne().getLINK() )) );
                    removeCampagne(position);

                }
            });



        }
    }

    /**
     * Base holder for the cell_toplist style rows. Views are looked up and fonts and colours set
     * once, when the holder is created; later binds only change the content.
     */
    private abstract class ViewHolderTopList extends RecyclerView.ViewHolder {
        View v ;
        LinearLayout cell_toplist;
        ImageView logo_radio;
        TextView case_ad;
        TextView textView_nom_radio;
        TextView textView_categorie_radio;

        public ViewHolderTopList(View v) {
            super(v);
            this.v = v ;

            cell_toplist = (LinearLayout) v.findViewById(R.id.cell_toplist);
            logo_radio = (ImageView) v.findViewById(R.id.case_img_radio);
            case_ad = (TextView) v.findViewById(R.id.case_ad);
            textView_nom_radio = (TextView) v.findViewById(R.id.case_nom_radio);
            textView_categorie_radio = (TextView) v.findViewById(R.id.case_categorie_radio);

            case_ad.setTypeface(latoBold);
            textView_nom_radio.setTypeface(latoBold);
            textView_categorie_radio.setTypeface(latoLight);
            textView_categorie_radio.setTextColor(
                    ContextCompat.getColor(mContext, R.color.textLvNomCateforieOff));

        }

        /**
         * Sets the ad label from the Campagne; subclasses call this before filling the rest.
         */
        protected void update(final UneRadio r){
            case_ad.setText(r.getCampagne().getTOPLIST().getAd());

        }
    }

    /**
     * Holder for the native ad row; llAdmob is the container its ad view is added to.
     */
    private class ViewHolderTopListAdmob extends RecyclerView.ViewHolder {
        View v ;
        LinearLayout llAdmob;



        public ViewHolderTopListAdmob(View v) {
            super(v);

            this.v = v ;

             llAdmob = (LinearLayout) v.findViewById(R.id.cell_toplist_native_admob);



        }


        /**
         * ViewGroup.addView throws if the view already has a parent; onBindViewHolder calls this
         * only on the first bind and keeps the view in nativeAdmob.
         */
        public void update(final UneRadio r){

                llAdmob.addView(r.getCampagne().getTOPLIST().adAdmob);



        }
    }

    // Cellule Radio
    private class ViewHolderCellRadio extends RecyclerView.ViewHolder {
        View v ;
        ImageView logo_radio;
        ImageView img_coeur;
        TextView textView_nom_radio;
        TextView textView_categorie_radio;
        TextView textView_like_radio;
        LinearLayout linearLayout2;


        /**
         * Looks up the cell views once; only the like-count font is set here, while the other
         * fonts and all colours are set on each bind.
         */
        public ViewHolderCellRadio(View v) {
            super(v);

            this.v = v ;
            linearLayout2 = (LinearLayout) v.findViewById(R.id.linearLayout2);
            logo_radio = (ImageView) v.findViewById(R.id.case_img_radio);
            img_coeur = (ImageView) v.findViewById(R.id.case_img_like);
            textView_nom_radio = (TextView) v.findViewById(R.id.case_nom_radio);
            textView_categorie_radio = (TextView) v.findViewById(R.id.case_categorie_radio);
            textView_like_radio = (TextView) v.findViewById(R.id.case_like_radio);
            textView_like_radio.setTypeface(latoLight);


        }

        /**
         * Rebinds every visual property on each call, because recycled holders keep the styling of
         * their previous row. The playing row is matched by getIdInterne, not getId.
         */
        public void update(final UneRadio r, final int position, UneRadio radioEnCours){
            textView_categorie_radio.setText(r.getCATEGORIES());
            // An empty category collapses the text to zero height; WRAP_CONTENT restores it when
            // the holder is reused for a row that has a category.
            if(r.getCATEGORIES().equals(""))
                textView_categorie_radio.getLayoutParams().height = 0 ;
            else
                textView_categorie_radio.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT ;

            textView_categorie_radio.setTypeface(latoLight);
            textView_nom_radio.setText(r.getNom());
            textView_like_radio.setText(String.valueOf(r.getLikes()));

            // Playing row: a fixed playing icon replaces the logo, the on colours are used, and
            // the heart is black, filled when liked.
            if (radioEnCours.getIdInterne() == r.getIdInterne()) {
                // radio en cours
                textView_nom_radio.setTypeface(latoBold);
                Picasso.with(mContext)
                        .load(R.mipmap.liste_son_on)
                        .fit().centerCrop()
                        .into(logo_radio);
                textView_nom_radio.setTextColor(
                        ContextCompat.getColor(mContext, R.color.textLvNomRadioOn));
                textView_categorie_radio.setTextColor(
                        ContextCompat.getColor(mContext, R.color.textLvNomCateforieOn));
                if (r.isLiked()) {
                    img_coeur.setImageResource(R.mipmap.like_noir_on);
                } else {
                    img_coeur.setImageResource(R.mipmap.like_noir);
                }
                textView_like_radio.setTextColor(
                        ContextCompat.getColor(mContext, R.color.textLvLikeRadioOn));
            } else {
                // Other rows: the logo comes from getUrlImage with a grey placeholder, and a liked
                // row gets a pink filled heart and its own count colour.
                textView_nom_radio.setTypeface(latoBold);
                if (!r.getUrlImage().equals("")){
                     Picasso.with(mContext)
                             .load(r.getUrlImage())
                            .placeholder(R.mipmap.note_carre_gris)
                            .fit().centerCrop()
                            .into(logo_radio);

                } else {
                     Picasso.with(mContext)
                            .load(R.mipmap.note_carre_gris)
                            .fit().centerCrop()
                            .into(logo_radio);
                }
                textView_nom_radio.setTextColor(
                        ContextCompat.getColor(mContext, R.color.textLvNomRadioOff));
                textView_categorie_radio.setTextColor(
                        ContextCompat.getColor(mContext, R.color.textLvNomCateforieOff));
                if (r.isLiked()) {
                    img_coeur.setImageResource(R.mipmap.like_rose_on);
                    textView_like_radio.setTextColor(
                            ContextCompat.getColor(mContext, R.color.textLvLikeLikedRadioOff));
                } else {
                    img_coeur.setImageResource(R.mipmap.like_rose);
                    textView_like_radio.setTextColor(
                            ContextCompat.getColor(mContext, R.color.textLvLikeRadioOff));
                }
            }

            // Listeners are set again on each bind so they report the radio now shown in this
            // cell.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onEvent.onClickRadio(r);
                }
            });

            v.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onEvent.onLongClickRadio(r);
                    // Returning true consumes the long press, so a normal click does not also
                    // fire.
                    return true;
                }
            }) ;
        }
    }

    /**
     * Callbacks from the adapter; OnGetData fires only after a first-page response, once the list
     * has been rebuilt.
     */
    public interface OnEventRecycleView {
        void onClickRadio(final UneRadio radioCliquee) ;
        void onLongClickRadio(UneRadio radioLongClique) ;
        void OnGetData(final JsonData data);
    }


}
