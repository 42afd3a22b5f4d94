/*
 * Holds a manga's reading progress and display data. It is stored as a HISTORY row through
 * HistoryDao and passed between screens as a Parcelable. writeToParcel and CREATOR must walk the
 * fields in the same order, and the twelve-argument constructor fixes the order that both the DAO
 * reads and the parcel reads use. isChecked rides on the object for list editing only and is
 * neither stored nor parceled.
 */
package moe.telnefen.bulumanga.v2.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Reading position of one manga from one source, a row of the HISTORY table. isChecked is not
 * stored; it marks the row in the history list's edit mode.
 */
public class History implements Parcelable {

  private Long id;
  private int mangaId;
  private Integer index;
  private String name;
  private String coverPictureLink;
  private String author;
  private String latestChapter;
  private Date date;
  private String source;
  private Integer currentChapter;
  private int currentPageNum;
  /**
   * A Boolean so it can be unset; the DAO and the parcel both keep null distinct from false.
   */
  private Boolean ifAscend;

  /**
   * Not written to the parcel, so a copy read back from arguments always starts unchecked.
   */
  public boolean isChecked;

  public History() {
  }

  /** The history list travels to HistoryListFragment as a parcelable list in its arguments. */
  public static final Creator<History> CREATOR = new Creator<History>() {
    @Override
    public History createFromParcel(Parcel in) {
      // readValue needs a class loader to rebuild the boxed values and the Date it wrote.
      ClassLoader loader = History.class.getClassLoader();
      // Reads in write order: id, mangaId, index, name, cover, author, latest chapter, date,
      // source, current chapter, page number, ifAscend. Any mismatch shifts values into the wrong
      // fields or throws a cast error.
      return new History((Long) in.readValue(loader), in.readInt(), (Integer) in.readValue(loader), in.readString(),
          in.readString(), in.readString(), in.readString(), (Date) in.readValue(loader), in.readString(),
          (Integer) in.readValue(loader), in.readInt(), (Boolean) in.readValue(loader));
    }

    @Override
    public History[] newArray(int size) {
      return new History[size];
    }
  };

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // writeValue tags each value with its type, so a null wrapper or Date comes back as null;
    // primitives use writeInt directly.
    out.writeValue(id);
    out.writeInt(mangaId);
    out.writeValue(index);
    out.writeString(name);
    out.writeString(coverPictureLink);
    out.writeString(author);
    out.writeString(latestChapter);
    out.writeValue(date);
    out.writeString(source);
    out.writeValue(currentChapter);
    out.writeInt(currentPageNum);
    out.writeValue(ifAscend);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Parameter order matches the column order of HISTORY, which HistoryDao.readEntity depends on.
   */
  public History(Long id, int mangaId, Integer index, String name, String coverPictureLink, String author, String latestChapter, Date date, String source, Integer currentChapter, int currentPageNum, Boolean ifAscend) {
    this.id = id;
    this.mangaId = mangaId;
    this.index = index;
    this.name = name;
    this.coverPictureLink = coverPictureLink;
    this.author = author;
    this.latestChapter = latestChapter;
    this.date = date;
    this.source = source;
    this.currentChapter = currentChapter;
    this.currentPageNum = currentPageNum;
    this.ifAscend = ifAscend;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public int getMangaId() {
    return mangaId;
  }

  public void setMangaId(int mangaId) {
    this.mangaId = mangaId;
  }

  public Integer getIndex() {
    return index;
  }

  public void setIndex(Integer index) {
    this.index = index;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCoverPictureLink() {
    return coverPictureLink;
  }

  public void setCoverPictureLink(String coverPictureLink) {
    this.coverPictureLink = coverPictureLink;
  }

  public String getAuthor() {
    return author;
  }

  public void setAuthor(String author) {
    this.author = author;
  }

  public String getLatestChapter() {
    return latestChapter;
  }

  public void setLatestChapter(String latestChapter) {
    this.latestChapter = latestChapter;
  }

  public Date getDate() {
    return date;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public Integer getCurrentChapter() {
    return currentChapter;
  }

  public void setCurrentChapter(Integer currentChapter) {
    this.currentChapter = currentChapter;
  }

  /**
   * A plain int, so it is 0 rather than null when never set.
   */
  public int getCurrentPageNum() {
    return currentPageNum;
  }

  public void setCurrentPageNum(int currentPageNum) {
    this.currentPageNum = currentPageNum;
  }

  public Boolean getIfAscend() {
    return ifAscend;
  }

  public void setIfAscend(Boolean ifAscend) {
    this.ifAscend = ifAscend;
  }

}
