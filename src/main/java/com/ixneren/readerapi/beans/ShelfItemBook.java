/*
 * A shelf book is compared by its book id alone, so sets, maps and list lookups treat two items
 * with the same id as one book even when names, counts or flags differ. The no-argument
 * constructor marks the book as an IxneRen book. setBookType can change that later, and the stored
 * type does not depend on isMiguBookId, which looks only at the id prefix.
 */
package com.ixneren.readerapi.beans;

import java.util.Objects;

/** A book on the shelf. Two items are equal when their book ids are. */
public class ShelfItemBook implements IBookbase {
    private String bookId;
    private String bookName;
    private int newChapterCount;
    private String ntime;
    private boolean baoyueFlag;
    private int autoBuyNextFlag;
    private BookType bookType;

    public ShelfItemBook() {
        this(BookType.Type_IxneRen);
    }

    public ShelfItemBook(BookType bookType) {
        this.bookType = bookType;
    }

    /** Migu book ids start with "mg". */
    public static boolean isMiguBookId(String id) {
        // A null id gives false, and the prefix check is case-sensitive, so "MG12" is not treated
        // as a Migu id.
        return id != null && id.startsWith("mg");
    }

    @Override
    public BookType getBookType() {
        return bookType;
    }

    public void setBookType(BookType bookType) {
        this.bookType = bookType;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getNewChapterCount() {
        return newChapterCount;
    }

    public void setNewChapterCount(int newChapterCount) {
        this.newChapterCount = newChapterCount;
    }

    public String getNtime() {
        return ntime;
    }

    /**
     * fetchBookUpdates posts this value as the book's ntime and sends an empty value when it is
     * null.
     */
    public void setNtime(String ntime) {
        this.ntime = ntime;
    }

    public boolean isBaoyueFlag() {
        return baoyueFlag;
    }

    public void setBaoyueFlag(boolean baoyueFlag) {
        this.baoyueFlag = baoyueFlag;
    }

    public int getAutoBuyNextFlag() {
        return autoBuyNextFlag;
    }

    public void setAutoBuyNextFlag(int autoBuyNextFlag) {
        this.autoBuyNextFlag = autoBuyNextFlag;
    }

    @Override
    public boolean equals(Object o) {
        // A null id equals only another item whose id is also null, and subclasses pass the
        // instanceof check.
        return o instanceof ShelfItemBook && Objects.equals(bookId, ((ShelfItemBook) o).bookId);
    }

    @Override
    public int hashCode() {
        // Matches equals by using bookId only, so changing the id of an item already stored in a
        // HashSet leaves it under its old hash.
        return Objects.hashCode(bookId);
    }
}
