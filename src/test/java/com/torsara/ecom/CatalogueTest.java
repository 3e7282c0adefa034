/*
 * Robolectric tests of the catalogue, running against the stub shop server. They cover the main
 * screen's category tabs, the product details and add-to-cart state, and the search screen.
 * Failure cases work by pointing the shop URL system property at a port with no server, or at a
 * path the stub does not serve, and then restoring it, since the property is shared by every later
 * test. The pull-to-refresh listener is reached through reflection so a refresh can be started
 * without a gesture.
 */
package com.torsara.ecom;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.torsara.ecom.data.GlobalVariable;
import com.torsara.ecom.fragment.CategoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends AppTest {

    @Test
    public void aCategoryShowsItsSubcategoriesAsSectionsTwoProductsARow() throws Exception {
        ActivityMain main = openMain();
        final RecyclerView list = categoryView(main, 0).findViewById(R.id.recyclerView);
        // Boissons (3 products) and Épicerie (3 products), a header each.
        assertEquals(8, list.getAdapter().getItemCount());
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        // A header spans both columns, while a product takes one, so products sit two to a row.
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(1));
        list.measure(0, 0);
        // Lays the list out tall enough for the first items to be bound to view holders.
        list.layout(0, 0, 480, 2000);
        assertEquals("Boissons", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        // A product tapped opens its details.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityItemDetails details = Robolectric.buildActivity(ActivityItemDetails.class, intent).setup().get();
        assertEquals("Jus d'ananas 1 L", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("800 FCFA", ((TextView) details.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void anEmptyCategoryShowsNotFoundAndAFailureOffersRetry() throws Exception {
        ActivityMain main = openMain();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        final View empty = categoryView(main, 2).findViewById(R.id.lyt_notfound);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        // Pull to refresh loads again; with no server the snackbar offers Retry.
        String url = System.getProperty("torsara.url_data");
        // Points the shop at a local port the stub does not listen on, so the request fails to
        // connect.
        System.setProperty("torsara.url_data", "http://127.0.0.1:9/shop/");
        View view = categoryView(main, 0);
        final RecyclerView list = view.findViewById(R.id.recyclerView);
        final SwipeRefreshLayout swipe = view.findViewById(R.id.swipRefresh);
        // The listener is private to SwipeRefreshLayout, so reflection is used to call onRefresh
        // directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        View snackbar = snackbarAfter(main, ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe))::onRefresh);
        // On failure the list is hidden and the snackbar offers a retry action.
        assertEquals(View.INVISIBLE, list.getVisibility());
        assertEquals(main.getString(R.string.impossible_charger_donne), snackbarText(main));

        // An error status gives no list: the same snackbar.
        System.setProperty("torsara.url_data", url + "nowhere/");
        // Pressing the retry action reloads, now against a path that answers with an error status.
        snackbarAfter(main, snackbar.findViewById(android.support.design.R.id.snackbar_action)::performClick);
        assertEquals(main.getString(R.string.impossible_charger_donne), snackbarText(main));

        System.setProperty("torsara.url_data", url);
        // With the URL restored, the retry loads the tab again and the list comes back with its
        // eight items.
        lastSnackbar(main).findViewById(android.support.design.R.id.snackbar_action).performClick();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(8, list.getAdapter().getItemCount());

        // A main screen left before a tab's answer comes drops that answer.
        ActivityController<ActivityMain> left = Robolectric.buildActivity(ActivityMain.class, main.getIntent()).setup();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(categoryView(left.get(), 0).findViewById(R.id.swipRefresh))).onRefresh();
        // The second screen is destroyed while its refresh is still pending, so its answer comes
        // to a destroyed screen.
        left.pause().stop().destroy();
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The remaining screen must still finish its own refresh despite the other's late answer.
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void addingToTheCartKeepsTheQuantityAndShowsTheInCartState() {
        ActivityItemDetails details = addToCart("{\"id\":105,\"name\":\"Huile\",\"price\":1500}", 3);
        GlobalVariable global = (GlobalVariable) RuntimeEnvironment.getApplication();
        // The cart is keyed by product id, and the line holds the chosen quantity 3.
        assertEquals(3, global.getCart().get(105).getQuantity());
        // Three units at 1500 give 4500.
        assertEquals(4500, global.getCartItemTotal());
        assertEquals(details.getString(R.string.dans_panier), ActivityItemDetails.bt_cart.getText().toString());

        // Opened again, the product shows its cart quantity and state.
        addToCart("{\"id\":105,\"name\":\"Huile\",\"price\":1500}", 1);
        assertEquals("3", ActivityItemDetails.textViewQuantity.getText().toString());
        assertEquals(details.getString(R.string.dans_panier), ActivityItemDetails.bt_cart.getText().toString());
    }

    @Test
    public void searchShowsMatchesOrNotFound() throws Exception {
        ActivityMain main = openMain();
        EditText field = main.findViewById(R.id.edt_search);
        // Searching with an empty field only shows a toast and starts nothing.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.entrer_produit_rechercher), ShadowToast.getTextOfLatestToast());

        field.setText("riz");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView results = search.findViewById(R.id.recyclerView_searchResult);
        waitFor(() -> results.getAdapter() != null);
        // One product matches the query, shown in a two-column grid.
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) results.getLayoutManager()).getSpanCount());

        EditText searchField = search.findViewById(R.id.edt_tbarSearchFragment);
        searchField.setText("introuvable");
        searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final View notFound = search.findViewById(R.id.lyt_notfound_searchFragment);
        waitFor(() -> notFound.getVisibility() == View.VISIBLE);

        search.findViewById(R.id.imgBack_tbarSearchFragment).performClick();
        assertTrue(search.isFinishing());

        // An error status shows the not-found layout too.
        String url = System.getProperty("torsara.url_data");
        System.setProperty("torsara.url_data", url + "nowhere/");
        // Reuses the search intent, so the same query is sent again, this time to a path that
        // gives an error status.
        final ActivitySearch failed = Robolectric.buildActivity(ActivitySearch.class, search.getIntent()).setup().get();
        waitFor(() -> failed.findViewById(R.id.lyt_notfound_searchFragment).getVisibility() == View.VISIBLE);
        System.setProperty("torsara.url_data", url);
    }
}
