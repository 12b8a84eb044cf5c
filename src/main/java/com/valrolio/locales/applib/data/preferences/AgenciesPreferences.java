/*
 * Persists per-agency consultation records as small JSON files and tracks favorites, so callers
 * can ask whether an agency was read or favorited and can list favorites. Two directories under
 * the app's files directory are kept in step: one file per agency holding the serialized
 * AgencyConsultationModel, and one empty tag file per favorite with the same name. Each mutator
 * reads the existing record and, where it writes, builds a new immutable one and saves it through
 * _writeConsultation, which also creates or deletes the tag. readAllFavorites walks the tags and
 * removes any that no longer point to a favorite record.
 */
package com.valrolio.locales.applib.data.preferences;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.locales.applib.data.model.AgencyConsultationModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class AgenciesPreferences
{
    /**
     * Orders consultations by agency identifier with String.compareTo, so the order is
     * lexicographic: "10" sorts before "9".
     */
    public static final Comparator<? super AgencyConsultationModel> _ConsultationByIdentifierComparator = new Comparator<AgencyConsultationModel>()
                                                                                                        {
                                                                                                            @Override
                                                                                                            public int compare(AgencyConsultationModel lhs,
                                                                                                                    AgencyConsultationModel rhs)
                                                                                                            {
                                                                                                                return lhs.getAgencyIdentifier().compareTo(
                                                                                                                        rhs.getAgencyIdentifier());
                                                                                                            }
                                                                                                        };

    /**
     * Created lazily by instance(); every caller going through instance() shares its two
     * directories.
     */
    private static AgenciesPreferences                              _instance;

    private final File                                              _agencyConsultationsFile;
    private final File                                              _favoritesTagsFile;

    public static final AgenciesPreferences instance(Context context)
    {
        if (_instance == null)
        {
            _instance = new AgenciesPreferences(context);
        }
        return _instance;
    }

    /**
     * Each path must end up a directory, so anything else found there, such as a plain file, is
     * deleted first and then recreated with mkdir.
     */
    public AgenciesPreferences(Context context)
    {
        _agencyConsultationsFile = new File(context.getFilesDir(), "AgenciesConsultations/");
        _favoritesTagsFile = new File(context.getFilesDir(), "AgenciesFavoritedConsultationIds/");
        if (_agencyConsultationsFile.isDirectory() == false)
        {
            _agencyConsultationsFile.delete();
            _agencyConsultationsFile.mkdir();
        }
        if (_favoritesTagsFile.isDirectory() == false)
        {
            _favoritesTagsFile.delete();
            _favoritesTagsFile.mkdir();
        }
    }

    /**
     * Any stored record counts as read, including one created only by setFavorited for an agency
     * never marked as read.
     */
    public boolean isRead(AgencyModel agency)
    {
        return _fileForConsultation(_identifierForConsultation(agency)).exists();
    }

    public boolean isFavorite(AgencyModel agency)
    {
        // A missing or unreadable record gives null, which reads as not favorite.
        AgencyConsultationModel consultation = _readConsultation(_identifierForConsultation(agency));
        return ((consultation != null) && (consultation.isFavorite()));
    }

    public boolean markAsRead(AgencyModel agency)
    {
        String consultationIdentifier = _identifierForConsultation(agency);
        AgencyConsultationModel consultation = _readConsultation(consultationIdentifier);
        // First read: the record starts unfavorited with no agency stored.
        if (consultation == null)
        {
            consultation = new AgencyConsultationModel(agency.getIdentifier(), System.currentTimeMillis(), false, null);
        } else
        {
            // Later reads refresh only the timestamp. The favorite flag is kept, and the full
            // agency is stored only for favorites: a favorite gets the caller's current agency
            // object, a non-favorite stores null.
            consultation = new AgencyConsultationModel(consultation.getAgencyIdentifier(),
                                                       System.currentTimeMillis(),
                                                       consultation.isFavorite(),
                                                       (consultation.isFavorite()) ? agency : null);
        }
        return _writeConsultation(consultation);
    }

    public boolean setFavoritedState(AgencyModel agency, boolean favoriteState)
    {
        return (favoriteState) ? setFavorited(agency) : setUnfavorited(agency);
    }

    public boolean setFavorited(AgencyModel agency)
    {
        AgencyConsultationModel consultation = _readConsultation(_identifierForConsultation(agency));
        // The original read time is kept; only the flag and the stored agency change.
        if (consultation != null)
        {
            return _writeConsultation(new AgencyConsultationModel(consultation.getAgencyIdentifier(),
                                                                  consultation.getReadTimeStamp(),
                                                                  true,
                                                                  agency));
        } else
        {
            // With no record yet, favoriting also creates one stamped now, which makes isRead true
            // afterwards.
            return _writeConsultation(new AgencyConsultationModel(agency.getIdentifier(),
                                                                  System.currentTimeMillis(),
                                                                  true,
                                                                  agency));
        }
    }

    public boolean setUnfavorited(AgencyModel agency)
    {
        AgencyConsultationModel consultation = _readConsultation(_identifierForConsultation(agency));
        // Unfavoriting drops the stored agency but keeps the read time; an agency with no record
        // returns false and writes nothing.
        if (consultation != null)
        {
            return _writeConsultation(new AgencyConsultationModel(consultation.getAgencyIdentifier(),
                                                                  consultation.getReadTimeStamp(),
                                                                  false,
                                                                  null));
        } else
        {
            return false;
        }
    }

    public List<AgencyConsultationModel> readAllFavorites()
    {
        List<AgencyConsultationModel> result = new ArrayList<AgencyConsultationModel>();
        // listFiles returns null when the directory cannot be listed, which yields an empty
        // result.
        File[] favoritesTagsFiles = _favoritesTagsFile.listFiles();
        if (favoritesTagsFiles != null)
        {
            for (File favoriteFile : favoritesTagsFiles)
            {
                String identifier = favoriteFile.getName();
                AgencyConsultationModel consultation = _readConsultation(identifier);
                // A tag whose record is missing, unreadable or no longer a favorite is deleted, so
                // listing also prunes the tag directory.
                if ((consultation != null) && (consultation.isFavorite() == true))
                {
                    result.add(consultation);
                } else
                {
                    favoriteFile.delete();
                    CLog.w("AgenciesPreferences: Removed invalid favorite " + identifier);

                }
            }
        }
        Collections.sort(result, _ConsultationByIdentifierComparator);
        return result;
    }

    public int getFavoritesCount()
    {
        // Counts tag files without reading records, so it can include tags that readAllFavorites
        // would prune.
        File[] favoritesTagsFiles = _favoritesTagsFile.listFiles();
        return (favoritesTagsFiles != null) ? favoritesTagsFiles.length : 0;
    }

    /**
     * Returns null when no regular file exists or when reading or parsing fails; failures are
     * logged, not thrown.
     */
    private AgencyConsultationModel _readConsultation(String consultationIdentifier)
    {
        AgencyConsultationModel result = null;
        File consultationFile = _fileForConsultation(consultationIdentifier);
        if (consultationFile.isFile())
        {
            FileInputStream is = null;
            try
            {
                is = new FileInputStream(consultationFile);
                String serializedConsultation = FS.readStringFromInputSource(is, "UTF-8");
                JSONObject consultationJSON = new JSONObject(serializedConsultation);
                result = J.deserialize(consultationJSON);
            } catch (Exception e)
            {
                CLog.e("AgencysPreferences: Could not read consultation for identifier " + consultationIdentifier, e);
            } finally
            {
                if (is != null)
                {
                    try
                    {
                        // Closed in finally so the stream is released whether parsing succeeded or
                        // not.
                        is.close();
                    } catch (IOException e)
                    {
                        CLog.e("AgencysPreferences: Cannot close stream", e);
                    }
                }
            }
        }
        return result;
    }

    private boolean _writeConsultation(AgencyConsultationModel consultation)
    {
        // Stays false unless every step, including the tag update, completes.
        boolean result = false;
        FileOutputStream os = null;
        try
        {
            String consultationIdentifier = _identifierForConsultation(consultation);
            File consultationFile = _fileForConsultation(consultationIdentifier);
            // Opening the stream truncates any existing file, so the previous record is gone once
            // this line runs.
            os = new FileOutputStream(consultationFile);
            JSONObject consultationJSON = J.serialize(consultation);
            String serializedConsultation = consultationJSON.toString();
            File favoriteTagFile = new File(_favoritesTagsFile, consultationIdentifier);
            FS.writeStringIntoOutputSource(serializedConsultation, os, "UTF-8");
            // The tag is updated only after the JSON is written; if writing throws, the tag
            // directory is left as it was. createNewFile does nothing when the tag already exists.
            if (consultation.isFavorite())
            {
                favoriteTagFile.createNewFile();
            } else
            {
                favoriteTagFile.delete();
            }
            result = true;
        } catch (Exception e)
        {
            CLog.e("AgencysPreferences: Could not write consultation for agency "
                       + consultation.getAgencyIdentifier(), e);
        } finally
        {
            if (os != null)
            {
                try
                {
                    os.close();
                } catch (IOException e)
                {
                    CLog.e("AgencysPreferences: Cannot close stream", e);
                }
            }
        }

        return result;
    }

    private File _fileForConsultation(String consultationIdentifier)
    {
        return new File(_agencyConsultationsFile, consultationIdentifier);
    }

    private static String _identifierForConsultation(AgencyModel agency)
    {
        return _identifierForConsultation(agency.getIdentifier());
    }

    private static String _identifierForConsultation(AgencyConsultationModel consultation)
    {
        return _identifierForConsultation(consultation.getAgencyIdentifier());
    }

    /**
     * Identity mapping; every file name in both directories goes through it, so changing it
     * renames records and tags together but leaves files already stored under the old names.
     */
    private static String _identifierForConsultation(String agencyIdentifier)
    {
        return agencyIdentifier;
    }

}
