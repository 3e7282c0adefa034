/*
 * Runs a product search for a word and shows the matches in a two-column grid. The first word
 * comes from the arguments set by newInstance and is searched right away. After that, the
 * keyboard's search action runs a new search with whatever is in the edit text. Each search reads
 * the saved user's client token, calls the web service asynchronously and swaps in a new adapter
 * on success. An empty answer or a failure shows the not-found layout instead. The swipe layout
 * serves only as a loading spinner, and the back icon finishes the hosting activity.
 */
package com.torsara.ecom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsara.ecom.R;
import com.torsara.ecom.adapter.SearchResultAdapter;
import com.torsara.ecom.model.MilliardaireUser;
import com.torsara.ecom.model.ProduitModel;
import com.torsara.ecom.webservice.WebService;
import com.torsara.ecom.webservice.WebServiceUtils;
import com.torsara.ecom.widget.Utils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultFragment extends Fragment {

    /**
     * Bundle key for the initial search word.
     */
    public static String SEARCH_WORD = "word";

    private ImageView imageView;
    private EditText editText;
    private LinearLayout linearLayout;
    private RecyclerView recyclerView;
    private SearchResultAdapter searchResultAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stores the word under SEARCH_WORD. onCreateView reads getArguments() without a null check,
     * so create the fragment this way.
     */
    public static SearchResultFragment newInstance(String search_word) {

        Bundle args = new Bundle();

        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);

        args.putString(SEARCH_WORD, search_word);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =   inflater.inflate(R.layout.fragment_search_result, container, false);

        imageView = view.findViewById(R.id.imgBack_tbarSearchFragment);
        editText = view.findViewById(R.id.edt_tbarSearchFragment);
        recyclerView = view.findViewById(R.id.recyclerView_searchResult);
        swipeRefreshLayout = view.findViewById(R.id.swipRefresh_searchFragment);
        linearLayout = view.findViewById(R.id.lyt_notfound_searchFragment);

        String search_word = getArguments().getString(SEARCH_WORD);
        // The pull gesture is off for the whole life of the view. The spinner is driven only by
        // swipeToGetSearchResult and dismissSwipeToRefresh.
        swipeRefreshLayout.setEnabled(false);
        editText.setText(search_word);

        // With no word in the arguments, no request is made until the user searches from the edit
        // text.
        if(search_word != null){
            swipeToGetSearchResult(search_word);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                String word = editText.getText().toString();
                // Only the search action is handled. It returns true even when the word was empty,
                // and any other action returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Any non-empty text passes, including spaces: a single " " is sent as the
                    // search word.
                    if(word.length() >= 1){
                        InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden before the request, so the grid or not-found
                        // layout is not covered.
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0);

                        swipeToGetSearchResult(word);
                    }else{
                        Toast.makeText(getActivity(),R.string.entrer_produit_rechercher,Toast.LENGTH_SHORT).show();
                    }

                    handled = true;
                }
                return handled;
            }
        });


        return view;
    }

    private void swipeToGetSearchResult(String search_word){
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });

        getSearchResult(search_word);
    }

    private void getSearchResult(String search_word){

        String token = "";
        // The saved user's token is used only when it has at least one character. Otherwise the
        // request goes out with token still "".
        MilliardaireUser milliardaireUser = Utils.getMilliardaireUserFromSharedPref(getContext());
        if(milliardaireUser!=null){
            if(milliardaireUser.getClient_token().length()>=1)
                token = milliardaireUser.getClient_token();
        }else {
            token="";
        }

        WebService webservice = WebServiceUtils.getWebserviceManager();
        Call<List<ProduitModel>> call = webservice.getSearchResult(token,search_word,175,175,300,300);
        call.enqueue(new Callback<List<ProduitModel>>() {
            @Override
            public void onResponse(Call<List<ProduitModel>> call, Response<List<ProduitModel>> response) {

                List<ProduitModel> produitModelList = response.body();
                // Results are shown only for a non-null body with at least one product.
                if(produitModelList != null && produitModelList.size() >= 1){

                    dismissSwipeToRefresh();
                    linearLayout.setVisibility(View.INVISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);

                    // Each search builds a new adapter, so earlier results are replaced rather
                    // than merged.
                    searchResultAdapter = new SearchResultAdapter(getContext(),produitModelList);
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
                    recyclerView.setAdapter(searchResultAdapter);

                }else{
                    // An empty result, or none for an error status, hides the grid and shows the
                    // not-found layout without a toast.
                    dismissSwipeToRefresh();
                    recyclerView.setVisibility(View.INVISIBLE);
                    linearLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<List<ProduitModel>> call, Throwable t) {
                // Only a failed call shows a toast, on top of the not-found layout an empty answer
                // also gets.
                dismissSwipeToRefresh();
                recyclerView.setVisibility(View.INVISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                Toast.makeText(getContext(), R.string.impossible_charger_donne, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posted like the call in swipeToGetSearchResult, so turning the spinner off always follows
     * turning it on.
     */
    public void dismissSwipeToRefresh(){
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
