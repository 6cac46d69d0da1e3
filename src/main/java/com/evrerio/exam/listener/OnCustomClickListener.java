/*
 * Item click callbacks; the course adapter passes true as the flag for activate taps.
 */
package com.evrerio.exam.listener;

/**
 * Click callbacks of list items.
 */
public interface OnCustomClickListener {

    interface OnItemClickCallback<T> {

        void onItemClick(int position, T entity);

        void onItemClick(int position, T entity, boolean isActivate);
    }
}
