/*
 * Declares a generic list-like container that supports positional insertion, removal of empty
 * items, and returning its items as an EfficientList.
 */
package cn.talrenor.hotel.system;

import util.EfficientList;

public interface Container<T> {

    boolean add(T t);

    boolean insert(int n, T t);

    boolean remove(T t);

    boolean isCleared();

    int length();

    void clear();

    EfficientList<T> getAllItems();

    void removeEmptyItems();
}
