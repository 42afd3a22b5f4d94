/*
 * Describes a manga genre by its title, link and image link, and lets it cross component
 * boundaries as a Parcelable. Identity rests on href only, so two equal genres may still differ in
 * title or image.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A genre. It travels in Intent extras, and two genres with the same href are equal, so a genre
 * read back from an extra is found in the list it came from.
 */
public class Category implements Parcelable {

    private String title;
    private String href;
    private String imageLink;

    /**
     * Reads title, href and imageLink in exactly the order writeToParcel writes them; reordering
     * one side without the other swaps the fields on arrival.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            Category category = new Category();
            category.title = in.readString();
            category.href = in.readString();
            category.imageLink = in.readString();
            return category;
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getHref() {
        return href;
    }

    public String getImageLink() {
        return imageLink;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(href);
        dest.writeString(imageLink);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Category)) return false;
        Category other = (Category) o;
        // A genre with a null href equals only another genre whose href is also null.
        return href == null ? other.href == null : href.equals(other.href);
    }

    @Override
    public int hashCode() {
        // Uses the same field as equals, so equal genres land in the same hash bucket; a null href
        // hashes to 0.
        return href == null ? 0 : href.hashCode();
    }
}
