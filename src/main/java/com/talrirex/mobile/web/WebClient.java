package com.talrirex.mobile.web;

import android.os.Handler;
import android.os.Looper;

import com.talrirex.mobile.logs.CLog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Runs one HTTP request at a time off the main thread and hands its outcome back on the main thread: the parsed
 * reply to {@link #onFinishedRequest(Object)}, or any failure to the listener's
 * {@link WebClientListener#onWebClientException(Exception, WebClient)}. Launching a new request or calling
 * {@link #cancel()} drops the request in flight: no callback is made for it.
 *
 * @param <L> the listener type
 * @param <R> the type of the parsed reply
 */
public abstract class WebClient<L extends WebClientListener, R>
{
    private static final int _DEFAULT_TIMEOUT_MILLIS = 30000;

    private static final ExecutorService _EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory()
    {
        @Override
        public Thread newThread(Runnable runnable)
        {
            Thread thread = new Thread(runnable, "WebClient");
            thread.setDaemon(true);
            return thread;
        }
    });

    // Built by hand: the default builder needs the SSL classes that android-all overrides (no https is used).
    private static final CloseableHttpClient _HTTP_CLIENT = HttpClients.custom()
            .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory())
                    .build()))
            .build();

    protected final L _listener;

    private final RequestConfig _requestConfig;

    private final Handler _mainHandler = new Handler(Looper.getMainLooper());

    /** The request in flight, <code>null</code> when idle; only touched on the main thread. */
    private Call _currentCall;

    /**
     * @param listener the listener to notify
     * @param timeoutMillis the connect and read timeout in milliseconds, 0 for the default one (30 s)
     * @param idempotent <code>true</code> for the GET requests, <code>false</code> for the POST ones (not used)
     */
    protected WebClient(L listener, int timeoutMillis, boolean idempotent)
    {
        int timeout = timeoutMillis > 0 ? timeoutMillis : _DEFAULT_TIMEOUT_MILLIS;

        _listener = listener;
        _requestConfig = RequestConfig.custom()
                .setConnectTimeout(timeout)
                .setConnectionRequestTimeout(timeout)
                .setSocketTimeout(timeout)
                .build();
    }

    /**
     * Cancels the request in flight, if any, and sends this one from a worker thread. Main thread only.
     *
     * @return <code>true</code> if the request was submitted, <code>false</code> otherwise
     */
    protected boolean launchWithRequest(HttpRequestBase request)
    {
        cancel();
        request.setHeader("User-Agent", WebTools.getUserAgent());
        request.setConfig(_requestConfig);

        Call call = new Call(request);

        _currentCall = call;
        try
        {
            _EXECUTOR.execute(call);
        }
        catch (RejectedExecutionException e)
        {
            _currentCall = null;
            return false;
        }
        return true;
    }

    /**
     * Aborts the request in flight, if any; no callback is made for it afterwards. Main thread only.
     */
    public void cancel()
    {
        Call call = _currentCall;

        if (call != null)
        {
            _currentCall = null;
            call.request.abort();
        }
    }

    /**
     * Ends the request as failed: notifies the listener. Main thread only.
     */
    protected void failWithException(Exception exception)
    {
        _listener.onWebClientException(exception, this);
    }

    /**
     * Reads the reply, on the worker thread; throwing makes the request fail.
     */
    protected abstract R parseResponse(HttpResponse response) throws Exception;

    /**
     * Handles the parsed reply, on the main thread.
     */
    protected abstract void onFinishedRequest(R result);

    // Main thread: delivers the outcome of the call unless it was cancelled or replaced.
    private void _finish(Call call, R result, Exception exception)
    {
        if (call != _currentCall)
            return;
        _currentCall = null;
        if (exception != null)
        {
            failWithException(exception);
            return;
        }
        try
        {
            onFinishedRequest(result);
        }
        catch (RuntimeException e)
        {
            CLog.e("WebClient: Exception while handling the reply of " + call.request.getURI(), e);
            failWithException(e);
        }
    }

    private final class Call implements Runnable
    {
        final HttpRequestBase request;

        Call(HttpRequestBase request)
        {
            this.request = request;
        }

        @Override
        public void run()
        {
            R result = null;
            Exception exception = null;

            try
            {
                CloseableHttpResponse response = _HTTP_CLIENT.execute(request);

                try
                {
                    int status = response.getStatusLine().getStatusCode();

                    if (status < 200 || status > 299)
                        throw new IOException("HTTP " + status);
                    result = parseResponse(response);
                }
                finally
                {
                    EntityUtils.consumeQuietly(response.getEntity());
                    response.close();
                }
            }
            catch (Exception e)
            {
                exception = e;
            }

            final R finalResult = result;
            final Exception finalException = exception;

            _mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    _finish(Call.this, finalResult, finalException);
                }
            });
        }
    }
}
