package moe.telnefen.bulumanga.v2.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Rows use TYPE_NORMAL. Headers, built by Favorite(String), are section labels in the same list.
 */
public class Favorite implements Parcelable, Comparable<Favorite> {

  public static final String NEW_UPDATE = "New Update";
  public static final String OTHER_LETTER = "#";
  private static final String TYPE_HEADER = "type_header";
  private static final String TYPE_NORMAL = "type_normal";

  private Long id;
  private int mangaId;
  private Integer index;
  private String name;
  private String coverPictureLink;
  private String author;
  private String latestChapter;
  private Integer latestChapterId;
  private Date date;
  private String source;

  /**
   * Nullable. It becomes false when written to a Parcel with a null value.
   */
  private Boolean isRead;

  private String type;

  public boolean isChecked;

  private onPushListener pushListener;

  /**
   * A single callback with no arguments. Each Favorite holds at most one listener.
   */
  public interface onPushListener {
    void onUpdate();
  }

  /**
   * Instantiates a new Favorite.
   */
  public Favorite() {
    type = TYPE_NORMAL;
  }

  /**
   * Instantiates a new Favorite.
   *
   * @param mangaId the manga id
   */
  public Favorite(int mangaId) {
    this.mangaId = mangaId;
    type = TYPE_NORMAL;
  }

  /**
   * Instantiates a new Favorite.
   *
   * @param id the id
   */
  public Favorite(Long id) {
    this.id = id;
    type = TYPE_NORMAL;
  }

  /**
   * Instantiates a new Favorite.
   *
   * @param id               the id
   * @param mangaId          the manga id
   * @param index            the index
   * @param name             the name
   * @param coverPictureLink the cover picture link
   * @param author           the author
   * @param latestChapter    the latest chapter
   * @param date             the date
   * @param source           the source
   * @param latestChapterId  the latest chapter id
   * @param isRead           the is read
   */
  public Favorite(Long id, int mangaId, Integer index, String name, String coverPictureLink, String author, String latestChapter, Date date, String source, Integer latestChapterId, Boolean isRead) {
    type = TYPE_NORMAL;
    this.id = id;
    this.mangaId = mangaId;
    this.index = index;
    this.name = name;
    this.coverPictureLink = coverPictureLink;
    this.author = author;
    this.latestChapter = latestChapter;
    this.date = date;
    this.source = source;
    this.latestChapterId = latestChapterId;
    this.isRead = isRead;
  }

  /**
   * Gets id.
   *
   * @return the id
   */
  public Long getId() {
    return id;
  }

  /**
   * Sets id.
   *
   * @param id the id
   */
  public void setId(Long id) {
    this.id = id;
  }

  /**
   * Gets manga id.
   *
   * @return the manga id
   */
  public int getMangaId() {
    return mangaId;
  }

  /**
   * Sets manga id.
   *
   * @param mangaId the manga id
   */
  public void setMangaId(int mangaId) {
    this.mangaId = mangaId;
  }

  /**
   * Gets index.
   *
   * @return the index
   */
  public Integer getIndex() {
    return index;
  }

  /**
   * Sets index.
   *
   * @param index the index
   */
  public void setIndex(Integer index) {
    this.index = index;
  }

  /**
   * Gets name.
   *
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Sets name.
   *
   * @param name the name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Gets cover picture link.
   *
   * @return the cover picture link
   */
  public String getCoverPictureLink() {
    return coverPictureLink;
  }

  /**
   * Sets cover picture link.
   *
   * @param coverPictureLink the cover picture link
   */
  public void setCoverPictureLink(String coverPictureLink) {
    this.coverPictureLink = coverPictureLink;
  }

  /**
   * Gets author.
   *
   * @return the author
   */
  public String getAuthor() {
    return author;
  }

  /**
   * Sets author.
   *
   * @param author the author
   */
  public void setAuthor(String author) {
    this.author = author;
  }

  /**
   * Gets latest chapter.
   *
   * @return the latest chapter
   */
  public String getLatestChapter() {
    return latestChapter;
  }

  /**
   * Sets latest chapter.
   *
   * @param latestChapter the latest chapter
   */
  public void setLatestChapter(String latestChapter) {
    this.latestChapter = latestChapter;
  }

  /**
   * Gets date.
   *
   * @return the date
   */
  public Date getDate() {
    return date;
  }

  /**
   * Sets date.
   *
   * @param date the date
   */
  public void setDate(Date date) {
    this.date = date;
  }

  /**
   * Gets source.
   *
   * @return the source
   */
  public String getSource() {
    return source;
  }

  /**
   * Sets source.
   *
   * @param source the source
   */
  public void setSource(String source) {
    this.source = source;
  }

  /**
   * Gets latest chapter id.
   *
   * @return the latest chapter id
   */
  public Integer getLatestChapterId() {
    return latestChapterId;
  }

  /**
   * Sets latest chapter id.
   *
   * @param latestChapterId the latest chapter id
   */
  public void setLatestChapterId(Integer latestChapterId) {
    this.latestChapterId = latestChapterId;
  }

  /**
   * Gets is read.
   *
   * @return the is read
   */
  public Boolean getIsRead() {
    return isRead;
  }

  /**
   * Sets is read.
   *
   * @param isRead the is read
   */
  public void setIsRead(Boolean isRead) {
    this.isRead = isRead;
  }

  /**
   * Instantiates a new Favorite.
   *
   * @param header the header
   */
  public Favorite(String header) {
    // Headers are marked read. mangaId stays 0.
    type = TYPE_HEADER;
    this.name = header;
    isRead = true;
  }

  /**
   * Gets type.
   *
   * @return the type
   */
  public String getType() {
    return type;
  }

  /**
   * Sets type.
   *
   * @param type the type
   */
  public void setType(String type) {
    this.type = type;
  }

  /**
   * Reads must follow the exact order of writeToParcel. type is not written, so a parceled header
   * comes back as normal. pushListener and isChecked are also lost.
   */
  protected Favorite(Parcel in) {
    type = TYPE_NORMAL;
    id = (Long) in.readValue(Long.class.getClassLoader());
    mangaId = in.readInt();
    index = (Integer) in.readValue(Integer.class.getClassLoader());
    name = in.readString();
    coverPictureLink = in.readString();
    author = in.readString();
    latestChapter = (String) in.readValue(String.class.getClassLoader());
    // A null latestChapterId was written as -1, so it comes back as -1, not null.
    latestChapterId = in.readInt();
    boolean[] booleans = new boolean[1];
    in.readBooleanArray(booleans);
    isRead = booleans[0];

    long tmpDate = in.readLong();
    // -1 stands for a null date, so a real date at -1 ms would also come back null.
    date = tmpDate == -1 ? null : new Date(tmpDate);
  }

  public boolean isHeader() {
    // Throws if setType set type to null.
    return this.type.equals(Favorite.TYPE_HEADER);
  }

  @Override
  public int compareTo(Favorite favorite) {
    // NEW_UPDATE always sorts first and "#" last; other names compare ignoring case. E.g. "b",
    // "New Update", "#", "A" sort to "New Update", "A", "b", "#". A null name throws.
    int result;
    if (name.equals(favorite.getName()))
      result = 0;
    else if (name.equals(NEW_UPDATE))
      result = -1;
    else if (favorite.getName().equals(NEW_UPDATE))
      result = 1;
    else if (name.equals(OTHER_LETTER))
      result = 1;
    else if (favorite.getName().equals(OTHER_LETTER))
      result = -1;
    else
      result = name.compareToIgnoreCase(favorite.getName());

    return result;
  }

  @Override
  public String toString() {
    return name;
  }

  public void setPushListener(onPushListener listener) {
    this.pushListener = listener;
  }

  public onPushListener getPushListener() {
    return pushListener;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Favorite favorite = (Favorite) o;

    // Two headers are equal when their names share a first character. An empty header name makes
    // substring throw. Any other pair compares by mangaId alone.
    if (this.isHeader() && favorite.isHeader()) {
      return this.name.substring(0, 1).equals(favorite.getName().substring(0, 1));
    } else
      return mangaId == favorite.mangaId;
  }

  @Override
  public int hashCode() {
    // Headers keep mangaId 0, so equal headers hash alike, which keeps hashCode in line with
    // equals.
    return mangaId;
  }

  public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
    @Override
    public Favorite createFromParcel(Parcel in) {
      return new Favorite(in);
    }

    @Override
    public Favorite[] newArray(int size) {
      return new Favorite[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match Favorite(Parcel) field for field.
    dest.writeValue(id);
    dest.writeInt(mangaId);
    dest.writeValue(index);
    dest.writeString(name);
    dest.writeString(coverPictureLink);
    dest.writeString(author);
    dest.writeValue(latestChapter);
    dest.writeInt(latestChapterId == null ? -1 : latestChapterId);
    dest.writeBooleanArray(new boolean[]{isRead == null ? false : isRead});
    dest.writeLong(date != null ? date.getTime() : -1);
  }
}
