package com.valrolio.locales.applib;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.talrirex.mobile.images.descriptors.RemoteImageSizedToken;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.tracking.EventsTrackingCenter;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.locales.applib.data.notifications.NotificationsReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The application; it also serves as the configuration of the edition (see {@link #getConfig()}).
 */
public class LocaleApplication extends Application
{

	private static final String _SITE = "li";
	private static final String _LANG = "fr";
	/** The Maps v1 key: unused by the stand-in map. */
	private static final String _MAP_API_KEY = "";
	/** The system property naming the web service prefix (ends in "/"), and its default. */
	private static final String _WS_PREFIX_PROPERTY = "locale.ws.prefix";
	private static final String _WS_PREFIX_DEFAULT = "http://localhost:8180/ws/";

	private static LocaleApplication _instance;

	private PlatformModel _platform;
	private EventsTrackingCenter _trackingCenter;

	/**
	 * @return the configuration of the edition, i.e. the application instance (set once it is created)
	 */
	public static LocaleApplication getConfig()
	{
		return _instance;
	}

	public static LocaleApplication getInstance(final Context context)
	{
		return (LocaleApplication) context.getApplicationContext();
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		_platform = new PlatformModel(_SITE, _LANG, System.getProperty(_WS_PREFIX_PROPERTY, _WS_PREFIX_DEFAULT),
			_readImageSizedTokens(R.raw.agencies_image_formats), _readImageSizedTokens(R.raw.announces_image_formats));
		_instance = this;
		NotificationsReceiver.setAlarm(this);
	}

	public PlatformModel getPlatform()
	{
		return _platform;
	}

	public String getEditionId()
	{
		return getString(R.string.locale_edition);
	}

	public int getInitialAnnouncesCount()
	{
		return getResources().getInteger(R.integer.locale_default_count);
	}

	public String getMapAPIKey()
	{
		return _MAP_API_KEY;
	}

	/**
	 * @return the interval between two checks for new announces, in milliseconds
	 */
	public long getAnnouncesNotificationCooldownTime()
	{
		return AlarmManager.INTERVAL_HOUR;
	}

	public EventsTrackingCenter getTrackingCenter()
	{
		if (_trackingCenter == null)
		{
			_trackingCenter = new EventsTrackingCenter(R.raw.tracking_plan, this);
		}
		return _trackingCenter;
	}

	// Reads a raw JSON array of {"width", "height", "token"}; an empty list if it cannot be read.
	private List<RemoteImageSizedToken> _readImageSizedTokens(final int resId)
	{
		List<RemoteImageSizedToken> tokens = new ArrayList<RemoteImageSizedToken>();
		try
		{
			JSONArray tokensJSON = new JSONArray(FS.readStringFromRawResource(resId, "UTF-8", this));
			for (int tokenI = 0; tokenI != tokensJSON.length(); ++tokenI)
			{
				tokens.add(new RemoteImageSizedToken(tokensJSON.getJSONObject(tokenI)));
			}
		}
		catch (final Exception e)
		{
			CLog.e("LocaleApplication: Cannot read the image formats " + resId + ".", e);
			tokens.clear();
		}
		return tokens;
	}
}
