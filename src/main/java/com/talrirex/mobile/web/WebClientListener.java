package com.talrirex.mobile.web;

/**
 * Listener of a {@link WebClient}; the sub-interfaces add the success callbacks.
 */
public interface WebClientListener
{
    /**
     * Called on the main thread when the request of the web client failed (I/O error, HTTP status other than 2xx,
     * unreadable reply, or an exception while handling the reply).
     */
    void onWebClientException(Exception exception, WebClient<?, ?> webClient);
}
