package com.valrolio.core.webclients;

import com.talrirex.mobile.web.WebClientListener;

/**
 * A listener to a SendMailWebClient.
 * 
 */
public interface SendMailWebClientListener extends WebClientListener {

	/**
	 * Notifies the listener that mail has well been sent.
	 * 
	 * @param client
	 *            A client which just terminated.
	 */
	void onMailSent(SendMailWebClient client);

	/**
	 * Notifies the listener that mail sending has failed.
	 * 
	 * @param error
	 *            An error about mail sending.
	 * @param client
	 *            A client which just terminated.
	 */
	void onMailFailedSending(String error, SendMailWebClient client);
}
