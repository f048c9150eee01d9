package elnetro.it.issa.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import elnetro.it.issa.models.Product;
import elnetro.it.issa.models.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Static wrapper over the default SharedPreferences. init must run first, because every read and
 * write uses the Context it stores.
 */
public class Preferences {

    private static final String CURRENT_USER = "CurrentUser";
    private static final String LAST_REFRESH = "LastRefresh";
    private static final String CURRENT_SHOPPING_CART = "CurrentShoppingCart";

    private static Context context;
    private static boolean INTERNET_CONNECTION_AVAILABLE;

    public static void init(Context context) {
        Preferences.context = context;

        // Connectivity is sampled once here. isInternetConnectionAvailable returns this snapshot
        // and does not notice later network changes.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        INTERNET_CONNECTION_AVAILABLE = info != null && info.isConnectedOrConnecting();
    }

    public static boolean isInternetConnectionAvailable() {
        return INTERNET_CONNECTION_AVAILABLE;
    }

    /**
     * Save current user in preferences
     *
     * @param user The user to save
     */
    public static void setCurrentUser(User user) {
        Gson gson = new Gson();
        String jsonUser = gson.toJson(user);
        SharedPreferences.Editor editor = getDefault().edit();
        editor.putString(CURRENT_USER, jsonUser);
        // apply() updates memory at once and writes to disk in the background, so a following read
        // already sees the new value.
        editor.apply();
    }

    /**
     * Returns the current user saved in preferences
     *
     * @return The user
     */
    public static User getCurrentUser() {
        Gson gson = new Gson();
        String jsonUser = getDefault().getString(CURRENT_USER, null);

        // Returns null when no user has been stored, because Gson maps a null string to null.
        return gson.fromJson(jsonUser, User.class);
    }

    /**
     * Returns the current user id saved in preferences
     *
     * @return The user id
     */
    public static String getCurrentUserId() {
        Gson gson = new Gson();
        String jsonUser = getDefault().getString(CURRENT_USER, null);
        User user = gson.fromJson(jsonUser, User.class);

        // Null when no user is stored, never the string "null".
        return user != null ? String.valueOf(user.getId()) : null;
    }

    /**
     * Set current shopping cart (list of products)
     *
     * @param list List to save
     */
    public static void setCurrentShoppingCart(List<Product> list) {
        Gson gson = new Gson();
        String jsonList = gson.toJson(list);
        SharedPreferences.Editor editor = getDefault().edit();
        editor.putString(CURRENT_SHOPPING_CART, jsonList);
        editor.apply();
    }

    /**
     * Get current shopping cart (list of products)
     *
     * @return list of products
     */
    public static List<Product> getCurrentShoppingCart() {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the ArrayList<Product> type argument that erasure
        // would drop, so elements come back as Product.
        Type type = new TypeToken<ArrayList<Product>>() {
        }.getType();
        String jsonList = getDefault().getString(CURRENT_SHOPPING_CART, null);
        List<Product> resultList = gson.fromJson(jsonList, type);
        // Never returns null; an unset cart yields a new empty list.
        return resultList != null ? resultList : new ArrayList<Product>();
    }

    /**
     * Deserialises the whole stored cart just to count it; returns 0 when nothing is stored.
     */
    public static int getCurrentShoppingCartCount() {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<Product>>() {
        }.getType();
        String jsonList = getDefault().getString(CURRENT_SHOPPING_CART, null);
        List<Product> resultList = gson.fromJson(jsonList, type);
        return resultList != null ? resultList.size() : 0;
    }

    /**
     * Set last refresh time
     *
     * @param time long indicating millis
     */
    public static void setLastRefresh(long time) {
        SharedPreferences.Editor editor = getDefault().edit();
        editor.putLong(LAST_REFRESH, time);
        editor.apply();
    }

    /**
     * Get last refresh time
     *
     * @return long of last refresh, -1 if never set
     */
    public static long getLastRefreshTime() {
        return getDefault().getLong(LAST_REFRESH, -1);
    }

    private static SharedPreferences getDefault() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
