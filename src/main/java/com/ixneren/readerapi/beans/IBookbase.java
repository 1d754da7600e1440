package com.ixneren.readerapi.beans;

/** A book of one of the two sources. */
public interface IBookbase {
    enum BookType {Type_IxneRen, Type_Migu}

    BookType getBookType();
}
