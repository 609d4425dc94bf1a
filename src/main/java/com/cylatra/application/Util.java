/*
 * Shared static helpers for the app's screens. They load and cache one typeface, resize
 * RecyclerView items between a normal and a selected look, and open store pages, falling back to
 * NoMarketDialog when nothing can handle the link. They also fetch cross-promo app lists with
 * Retrofit into MoreAdapter or FeaturedAdapter, using the offline adapters when there is no
 * network or no body. The rest checks connectivity and installed packages and loads images through
 * Fresco. The only shared mutable state is the cached typeface.
 */
package com.cylatra.application;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.cylatra.application.selector.more.MoreAdapter;
import com.cylatra.application.selector.more.NoMarketDialog;
import com.cylatra.retrofit.ApiResponse;
import com.cylatra.retrofit.AppDescription;
import com.cylatra.template.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Util {

    public static final boolean DEBUG = false;

    public static final String URL_PROMO = "https://apps-catalog.example/promo/";
    public static final String URL_FEATURED = "https://apps-catalog.example/featured/";

    public static final String MARKET_ACCOUNT = "https://play.google.com/store/apps/developer?id=Example+Developer";

    /**
     * When true, both cross-promo builders skip the network and always use the offline adapter.
     */
    public static final boolean ALTERNATIVE = false;

    /**
     * Filled on the first getAppTypeface call and then reused by every later caller for the life
     * of the process.
     */
    private static Typeface sTypeface;

    /**
     * The first caller's context supplies the assets; later contexts are ignored because the
     * cached value is returned.
     */
    public static Typeface getAppTypeface(Context context) {
        if (sTypeface == null) {
            sTypeface = Typeface.createFromAsset(context.getAssets(), "font.ttf");
        }
        return sTypeface;
    }

    /**
     * The view must be a direct child of a RecyclerView, because its layout params are cast to
     * RecyclerView.LayoutParams; any other parent makes the cast throw ClassCastException.
     */
    public static void makeItemNormal(ImageView iv) {
        iv.setSelected(false);

        ViewGroup.LayoutParams params = iv.getLayoutParams();

        // getDimension returns pixels as a float; the cast truncates it, so 48.7px becomes 48.
        params.width = (int) iv.getContext().getResources().getDimension(R.dimen.item_normal);
        params.height = (int) iv.getContext().getResources().getDimension(R.dimen.item_normal);

        RecyclerView.LayoutParams prv = (RecyclerView.LayoutParams) params;

        int margin = (int) iv.getContext().getResources().getDimension(R.dimen.item_margin_normal);
        prv.setMargins(margin, margin, margin, margin);

        // Start and end margins exist only from API 17, so older devices get only left/right
        // margins; setting them too keeps all four sides equal in right-to-left layouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            prv.setMarginStart(margin);
            prv.setMarginEnd(margin);
        }

        // Changing the params object in place does not re-measure the view, so a layout pass is
        // requested explicitly.
        iv.requestLayout();
    }

    /**
     * Mirror of makeItemNormal using the selected size and margin; the same RecyclerView parent
     * precondition applies.
     */
    public static void makeItemSelected(ImageView iv) {
        iv.setSelected(true);

        ViewGroup.LayoutParams params = iv.getLayoutParams();

        params.width = (int) iv.getContext().getResources().getDimension(R.dimen.item_selected);
        params.height = (int) iv.getContext().getResources().getDimension(R.dimen.item_selected);

        RecyclerView.LayoutParams prv = (RecyclerView.LayoutParams) params;

        int margin = (int) iv.getContext().getResources().getDimension(R.dimen.item_margin_selected);
        prv.setMargins(margin, margin, margin, margin);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            prv.setMarginStart(margin);
            prv.setMarginEnd(margin);
        }

        iv.requestLayout();
    }

    /**
     * Opens the store's web details page for the package name, e.g. "com.example.game" gives
     * ".../details?id=com.example.game". FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * it.
     */
    public static void openMarketApp(Context context, String app) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+app));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch(ActivityNotFoundException e) {
            new NoMarketDialog(context).show();
        }
    }

    public static void openMarketAccount(Context context) {
        openMarketAccount(context, MARKET_ACCOUNT);
    }

    /**
     * Same launch-and-fallback pattern as openMarketApp, but the caller passes a complete URL.
     */
    public static void openMarketAccount(Context context, String account) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(account));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            new NoMarketDialog(context).show();
        }
    }


    /**
     * The adapter is set at once only on the offline path; otherwise it is set later, in the
     * callback that Retrofit runs on the main thread, so the recycler keeps its previous adapter
     * until the request ends. Both a bodiless response and a failure fall back to the offline
     * MoreAdapter.
     */
    public static void createCrossPromoAdapter(final Context context, final RecyclerView recycler) {
        if (Util.ALTERNATIVE || !Util.hasInternet(context)){
            recycler.setAdapter(new MoreAdapter(context));
        } else {
            // A new Retrofit instance is built on every call; the Gson converter turns the JSON
            // reply into the List of AppDescription.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URL_PROMO)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiResponse apiService =
                    retrofit.create(ApiResponse.class);

            Call<List<AppDescription>> call = apiService.getAppDescriptionsList();
            call.enqueue(new Callback<List<AppDescription>>() {
                @Override
                public void onResponse(Call<List<AppDescription>>call,Response<List<AppDescription>> response) {
                    List<AppDescription> apps = response.body();
                    // an unsuccessful response has no body; fall back to the offline list
                    if (apps == null) {
                        recycler.setAdapter(new MoreAdapter(context));
                        return;
                    }
                    recycler.setAdapter(new MoreAdapter(context, apps));

                    for(AppDescription app : apps)
                        Log.d("TAG","retrofit: "+app.name);
                }

                @Override
                public void onFailure(Call<List<AppDescription>> call, Throwable t) {
                    Log.d("TAG","retrofit: ERROR");
                    recycler.setAdapter(new MoreAdapter(context));
                }
            });
        }
    }

    /**
     * Same flow as createCrossPromoAdapter; only the base URL and the adapter class differ.
     */
    public static void createCrossPromoFeatureAdapter(final Context context, final RecyclerView recycler) {
        if (Util.ALTERNATIVE || !Util.hasInternet(context)) {
            recycler.setAdapter(new FeaturedActivity.FeaturedAdapter(context));
        } else {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(URL_FEATURED)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            ApiResponse apiService =
                    retrofit.create(ApiResponse.class);

            Call<List<AppDescription>> call = apiService.getAppDescriptionsList();
            call.enqueue(new Callback<List<AppDescription>>() {
                @Override
                public void onResponse(Call<List<AppDescription>> call, Response<List<AppDescription>> response) {
                    List<AppDescription> apps = response.body();
                    // an unsuccessful response has no body; fall back to the offline list
                    if (apps == null) {
                        recycler.setAdapter(new FeaturedActivity.FeaturedAdapter(context));
                        return;
                    }
                    recycler.setAdapter(new FeaturedActivity.FeaturedAdapter(context, apps));

                    for (AppDescription app : apps)
                        Log.d("TAG", "retrofit: " + app.name);
                }

                @Override
                public void onFailure(Call<List<AppDescription>> call, Throwable t) {
                    Log.d("TAG", "retrofit: ERROR");
                    recycler.setAdapter(new FeaturedActivity.FeaturedAdapter(context));
                }
            });
        }
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then returns
     * null, or when that network is not connected.
     */
    public static boolean hasInternet(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Keeps the text before the first '&', e.g. "com.example.app&referrer=x" gives
     * "com.example.app"; a link without '&' comes back unchanged, and a null link throws
     * NullPointerException.
     */
    public static String getPackageNameFromLink(String link) {
        String packageName = link;

        if (packageName.contains("&"))
            packageName = packageName.split("&")[0];

        return packageName;
    }

    /**
     * The lookup throws NameNotFoundException for packages that are not installed, and that
     * exception is what turns the result to false.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        boolean found = true;
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    public static boolean isLinkInstalled(String link, Context context) {
        return isPackageInstalled(getPackageNameFromLink(link), context);
    }

    /**
     * Shows the image scaled with FIT_CENTER and renders progressive JPEGs as they arrive.
     */
    public static void loadImage(Uri fileUri, final SimpleDraweeView simpleDraweeView) {
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(simpleDraweeView.getContext().getResources());

        GenericDraweeHierarchy hierarchy = builder
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build();

        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(fileUri)
                .setProgressiveRenderingEnabled(true)
                .build();

        // When the final image is set, the view requests a new layout so that it can re-measure
        // around the loaded image.
        ControllerListener<ImageInfo> contollerListener = new BaseControllerListener<ImageInfo>(){
            @Override
            public void onFinalImageSet(String id, ImageInfo imageinfo, Animatable animatable){
                simpleDraweeView.requestLayout();
            }
        };

        DraweeController contoller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(contollerListener)
                .setImageRequest(request)
                .build();

        // The hierarchy is set before the controller so the controller draws into the fit-center
        // hierarchy built above.
        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setController(contoller);
    }
}
