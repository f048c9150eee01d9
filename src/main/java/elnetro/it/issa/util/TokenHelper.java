/*
 * Requests an access token from the CRM web service. It posts fixed credentials as a JSON body to
 * token.php under Constants.URL_CRM. The request goes onto the shared RequestHandler queue and the
 * method returns at once. On success, the whole JSON response is passed to the caller's
 * VolleyCallback.
 */
package elnetro.it.issa.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import elnetro.it.issa.R;
import elnetro.it.issa.net.RequestHandler;
import elnetro.it.issa.net.VolleyCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenHelper {

    private static final String TOKEN_USER = "user@company.example";
    private static final String TOKEN_PSW = "YOUR_TOKEN_PASSWORD";

    public static void getTokenString(final Context context, final VolleyCallback callback) {
        // Initialize a new JSONObject for Token
        JSONObject jsonBodyObj = new JSONObject();
        try {
            jsonBodyObj.put("user", TOKEN_USER);
            jsonBodyObj.put("password", TOKEN_PSW);
        } catch (JSONException e) {
            // A failure here is only logged, and the request is still sent with whatever fields
            // were added.
            e.printStackTrace();
        }

        /*
         * Acquires an access token by sending the credentials via POST
         * as a JSON block: {"user": "username", "password": "password"}
         */

        final JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, (Constants.URL_CRM + "token.php"), jsonBodyObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Passes the response on unchanged; the callback extracts the token from
                        // it.
                        callback.onSuccessResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // The callback is not invoked on this path, so callers get no notice of a
                        // failure beyond the toast.
                        Toast.makeText(context, R.string.general_error, Toast.LENGTH_LONG).show();
                    }
                });

        RequestHandler.getInstance(context).addToRequestQueue(postRequest);
    }
}
