/*
 * Locality granularities from region up to city group, each with a numeric level code. Levels are
 * parceled by constant name and looked up by code through valueOfLevel.
 */
package com.valrolio.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public enum LocalityLevel implements Parcelable {
    /**
     * The codes are not contiguous, so valueOfLevel(99) gives CityGroupmentLevel while
     * valueOfLevel(3) gives null.
     */
    RegionLevel(0), DepartmentLevel(1), CityLevel(2), CityGroupmentLevel(99);

    public static final Parcelable.Creator<LocalityLevel> CREATOR = new Parcelable.Creator<LocalityLevel>() {
        @Override
        public LocalityLevel[] newArray(int size) {
            return new LocalityLevel[size];
        }

        @Override
        public LocalityLevel createFromParcel(Parcel source) {
            // valueOf throws IllegalArgumentException if the parcel holds a name that is not a
            // constant.
            return LocalityLevel.valueOf(source.readString());
        }
    };

    final int _level;

    public int getLevel() {
        return _level;
    }

    /**
     * Scans the four constants in turn and returns null when no code matches.
     */
    public static LocalityLevel valueOfLevel(int level) {
        for (LocalityLevel candidate : values()) {
            if (candidate.getLevel() == level) {
                return candidate;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    private LocalityLevel(int level) {
        _level = level;
    }
}
