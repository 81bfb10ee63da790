/*
 * Holds one user entry: a username, an id, a selection flag and an ImageView reference. Identity
 * is decided by the id alone.
 */
package com.sollalio.opacity.model;

import android.widget.ImageView;

public class SearchUsername {

    private String username, _id;
    private ImageView profile_pic;
    private boolean isSelected;

    public ImageView getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(ImageView profile_pic) {
        this.profile_pic = profile_pic;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Equality uses only _id, so two entries with the same id but a different username or
     * selection are equal, and a HashSet keeps just the first. _id must be non-null, or equals and
     * hashCode throw NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SearchUsername)) return false;
        return _id.equals(((SearchUsername) obj)._id);
    }

    @Override
    public int hashCode() {
        return _id.hashCode();
    }

}
