/*
 * Loads the subcategories of one category from the web service and shows each one as a titled
 * section of products in a two-column grid. newInstance stores the category id in the arguments,
 * and onCreateView reads it, wires up the views and starts the first load through refreshData. A
 * pull gesture or the snackbar's retry action runs refreshData again. dataRecovery sends an
 * asynchronous call. Its response either rebuilds the sections, shows the not-found layout for an
 * empty list, or passes a null body on to onFailure, which shows the error snackbar and turns off
 * pull-to-refresh.
 */
package com.torsara.ecom.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsara.ecom.R;
import com.torsara.ecom.adapter.SectionAdapter;
import com.torsara.ecom.model.ProduitModel;
import com.torsara.ecom.model.SousCategorieModel;
import com.torsara.ecom.webservice.WebService;
import com.torsara.ecom.webservice.WebServiceUtils;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the category id and onCreateView reads it back.
     */
    public static String TAG_CATEGORY = "com.torsara.e_commerce";


    /**
     * Replaced by each response body, and null when the server answers with an error status.
     */
    private List<SousCategorieModel>  sousCategorieModelList ;
    private List<ProduitModel> produitModels = new ArrayList<>();
    private View view;
    private DrawerLayout drawerLayout;
    private RecyclerView recyclerView ;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Category id sent with every request. It stays 0 until onCreateView reads the arguments.
     */
    private int category = 0;
    private boolean populateMore =false;
    private int actuelSize = 0;
    private int total_item = 0,new_totalitem = 0;
    private LinearLayout lyt_notfound ;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressDialog progressDialog;
    private FirebaseAnalytics mFirebaseAnalytics;
    private int widthPX,heightPX;

    public CategoryFragment() {
        // Required empty public constructor
    }


    /**
     * Builds the fragment with the category id under TAG_CATEGORY. Use it to create the fragment,
     * because onCreateView reads getArguments() without a null check.
     */
    public static CategoryFragment newInstance(int categoryId) {

        Bundle args = new Bundle();

        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);

        args.putInt(TAG_CATEGORY, categoryId);

        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_category, null);
        category = getArguments().getInt(TAG_CATEGORY);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        sectionAdapter= new SectionedRecyclerViewAdapter();

        // The drawer is looked up in the hosting activity and anchors the error snackbar. While it
        // is null, no snackbar is shown.
        if(getActivity()!= null) {
            drawerLayout = getActivity().findViewById(R.id.drawer_layout);
        }
        lyt_notfound = view.findViewById(R.id.lyt_notfound);
        recyclerView = view.findViewById(R.id.recyclerView);
        swipeRefreshLayout = view.findViewById(R.id.swipRefresh);
        // The first load starts as soon as the view is built. The pull gesture set up below
        // repeats the same request.
        refreshData();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void refreshData(){
        // setRefreshing goes through post, so it sits on the view's queue in order with the
        // setRefreshing(false) that dismissSwipeToRefresh posts when the answer arrives.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
       dataRecovery();
    }

    private void  dataRecovery(){

        WebService webservice = WebServiceUtils.getWebserviceManager();

              // The category id selects the subcategories. The token and the four numbers are
              // passed to the service as they stand.
              Call<List<SousCategorieModel>> listSousCategorie = webservice.getSubCat("YOUR_API_TOKEN",category,175,175,300,300);

                // enqueue runs the request in the background and calls onResponse or onFailure
                // later, so every UI change after a load happens in these callbacks.
                listSousCategorie.enqueue(new Callback<List<SousCategorieModel>>() {
                    @Override
                    public void onResponse(Call<List<SousCategorieModel>> call, Response<List<SousCategorieModel>> response) {

                      // The answer may come after the main screen is gone.
                      if (getActivity() == null) {
                          return;
                      }
                      sousCategorieModelList = response.body();

                        // An error status gives no body, shown as a failure.
                        if (sousCategorieModelList == null) {
                            onFailure(call, null);
                        } else if(sousCategorieModelList.size() >= 1)
                        {
                            dismissSwipeToRefresh();
                            showErrorSnackBar().dismiss();
                            swipeRefreshLayout.setEnabled(true);
                            recyclerView.setVisibility(View.VISIBLE);
                            lyt_notfound.setVisibility(View.GONE);


                              // Old sections are cleared first, so a refresh replaces the list
                              // instead of adding a second copy.
                              sectionAdapter.removeAllSections();
                             sectionAdapter.notifyDataSetChanged();
                             for (SousCategorieModel sousCategorieModel:sousCategorieModelList) {

                                 // Overwritten on each pass, so it ends with the product count of
                                 // the last subcategory: sizes 3 then 5 leave 5.
                                 total_item = sousCategorieModel.getProduits().size();
                              }

                                GridLayoutManager glm = new GridLayoutManager(getActivity(), 2);
                                // Section headers span the full width of the grid
                                glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(int position) {
                                        // With two columns, a header returns 2 and fills its row
                                        // alone, while each product returns 1, so products sit two
                                        // per row under their header.
                                        switch (sectionAdapter.getSectionItemViewType(position)) {
                                            case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                                                return 2;
                                            default:
                                                return 1;
                                        }
                                    }
                                });

                                for (SousCategorieModel sousCategorieModel:sousCategorieModelList) {

                                    // One section per subcategory, in the order the server sent
                                    // them, each with its title and product list.
                                    sectionAdapter.addSection(new SectionAdapter(sousCategorieModel.getTitle(),sousCategorieModel.getProduits(),getActivity(), getActivity().getAssets(),mFirebaseAnalytics));
                                }

                                // The layout manager and adapter are set again on every successful
                                // load, with the new span lookup.
                                recyclerView.setLayoutManager(glm);
                                recyclerView.setAdapter(sectionAdapter);



                        }else if(sousCategorieModelList.size() < 1)
                        {
                            // An empty list counts as a valid answer: the grid is hidden and
                            // cleared, the not-found layout is shown, and pull-to-refresh stays
                            // on.
                            dismissSwipeToRefresh();
                            showErrorSnackBar().dismiss();
                            swipeRefreshLayout.setEnabled(true);
                            recyclerView.setVisibility(View.INVISIBLE);
                            sectionAdapter.removeAllSections();
                            sectionAdapter.notifyDataSetChanged();
                            lyt_notfound.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<SousCategorieModel>> call, Throwable t) {

                        // On failure pull-to-refresh is turned off, so reloading is left to the
                        // snackbar's retry action.
                        showErrorSnackBar();
                        sectionAdapter.removeAllSections();
                        sectionAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.INVISIBLE);
                        swipeRefreshLayout.setEnabled(false);
                        dismissSwipeToRefresh();
                        lyt_notfound.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Shows an indefinite snackbar on the drawer whose retry action runs refreshData again. It
     * stays up until it is dismissed, and null is returned when no drawer was found.
     */
    public Snackbar showErrorSnackBar(){
        Snackbar snackbar = null;
        if (drawerLayout!= null){
            snackbar = Snackbar.make(drawerLayout, R.string.impossible_charger_donne,
                    Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction(R.string.reessayer, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refreshData();
                }
            }).show();
        }

        return snackbar;
    }

    /**
     * Posted like the matching call in refreshData, so the spinner is turned off after it was
     * turned on, even when the answer comes quickly.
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
