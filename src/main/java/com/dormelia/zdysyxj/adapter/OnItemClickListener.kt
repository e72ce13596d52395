/*
 * Callback for a tapped list item, carrying data of type T.
 */
package com.dormelia.zdysyxj.adapter

interface OnItemClickListener<T> {
    fun onItemClick(data: T)
}
