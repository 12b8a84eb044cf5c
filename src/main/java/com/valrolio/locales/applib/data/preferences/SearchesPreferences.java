/*
 * Stores saved searches as JSON files, one per search identifier, in an app-private "Searches"
 * directory. Named searches are registered; unnamed ones are history, which save limits to five by
 * dropping the oldest. updateReadDate marks a search as read locally, and new counts come from the
 * server through SearchesNotificationsHelper, whose callback reaches updateSearchesCounts and then
 * notifies every observer.
 */
package com.valrolio.locales.applib.data.preferences;

import android.content.Context;
import android.text.format.DateFormat;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.misc.FS;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.searches.SearchModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class SearchesPreferences {
    /**
     * Sorts by creation date, oldest first; explicit comparisons avoid the overflow that
     * subtracting two longs and casting to int could cause.
     */
    public static final Comparator<? super SearchModel> SearchesByCreationDateComparator = new Comparator<SearchModel>() {
        @Override
        public int compare(final SearchModel lhs, final SearchModel rhs) {
            return lhs.getCreationDate() < rhs.getCreationDate() ? -1 : (lhs.getCreationDate() > rhs.getCreationDate() ? 1 : 0);
        }
    };
    private static SearchesPreferences _instance;
    /**
     * A HashSet, so adding the same observer twice registers it once, and notification order is
     * unspecified.
     */
    private final Set<SearchesPreferencesObserver> _observers = new HashSet<>();
    private final File _searchesFile;
    private final SearchesNotificationsHelper _helper;

    public final static SearchesPreferences instance(final Context context) {
        if (_instance == null) {
            _instance = new SearchesPreferences(context);
        }

        return _instance;
    }

    public SearchesPreferences(final Context context) {
        _searchesFile = new File(context.getFilesDir(), "Searches/");
        _helper = new SearchesNotificationsHelper(this, context);

        // A plain file already at this path is deleted so the directory can be created.
        if (!_searchesFile.isDirectory()) {
            _searchesFile.delete();
            _searchesFile.mkdir();
        }
    }

    public String generateSearchIdentifier() {
        // The base identifier is the current time to the second, with a 12-hour "hh" hour field.
        final String originalSearchIdentifier = DateFormat.format("yyyy-MM-dd_hhmmss", System.currentTimeMillis()).toString();
        String searchIdentifier = originalSearchIdentifier;
        File searchFile;

        int counter = 0;
        // On a collision a counter suffix is added to the base, not stacked on the last try: base,
        // then base_0, then base_1, until no file exists with that name.
        while ((searchFile = _fileForSearchIdentifier(searchIdentifier)) != null && searchFile.exists()) {
            searchIdentifier = originalSearchIdentifier + "_" + counter++;
        }

        return searchIdentifier;
    }

    /**
     * Get all the searches by the optionnal parameters.
     * @param includeRegistered true if you want the searches with a name
     * @param includeHistorical true if you want the search without name
     * @return The list of searches
     */
    public List<SearchModel> readAllSearches(final boolean includeRegistered, final boolean includeHistorical) {
        final List<SearchModel> searches = new ArrayList<>();
        // A null listing, for a missing or unreadable directory, yields an empty list.
        final File searchesFiles[] = _searchesFile.listFiles();

        if (searchesFiles != null) {
            for (final File searchesFile : searchesFiles) {
                final String identifier = searchesFile.getName();
                final SearchModel search = _readSearch(identifier);

                if (search != null) {
                    // can be historic or realsearches
                    if (search.getName() != null) { // is a real search
                        if (includeRegistered) {
                            searches.add(search);
                        }
                    } else {
                        if (includeHistorical) {
                            searches.add(search);
                        }
                    }
                } else {
                    // Files that can't be read or parsed are deleted while listing, so reading
                    // also prunes the directory.
                    searchesFile.delete();
                    CLog.w("AnnouncesPreferences: Removed invalid search " + identifier);
                }
            }
        }
        // Oldest first; save relies on this when it removes index 0 as the oldest history entry.
        Collections.sort(searches, SearchesByCreationDateComparator);

        return searches;
    }

    public boolean save(SearchModel search) {
        boolean saved = false;
        if (_writeSearch(search)) {
            if (search.getName() == null) {
                // This is a historical search : verify how many historical we have and delete if necessary (keep only five)
                final List<SearchModel> historical = readAllSearches(false, true);
                // With seven historical searches after the write, indexes 0 and 1 (the two oldest)
                // are deleted, leaving five; save still returns true if a deletion fails.
                while (historical.size() > 5) {
                    deleteSearch(historical.get(0));
                    historical.remove(0);
                }
            }
            saved = true;
        }

        return saved;
    }

    public boolean deleteSearch(final SearchModel search) {
        // Returns File.delete's result, which is false when no file exists for the identifier.
        return _deleteSearch(search.getIdentifier());
    }

    public void addObserver(SearchesPreferencesObserver observer) {
        _observers.add(observer);
    }

    public void removeObserver(SearchesPreferencesObserver observer) {
        _observers.remove(observer);
    }

    public boolean updateCounts(boolean includeHistory) {
        return _helper.updateCounts(includeHistory);
    }

    public boolean updateReadDate(SearchModel createdSearchModel) {
        boolean updatedSearch = false;
        // The stored copy is reloaded by identifier, so other fields of the passed model are
        // ignored.
        final SearchModel search = _readSearch(createdSearchModel.getIdentifier());
        if (search != null) {
            // Sets the read date to now and resets the new count to zero; returns false when no
            // stored copy exists or the write fails.
            search.setReadDate(System.currentTimeMillis());
            search.setNewCount(0);
            updatedSearch = _writeSearch(search);
        }
        return updatedSearch;
    }

    public int getAllNewCounts() {
        int total = 0;
        // Only registered searches are summed; history entries add nothing.
        for (SearchModel search : readAllSearches(true, false)) {
            total += search.getNewCount();
        }
        return total;
    }

    protected void updateSearchesCounts(List<SearchModel> searches) {
        int updatedSearchesCount = 0;

        for (SearchModel updatedSearch : searches) {
            final SearchModel search = _readSearch(updatedSearch.getIdentifier());
            if (search != null) {
                // The server count is applied only when the returned read date equals the stored
                // one; if updateReadDate changed the stored date in the meantime, that count is
                // skipped.
                if (updatedSearch.getReadDate() == search.getReadDate()) {
                    search.setNewCount(updatedSearch.getNewCount());
                    if (_writeSearch(search)) {
                        updatedSearchesCount++;
                    }
                }
            }
        }

        // Observers are notified after every batch, even when no search was updated.
        for (SearchesPreferencesObserver observer: _observers) {
            observer.onUpdatedSearchesCounts();
        }

        CLog.i("SearchesPreferences: Updated " + updatedSearchesCount + " search(es).");
    }


    private boolean _deleteSearch(String identifier) {
        return _fileForSearchIdentifier(identifier).delete();
    }

    private SearchModel _readSearch(String searchIdentifier) {
        final File searchFile = _fileForSearchIdentifier(searchIdentifier);
        if (searchFile.isFile()) {
            FileInputStream input = null;
            try {
                input = new FileInputStream(searchFile);
                final String searchString = FS.readStringFromInputSource(input, "UTF-8");
                final JSONObject searchJSON = new JSONObject(searchString);
                // On a parse or read error the exception is logged and null is returned below.
                return J.deserialize(searchJSON);
            } catch (final Exception ex) {
                CLog.e("SearchesPreferences: Could not read search for identifier " + searchIdentifier, ex);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (final Exception exception) {
                        CLog.e("SearchesPreferences: Cannot close stream.", exception);
                    }
                }
            }
        }

        return null;
    }

    private boolean _writeSearch(SearchModel searchModel) {
        boolean writeSuccess = false;
        final String searchIdentifier = searchModel.getIdentifier();

        // A search with a null identifier is never written, and the method returns false.
        if (searchIdentifier != null) {
            FileOutputStream output = null;

            try {
                File searchFile = _fileForSearchIdentifier(searchIdentifier);
                // An existing file is truncated, so the JSON replaces the whole previous content.
                output = new FileOutputStream(searchFile);
                final JSONObject searchJSON = J.serialize(searchModel);
                final String searchString = searchJSON.toString();
                FS.writeStringIntoOutputSource(searchString, output, "UTF-8");
                writeSuccess = true;

            } catch (final Exception ex) {
                CLog.e("SearchesPreferences: Could not write search " + searchModel.getIdentifier(), ex);
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (final Exception exception) {
                        CLog.e("SearchesPreferences: Cannot close stream.", exception);
                    }
                }
            }
        }

        return writeSuccess;
    }

    private File _fileForSearchIdentifier(final String identifier) {
        return new File(_searchesFile, identifier);
    }
}
