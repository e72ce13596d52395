/*
 * Callback that receives the clicked item of type T.
 */
package com.dormelia.zdysyxj.listener

interface OnItemClickListener<T> {

    fun onItemClick(data: T)
}
