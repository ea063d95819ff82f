/*
 * Stand-in for toLiveData of paging-runtime-ktx (not served): it hands on to paging-runtime's
 * LivePagedListBuilder.
 */
package androidx.paging

import androidx.lifecycle.LiveData

fun <Key, Value> DataSource.Factory<Key, Value>.toLiveData(
    pageSize: Int,
    boundaryCallback: PagedList.BoundaryCallback<Value>? = null
): LiveData<PagedList<Value>> = LivePagedListBuilder(this, pageSize).setBoundaryCallback(boundaryCallback).build()
