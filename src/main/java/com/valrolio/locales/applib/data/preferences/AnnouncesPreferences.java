/*
 * Persists one consultation record per announce as a JSON file in an app-private "Consultations"
 * directory, keyed by universe plus announce identifier. Each record holds the read time, a
 * favorite flag and, for favorites, a cached announce. A second directory,
 * "FavoritedConsultationIds", holds an empty marker file with the same key for each favorite, so
 * favorites can be listed without scanning every record. Every write goes through
 * _writeConsultation, which saves the record and then creates or removes the marker to match its
 * favorite flag. An announce must be marked read before it can be favorited, because setFavorited
 * and setUnfavorited only rewrite an existing record.
 */
package com.valrolio.locales.applib.data.preferences;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.locales.applib.data.model.AnnounceConsultationModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class AnnouncesPreferences
{
	/**
	 * Compares announce identifiers only, with String.compareTo, so favorites from different
	 * universes are interleaved by that identifier.
	 */
	public static final Comparator<? super AnnounceConsultationModel> _ConsultationByIdentifierComparator = new Comparator<AnnounceConsultationModel>()
	{
		@Override
		public int compare(final AnnounceConsultationModel lhs, final AnnounceConsultationModel rhs)
		{
			return lhs.getAnnounceIdentifier().compareTo(rhs.getAnnounceIdentifier());
		}
	};

	/**
	 * Created lazily by instance(); the constructor is also public, so other instances can exist,
	 * and they use the same directories.
	 */
	private static AnnouncesPreferences _instance;
	private final File _announceConsultationsFile;
	private final File _favoritesTagsFile;

	/**
	 * The context is only used on the first call; the context passed on any later call is ignored.
	 */
	public final static AnnouncesPreferences instance(final Context context)
	{
		if (_instance == null)
		{
			_instance = new AnnouncesPreferences(context);
		}

		return _instance;
	}

	public AnnouncesPreferences(final Context context)
	{
		_announceConsultationsFile = new File(context.getFilesDir(), "Consultations/");
		_favoritesTagsFile = new File(context.getFilesDir(), "FavoritedConsultationIds/");
		// A plain file already at this path is deleted so the directory can be created; mkdir
		// creates a single level under the files directory.
		if (!_announceConsultationsFile.isDirectory())
		{
			_announceConsultationsFile.delete();
			_announceConsultationsFile.mkdir();
		}
		if (!_favoritesTagsFile.isDirectory())
		{
			_favoritesTagsFile.delete();
			_favoritesTagsFile.mkdir();
		}
	}

	public boolean isRead(final AnnounceModel announce)
	{
		// The record existing is enough to count as read, whatever its favorite flag or timestamp.
		return _fileForConsultation(_identifierForConsultation(announce)).exists();
	}

	public boolean isFavorite(final AnnounceModel announce)
	{
		final AnnounceConsultationModel consultation = _readConsultation(_identifierForConsultation(announce));
		// False both when no record exists and when the record can't be parsed, since
		// _readConsultation returns null in both cases.
		return consultation != null && consultation.isFavorite();
	}

	public boolean markAsRead(final AnnounceModel announce)
	{
		final String consultationIdentifier = _identifierForConsultation(announce);
		AnnounceConsultationModel consultation = _readConsultation(consultationIdentifier);
		if (consultation == null)
		{
			// First read: a new record with the current time, not favorite, and no cached
			// announce.
			consultation = new AnnounceConsultationModel(announce.getUniverse(), announce.getIdentifier(), System.currentTimeMillis(), false, null);
		}
		else
		{
			// A re-read keeps the favorite flag and stamps the current time; the cached announce
			// is refreshed with the passed one only for favorites, so non-favorites keep storing
			// null.
			final AnnounceModel cachedAnnounce = consultation.isFavorite() ? announce : null;
			consultation = new AnnounceConsultationModel(consultation.getUniverse(), consultation.getAnnounceIdentifier(), System.currentTimeMillis(), consultation.isFavorite(),
					cachedAnnounce);
		}
		return _writeConsultation(consultation);
	}

	public boolean setFavoritedState(final AnnounceModel announce, final boolean favoriteState)
	{
		return favoriteState ? setFavorited(announce) : setUnfavorited(announce);
	}

	public boolean setFavorited(final AnnounceModel model)
	{
		final AnnounceConsultationModel consultation = _readConsultation(_identifierForConsultation(model));
		// Returns false without writing when the announce was never marked read; otherwise it
		// keeps the read timestamp and caches the given announce in the record.
		return consultation != null ? _writeConsultation(new AnnounceConsultationModel(consultation.getUniverse(), consultation.getAnnounceIdentifier(), consultation.getReadTimeStamp(), true, model))
				: false;
	}

	public boolean setUnfavorited(final AnnounceModel model)
	{
		final AnnounceConsultationModel consultation = _readConsultation(_identifierForConsultation(model));
		// Clearing the favorite also drops the cached announce; _writeConsultation then deletes
		// the marker file.
		return consultation != null ? _writeConsultation(new AnnounceConsultationModel(consultation.getUniverse(), consultation.getAnnounceIdentifier(), consultation.getReadTimeStamp(), false, null))
				: false;
	}

	public List<AnnounceConsultationModel> readAllFavorites()
	{
		final List<AnnounceConsultationModel> favorites = new ArrayList<AnnounceConsultationModel>();
		// listFiles returns null when the directory is missing or unreadable, which yields an
		// empty list.
		final File favoritesTagsFiles[] = _favoritesTagsFile.listFiles();
		if (favoritesTagsFiles != null)
		{
			for (final File favoriteFile : favoritesTagsFiles)
			{
				final String identifier = favoriteFile.getName();
				final AnnounceConsultationModel consultation = _readConsultation(identifier);
				if (consultation != null && consultation.isFavorite())
				{
					favorites.add(consultation);
				}
				else
				{
					// Markers whose record is missing, unparseable or no longer a favorite are
					// removed here, so listing also prunes the marker directory.
					favoriteFile.delete();
					CLog.w("AnnouncesPreferences: Removed invalid favorite " + identifier);
				}
			}
		}
		Collections.sort(favorites, _ConsultationByIdentifierComparator);
		return favorites;
	}
	
	public int getFavoritesCount()
	{
		// Counts marker files without reading their records, so the total can include markers that
		// readAllFavorites would remove.
		final File favoritesTagsFiles[] = _favoritesTagsFile.listFiles();
		return (favoritesTagsFiles!=null) ? favoritesTagsFiles.length : 0;
	}

	private AnnounceConsultationModel _readConsultation(final String consultationIdentifier)
	{
		final File consultationFile = _fileForConsultation(consultationIdentifier);
		// A missing path or a directory gives null without logging; a present but unreadable file
		// logs the error and also gives null.
		if (consultationFile.isFile())
		{
			FileInputStream input = null;
			try
			{
				input = new FileInputStream(consultationFile);
				final String consultationString = FS.readStringFromInputSource(input, "UTF-8");
				final JSONObject consultationJSON = new JSONObject(consultationString);
				final AnnounceConsultationModel consultation = J.deserialize(consultationJSON);
				return consultation;
			}
			catch (final Exception ex)
			{
				CLog.e("AnnouncesPreferences: Could not read consultation for identifier " + consultationIdentifier, ex);
			}
			finally
			{
				if (input != null)
				{
					try
					{
						input.close();
					}
					catch (final IOException exception)
					{
						CLog.e("AnnouncesPreferences: Cannot close stream", exception);
					}
				}
			}
		}
		return null;
	}

	private boolean _writeConsultation(final AnnounceConsultationModel consultation)
	{
		FileOutputStream output = null;
		try
		{
			final String consultationIdentifier = _identifierForConsultation(consultation);
			final File consultationFile = _fileForConsultation(consultationIdentifier);
			// FileOutputStream truncates an existing record, so each write replaces the whole JSON
			// document.
			output = new FileOutputStream(consultationFile);
			final JSONObject consultationJSON = J.serialize(consultation);
			final String consultationString = consultationJSON.toString();
			final File favoriteTagFile = new File(_favoritesTagsFile, consultationIdentifier);
			FS.writeStringIntoOutputSource(consultationString, output, "UTF-8");
			// The marker follows the favorite flag of the record just written; if creating or
			// deleting the marker throws, the method returns false even though the record file was
			// already written.
			if (consultation.isFavorite())
			{
				favoriteTagFile.createNewFile();
			}
			else
			{
				favoriteTagFile.delete();
			}
			return true;
		}
		catch (final Exception ex)
		{
			CLog.e("AnnouncesPreferences: Could not write consultation for announce " + consultation.getAnnounceIdentifier(), ex);
		}
		finally
		{
			if (output != null)
			{
				try
				{
					output.close();
				}
				catch (final IOException exception)
				{
					CLog.e("AnnouncesPreferences: Cannot close stream", exception);
				}
			}
		}
		return false;
	}

	private File _fileForConsultation(final String consultationIdentifier)
	{
		return new File(_announceConsultationsFile, consultationIdentifier);
	}

	private static String _identifierForConsultation(final AnnounceModel announce)
	{
		return _identifierForConsultation(announce.getUniverse(), announce.getIdentifier());
	}

	private static String _identifierForConsultation(final AnnounceConsultationModel consultation)
	{
		return _identifierForConsultation(consultation.getUniverse(), consultation.getAnnounceIdentifier());
	}

	private static String _identifierForConsultation(final UniverseModel universe, final String announceIdentifier)
	{
		// The key is the universe identifier, a dot, then the announce identifier; universe "fr"
		// and announce "42" give "fr.42", which names both the record file and the marker file.
		return universe.getIdentifier() + "." + announceIdentifier;
	}
}
