/*
 * Runs HTTP requests on a thread pool. Each request is wrapped in an HttpRequestTask that uses one
 * shared OkHttp client with 20-second connect, read and write timeouts. A submission can be
 * recorded under a Context, so every call started for that Context can be cancelled together.
 * shutdown cancels everything still recorded. The POST helpers differ only in how they build the
 * ExtUriRequest: from pairs, a list, a map or a raw string body.
 */
package com.alvaza.base.http;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class AsyncHttpClient {
    /**
     * With an unbounded queue, at most the 10 core threads run and further tasks wait in the
     * queue instead of being rejected.
     */
    public final int corePoolSize = 10;
    public final int maxPoolSize = 15;
    public final int keepAliveMillis = 5000;
    public final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    /**
     * Numbers threads rather than requests: each new pool thread takes the next value for its
     * name.
     */
    public final AtomicInteger requestCounter = new AtomicInteger();
    public ThreadFactory threadFactory = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "com.alvaza.base.http.AsyncHttpClient thread:" + requestCounter.getAndIncrement());
        }
    };
    /**
     * Filled by setHeader and returned live by getHeader; submitRequest sends only the header list
     * passed to each call.
     */
    public ArrayList<NameValuePair> headers = new ArrayList<NameValuePair>();
    public ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveMillis, TimeUnit.SECONDS, workQueue, threadFactory);
    /**
     * Weak keys let an unreferenced Context drop out along with its list. A weak future reference
     * returns null once a finished future is collected, and the cancel loops skip those.
     */
    public final Map<Context, List<WeakReference<Future<?>>>> contextRequests = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
    public OkHttpClient httpClient;

    public AsyncHttpClient() {
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder b = client.newBuilder();
        b.connectTimeout(20, TimeUnit.SECONDS);
        b.readTimeout(20, TimeUnit.SECONDS);
        b.writeTimeout(20, TimeUnit.SECONDS);
        // Starting from a fresh client's builder applies the three 20-second timeouts to the only
        // client used for requests.
        httpClient = b.build();
    }

    public OkHttpClient getRdHttpClient() {
        return httpClient;
    }

    /**
     * Copies entries into the existing list rather than replacing it, so references taken from
     * getHeader stay current; null just empties it.
     */
    public void setHeader(ArrayList<NameValuePair> header) {
        headers.clear();
        if (header != null) {
            int size = header.size();
            for (int i = 0; i < size; i++) {
                headers.add(header.get(i));
            }
        }
    }

    public ArrayList<NameValuePair> getHeader() {
        return headers;
    }

    public void setHeader(NameValuePair... header) {
        headers.clear();
        if (header != null) {
            for (NameValuePair pair : header) {
                headers.add(pair);
            }
        }
    }

    /**
     * Submits first, then records the future under the context. With a null context the request
     * still runs but cannot be reached by cancelRequests. Futures pile up per context until
     * cancelRequests or shutdown removes them.
     */
    private void submitRequest(Context context, ArrayList<NameValuePair> headers, ExtUriRequest request, AsyncHttpResponseHandler responseHandler) {
        Future<?> future = executor.submit(new HttpRequestTask(httpClient, headers, request, responseHandler));
        if (context != null) {
            List<WeakReference<Future<?>>> requestList = contextRequests.get(context);
            if (requestList == null) {
                requestList = new LinkedList<WeakReference<Future<?>>>();
                contextRequests.put(context, requestList);
            }
            requestList.add(new WeakReference<Future<?>>(future));
        }
    }

    public void AsyncPost(Context context, String uri, AsyncHttpResponseHandler responseHandler, ArrayList<NameValuePair> headers, NameValuePair... args) {
        submitRequest(context, headers, new ExtUriRequest(uri, args), responseHandler);
    }

    public void AsyncPost(Context context, String uri, AsyncHttpResponseHandler responseHandler, ArrayList<NameValuePair> headers, ArrayList<NameValuePair> params) {
        submitRequest(context, headers, new ExtUriRequest(uri, params), responseHandler);
    }

    public void AsyncPost(Context context, String uri, AsyncHttpResponseHandler responseHandler, ArrayList<NameValuePair> headers, HashMap<String, String> params) {
        submitRequest(context, headers, new ExtUriRequest(uri, params), responseHandler);
    }

    /**
     * The JSON text becomes the string body, which ExtRequstHttp sends as JSON when it contains
     * both braces.
     */
    public void AsyncPostJson(Context context, String url, ArrayList<NameValuePair> header, AsyncHttpResponseHandler responseHandler, String json) {
        submitRequest(context, header, new ExtUriRequest(url, json), responseHandler);
    }

    /**
     * Sets both a string body and form pairs; ExtRequstHttp applies the string body last, so
     * non-empty data replaces the form body.
     */
    public void sendRequest(Context context, String url, ArrayList<NameValuePair> header, String data, ArrayList<NameValuePair> params, AsyncHttpResponseHandler responseHandler) {
        ExtUriRequest request = new ExtUriRequest(url, data);
        request.setFormData(params);
        submitRequest(context, header, request, responseHandler);

    }

    /**
     * A null context is ignored. Each live future is cancelled, and an HttpRequestTask also has
     * its call cancelled and is taken off the queue. The context's entry is then removed, so later
     * requests start a fresh list. Exceptions are printed, not thrown.
     */
    public void cancelRequests(Context context,
                               boolean mayInterruptIfRunning) {
        if (null == context) return;
        try {

            List<WeakReference<Future<?>>> requestList = contextRequests
                    .get(context);
            if (null != requestList) {
                for (final WeakReference<Future<?>> requestRef : requestList) {
                    Future<?> request = requestRef.get();
                    if (null != request) {
                        if (request instanceof HttpRequestTask) {
                            HttpRequestTask task = ((HttpRequestTask) request);
                            task.cancelCall();
                            executor.remove(task);
                        }
                        request.cancel(mayInterruptIfRunning);
                    }
                }
            }
            contextRequests.remove(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same cancelling for every recorded context, always allowing interruption, then the map is
     * emptied.
     */
    public void shutdown() {

        Set<Map.Entry<Context, List<WeakReference<Future<?>>>>> keys = contextRequests
                .entrySet();
        try {

            for (Map.Entry<Context, List<WeakReference<Future<?>>>> ent : keys) {
                List<WeakReference<Future<?>>> requests = ent.getValue();
                for (final WeakReference<Future<?>> requestRef : requests) {
                    Future<?> request = requestRef.get();
                    if (null != request) {
                        if (request instanceof HttpRequestTask) {
                            HttpRequestTask task = ((HttpRequestTask) request);
                            task.cancelCall();
                            executor.remove(task);
                        }
                        request.cancel(true);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        contextRequests.clear();
    }
}
