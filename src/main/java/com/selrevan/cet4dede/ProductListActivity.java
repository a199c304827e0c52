/*
 * Shows the product list fetched from a server. onCreate finds the list, sets up the toolbar and
 * title, and then starts an asynchronous Retrofit call. On Android, Retrofit runs the callback on
 * the main thread, so the callback can set the ListView adapter directly. applyTheme only
 * recolours the container background.
 */
package com.selrevan.cet4dede;

import android.os.Bundle;
import android.widget.ListView;

import com.selrevan.cet4dede.model.ProductItemWarp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.ApiService;
import unnamed.AppUtils;
import unnamed.EventLogger;
import unnamed.ProductAdapter;
import unnamed.ThemeManager;

/**
 * Our products (csjword://product, from the me tab when the app info's is_show_myproduct is "1"):
 * the product list of api/v2/productlist.php, one row per product with its icon and name.
 */
public class ProductListActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_lay);
        // The list must be found before loadProductList, because the callback writes into it.
        listView = (ListView) findViewById(R.id.listview);
        initToolbar();
        setTitleText("我们的产品");
        loadProductList();
    }

    @Override
    protected void applyTheme() {
        super.applyTheme();
        findViewById(R.id.container_lay).setBackgroundColor(ThemeManager.getInstance().getColor(this, R.color.item_color));
    }

    private void loadProductList() {
        // A new Retrofit instance and service are built on every load, and the result is not
        // cached.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://app.wordapp.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        // The app's channel goes with the request as its only argument.
        apiService.getProductList(AppUtils.getChannel(this)).enqueue(new Callback<ProductItemWarp>() {
            @Override
            public void onResponse(Call<ProductItemWarp> call, Response<ProductItemWarp> response) {
                // body() is null for an unsuccessful HTTP status; the list then stays empty.
                ProductItemWarp productItemWarp = response.body();
                // The adapter is set only when the body and its product list are both present, so
                // a reply without a list leaves the screen empty.
                if (productItemWarp != null && productItemWarp.getProduct_list() != null) {
                    listView.setAdapter(new ProductAdapter(ProductListActivity.this, productItemWarp.getProduct_list()));
                }
            }

            @Override
            public void onFailure(Call<ProductItemWarp> call, Throwable t) {
                // A network failure is only logged, with no message to the user, so the list stays
                // empty.
                EventLogger.logException(ProductListActivity.this, t);
            }
        });
    }
}
