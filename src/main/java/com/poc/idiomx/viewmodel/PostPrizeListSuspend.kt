package com.poc.idiomx.viewmodel

import androidx.lifecycle.MutableLiveData
import com.poc.idiomx.persistence.db.TurntablePrizeBean
import com.poc.idiomx.updateValue

/** Hands the prize list to the given LiveData from within a coroutine. */
suspend fun IdiomViewModel.postPrizeListSuspend(
    prizeListLd: MutableLiveData<List<TurntablePrizeBean>>,
    prizeList: List<TurntablePrizeBean>
) {
    prizeListLd.updateValue(prizeList)
}
