package elnetro.it.issa.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's single Volley queue. Every screen adds its requests here, so they share one cache and
 * one set of network threads. Only the application context is kept, so no activity is leaked by
 * the singleton.
 */
public class RequestHandler {

    private static RequestHandler instance;

    private final Context context;
    private RequestQueue requestQueue;

    private RequestHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Returns the shared handler, creating it on the first call. Any context will do; only its
     * application context is used.
     */
    public static synchronized RequestHandler getInstance(Context context) {
        if (instance == null) {
            instance = new RequestHandler(context);
        }
        return instance;
    }

    /**
     * Returns the queue, creating and starting it on first use.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
