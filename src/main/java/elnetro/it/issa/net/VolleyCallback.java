/*
 * One-method callback through which request code delivers a JSON response.
 */
package elnetro.it.issa.net;

import org.json.JSONObject;

public interface VolleyCallback {
    void onSuccessResponse(JSONObject response);
}
