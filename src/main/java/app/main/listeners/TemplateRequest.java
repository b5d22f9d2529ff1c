/*
 * A Volley request for one template page. On the worker side it decodes the body with the charset
 * from the headers and parses it with Gson. On delivery it hands the result to the stored
 * ResponseListener. The ErrorListener passed to super receives the failures.
 */
package app.main.listeners;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.online_video.Ae_video_data_model;
import com.valnotec.master.AEListActivity;

import java.io.UnsupportedEncodingException;

/**
 * The old home screen's template list request: the JSON answer is read as the app's template
 * page model and handed to the ResponseListener; a bad answer goes to the ErrorListener.
 */
public class TemplateRequest extends Request<Ae_video_data_model> {

    public final AEListActivity activity;
    public final ResponseListener listener;

    public TemplateRequest(AEListActivity activity, int method, String url, ResponseListener listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected Response<Ae_video_data_model> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in the Content-Type header, or UTF-8 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // Gson yields null for an empty body, which ResponseListener tolerates; the cache
            // headers let Volley's cache reuse the answer.
            return Response.success(new Gson().fromJson(json, Ae_video_data_model.class), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
            // Volley routes this ParseError to the ErrorListener given to super.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(Ae_video_data_model response) {
        listener.onResponse(response);
    }
}
