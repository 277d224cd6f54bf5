/*
 * Volley JSON request for a GData-style service: it sends an auth token and fixed protocol
 * headers, asks for gzip, and unpacks a gzip body before JSON parsing. The constructor stores the
 * token, getHeaders builds the header map from it on each call, and parseNetworkResponse
 * decompresses the body when needed and then hands it to JsonObjectRequest's own parser.
 */
package brasanor.gallery.photo.lockgallery.GooglePhotos;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class PicasaRequest extends JsonObjectRequest {
    private String mAuthToken;

    /**
     * Under Volley's JsonObjectRequest rules, a null jsonRequest makes this a GET and a non-null
     * one makes it a POST with that body.
     */
    public PicasaRequest(String authToken, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        mAuthToken = authToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on every call, always from the token given to the constructor.
        return createHeaders(mAuthToken);
    }

    /**
     * A request that sets Accept-Encoding itself gets the body as the server sent it: the connection
     * unpacks only the compression it asked for on its own. A gzip body is unpacked here.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // The header key is looked up exactly as written, and its value is compared ignoring case.
        if ("gzip".equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
            try {
                GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(response.data));
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4096-byte chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                // The rebuilt response keeps the status, headers, notModified flag and timing, so
                // only the body differs for the parent parser, which takes its charset from those
                // headers.
                response = new NetworkResponse(response.statusCode, out.toByteArray(), response.headers, response.notModified, response.networkTimeMs);
            } catch (IOException e) {
                // A corrupt or truncated gzip body reaches the error listener as a ParseError
                // instead of throwing.
                return Response.error(new ParseError(e));
            }
        }
        return super.parseNetworkResponse(response);
    }

    private Map<String, String> createHeaders(String authToken) {
        Map<String, String> headers = new HashMap<String, String>();
        // The token is sent after the "GoogleLogin auth=" prefix.
        headers.put("Authorization", "GoogleLogin auth=" + authToken);
        headers.put("Content-Type", "application/json");
        headers.put("User-Agent", "lh2 GData-Java/0.0");
        headers.put("Accept-Encoding", "gzip");
        headers.put("GData-Version", "2.0");

        return headers;
    }
}
