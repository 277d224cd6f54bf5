package brasanor.gallery.photo.lockgallery.GooglePhotos;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSON request that sends the GData headers, including the auth token, with each call.
 */
public class PicasaRequest extends JsonObjectRequest {
    private String mAuthToken;

    public PicasaRequest(String authToken, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        mAuthToken = authToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return createHeaders(mAuthToken);
    }

    private Map<String, String> createHeaders(String authToken) {
        Map<String, String> headers = new HashMap<String, String>();
        // The token is appended after the "GoogleLogin auth=" prefix as it is, so a null token
        // becomes the text "null".
        headers.put("Authorization", "GoogleLogin auth=" + authToken);
        headers.put("Content-Type", "application/json");
        headers.put("User-Agent", "lh2 GData-Java/0.0");
        headers.put("Accept-Encoding", "gzip");
        headers.put("GData-Version", "2.0");

        return headers;
    }
}
