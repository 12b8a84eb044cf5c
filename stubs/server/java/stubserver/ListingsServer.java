// Stand-in for the listings web service: serves /ws/<name>.php on this machine, every answer computed from the data set in stubs/server/data.
package stubserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The replacement of the listings web service. GET requests carry {@code ?json=<urlencoded JSON>}, POST requests
 * ({@code get_notifications}, {@code send_mail}) the form field {@code json}. Data files come from the folder named by
 * the system property {@code stubserver.data}, default {@code stubs/server/data} (relative to the working directory).
 */
public final class ListingsServer
{
	private final HttpServer _server;

	private final Catalog _catalog;

	private final List<JSONObject> _sentMails = new ArrayList<>();

	private ListingsServer(final HttpServer server, final Catalog catalog)
	{
		_server = server;
		_catalog = catalog;
	}

	/** Reads the data set and serves {@code http://localhost:<port>/ws/<name>.php}. */
	public static ListingsServer start(final int port) throws IOException
	{
		System.setProperty("java.awt.headless", "true");
		final Catalog catalog;
		try
		{
			catalog = new Catalog(Paths.get(System.getProperty("stubserver.data", "stubs/server/data")));
		}
		catch (final JSONException exception)
		{
			throw new IOException("Unreadable data set: " + exception.getMessage(), exception);
		}
		final HttpServer httpServer = HttpServer.create(new InetSocketAddress(port), 0);
		final ListingsServer server = new ListingsServer(httpServer, catalog);
		httpServer.createContext("/ws/", server::_handle);
		httpServer.start();
		return server;
	}

	public void stop()
	{
		_server.stop(0);
	}

	/** The {@code send_mail} requests accepted so far (state OK), oldest first. */
	public List<JSONObject> getSentMails()
	{
		synchronized (_sentMails)
		{
			return new ArrayList<>(_sentMails);
		}
	}

	/** Serves on the port of the system property {@code locale.ws.prefix} (default {@code http://localhost:8180/ws/}) until killed. */
	public static void main(final String[] args) throws IOException
	{
		final URI prefix = URI.create(System.getProperty("locale.ws.prefix", "http://localhost:8180/ws/"));
		final int port = prefix.getPort() == -1 ? 80 : prefix.getPort();
		start(port);
		System.out.println("Listings web service stand-in: http://localhost:" + port + "/ws/");
	}

	private void _handle(final HttpExchange exchange) throws IOException
	{
		try
		{
			final Map<String, String> parameters = _parameters(exchange);
			final String name = exchange.getRequestURI().getPath().substring("/ws/".length()).replaceFirst("\\.php$", "");
			switch (name)
			{
				case "get_image":
					_sendImage(exchange, parameters);
					break;
				case "get_infos_articles":
					_send(exchange, 200, "text/html; charset=utf-8", _articlesPage(new JSONObject(_json(parameters)), _base(exchange)));
					break;
				case "article":
					final JSONObject article = _catalog.findArticle(parameters.get("id"));
					_send(exchange, article == null ? 404 : 200, "text/html; charset=utf-8", article == null ? "Unknown article" : _articlePage(article));
					break;
				default:
					final Object answer = _answer(name, _json(parameters));
					_send(exchange, answer == null ? 404 : 200, "application/json; charset=utf-8", answer == null ? "{}" : answer.toString());
			}
		}
		catch (final JSONException | IllegalArgumentException exception)
		{
			_send(exchange, 400, "text/plain; charset=utf-8", "Bad request: " + exception.getMessage());
		}
		catch (final RuntimeException exception)
		{
			exception.printStackTrace();
			_send(exchange, 500, "text/plain; charset=utf-8", "Server error: " + exception);
		}
		finally
		{
			exchange.close();
		}
	}

	/** The JSON answer of a service, null for an unknown service or agency (404). */
	private Object _answer(final String name, final String json) throws JSONException
	{
		switch (name)
		{
			case "get_ads":
				return _page(_catalog.findAnnounces(new JSONObject(json)), new JSONObject(json), true);
			case "get_ad":
				final JSONObject announce = _catalog.findAnnounce(new JSONObject(json));
				if (announce == null)
				{
					return new JSONObject();
				}
				final JSONObject agency = _catalog.findAgency(announce.optString("agency_id"));
				return new JSONObject().put("ad", _catalog.announceJSON(announce)).put("agency", agency == null ? new JSONObject() : _catalog.agencyJSON(agency));
			case "get_ad_count":
				return _catalog.findAnnounces(new JSONObject(json)).size();
			case "get_agencies":
				return _page(_catalog.findAgencies(new JSONObject(json)), new JSONObject(json), false);
			case "get_agency":
				final JSONObject found = _catalog.findAgency(new JSONObject(json).optString("id"));
				return found == null ? null : _catalog.agencyJSON(found);
			case "search_localities":
				return _catalog.findLocalities(new JSONObject(json));
			case "get_district_info":
				return _catalog.districtInfo(new JSONObject(json).optString("post_code"));
			case "get_notifications":
				final JSONArray searches = new JSONArray(json);
				final JSONArray counts = new JSONArray();
				for (int index = 0; index < searches.length(); index++)
				{
					counts.put(_catalog.countPublishedSince(searches.getJSONObject(index)));
				}
				return counts;
			case "send_mail":
				return _sendMail(new JSONObject(json));
			default:
				return null;
		}
	}

	/** {@code {"search": {"start", "count"}, "items": [...]}}: items [start, start + limit) of the found objects, count = all found. */
	private JSONObject _page(final List<JSONObject> found, final JSONObject request, final boolean announces) throws JSONException
	{
		final int start = Math.max(0, request.optInt("start", 0));
		final int end = Math.min(found.size(), start + request.optInt("limit", found.size()));
		final JSONArray items = new JSONArray();
		for (int index = start; index < end; index++)
		{
			items.put(announces ? _catalog.announceJSON(found.get(index)) : _catalog.agencyJSON(found.get(index)));
		}
		return new JSONObject().put("search", new JSONObject().put("start", start).put("count", found.size())).put("items", items);
	}

	/** Records a mail to a known agency address with a sender name, a valid sender address and a message. */
	private JSONObject _sendMail(final JSONObject mail) throws JSONException
	{
		final String problem;
		if (!_catalog.isAgencyEmail(mail.optString("to").trim()))
		{
			problem = "Destinataire inconnu.";
		}
		else if (mail.optString("name").trim().isEmpty())
		{
			problem = "Veuillez indiquer votre nom.";
		}
		else if (!mail.optString("from").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
		{
			problem = "Veuillez indiquer une adresse e-mail valide.";
		}
		else if (mail.optString("msg").trim().isEmpty())
		{
			problem = "Veuillez saisir un message.";
		}
		else
		{
			problem = null;
		}
		if (problem != null)
		{
			return new JSONObject().put("results", new JSONObject().put("state", "KO").put("value", problem));
		}
		synchronized (_sentMails)
		{
			_sentMails.add(mail);
		}
		System.out.println("send_mail " + Instant.now() + " " + mail);
		return new JSONObject().put("results", new JSONObject().put("state", "OK"));
	}

	/** {@code get_image.php?key=ad|ag&parent=..&id=..&w=..&h=..}: the picture's PNG at w×h (default 440×330), 404 when unknown. */
	private void _sendImage(final HttpExchange exchange, final Map<String, String> parameters) throws IOException
	{
		final String key = parameters.get("key");
		final String parent = parameters.get("parent");
		final String identifier = parameters.get("id");
		if (!_catalog.hasImage(key, parent, identifier))
		{
			_send(exchange, 404, "text/plain; charset=utf-8", "Unknown image");
			return;
		}
		final int width = Math.max(1, Integer.parseInt(parameters.getOrDefault("w", "440")));
		final int height = Math.max(1, Integer.parseInt(parameters.getOrDefault("h", "330")));
		_send(exchange, 200, "image/png", Pictures.png(key, parent, identifier, width, height));
	}

	/** The edition's articles, newest first, styled with {@code lcolors} (dark, bright, brightest), linking to absolute article URLs. */
	private String _articlesPage(final JSONObject request, final String base)
	{
		final JSONArray colours = request.optJSONArray("lcolors");
		final String dark = _colour(colours, 0, "#1B3A5C");
		final String bright = _colour(colours, 1, "#4F86C6");
		final String brightest = _colour(colours, 2, "#E8F0FA");
		final StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width\"><title>Actualités</title><style>"
			+ "body{margin:0;font-family:sans-serif;background:" + brightest + "}"
			+ "h1{margin:0;padding:12px;font-size:1.2em;color:#fff;background:" + dark + "}"
			+ "a{display:block;margin:8px;padding:10px;background:#fff;border-left:4px solid " + bright + ";color:" + dark + ";text-decoration:none}"
			+ "small{color:#777}</style></head><body><h1>Actualités</h1>");
		final List<JSONObject> articles = _catalog.findArticles(request.optString("edition", null));
		for (final JSONObject article : articles)
		{
			html.append("<a href=\"").append(base).append("/ws/article.php?id=").append(URLEncoder.encode(article.optString("id"), StandardCharsets.UTF_8))
				.append("\"><small>").append(_escape(article.optString("date"))).append("</small><br>").append(_escape(article.optString("title"))).append("</a>");
		}
		if (articles.isEmpty())
		{
			html.append("<p>Aucune actualité pour le moment.</p>");
		}
		return html.append("</body></html>").toString();
	}

	private static String _articlePage(final JSONObject article)
	{
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
			+ _escape(article.optString("title")) + "</title></head><body style=\"font-family:sans-serif;margin:12px\"><h1 style=\"font-size:1.2em\">"
			+ _escape(article.optString("title")) + "</h1><p><small>" + _escape(article.optString("date")) + "</small></p><p>"
			+ _escape(article.optString("text")) + "</p></body></html>";
	}

	private static String _colour(final JSONArray colours, final int index, final String fallback)
	{
		final String colour = colours == null ? "" : colours.optString(index);
		return colour.matches("#[0-9A-Fa-f]{3,8}") ? colour : fallback;
	}

	private static String _escape(final String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** {@code http://<host the client used>}, so that links work from wherever the page was loaded. */
	private String _base(final HttpExchange exchange)
	{
		final String host = exchange.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null ? "localhost:" + _server.getAddress().getPort() : host);
	}

	private static String _json(final Map<String, String> parameters)
	{
		final String json = parameters.get("json");
		if (json == null)
		{
			throw new IllegalArgumentException("missing json parameter");
		}
		return json;
	}

	/** Query parameters, plus the form fields of a POST body. */
	private static Map<String, String> _parameters(final HttpExchange exchange) throws IOException
	{
		final Map<String, String> parameters = new HashMap<>();
		_parseForm(exchange.getRequestURI().getRawQuery(), parameters);
		if ("POST".equalsIgnoreCase(exchange.getRequestMethod()))
		{
			_parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), parameters);
		}
		return parameters;
	}

	private static void _parseForm(final String form, final Map<String, String> into)
	{
		if (form == null || form.isEmpty())
		{
			return;
		}
		for (final String pair : form.split("&"))
		{
			final int equals = pair.indexOf('=');
			if (equals > 0)
			{
				into.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void _send(final HttpExchange exchange, final int status, final String type, final String body) throws IOException
	{
		_send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void _send(final HttpExchange exchange, final int status, final String type, final byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		// No kept-alive connection outlives a stopped server: the app would reuse it, and a POST is not retried.
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}
}
