/*
 * Publishes a random sample of up to 20 idioms that have no title, taken from the shared
 * dictionary list. loadIdioms either samples the data already present or observes the dictionary
 * until data arrives. On both paths a sample is drawn only while the current one is null or empty,
 * so a non-empty sample stays fixed once made.
 */
package com.poc.idiomx.func.dictionary

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.poc.idiomx.persistence.db.IdiomBean2
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.IdiomDictionaryViewModel
import kotlin.random.Random

class SampledIdiomViewModel : ViewModel() {

    private val dictionaryViewModel: IdiomDictionaryViewModel =
        AppViewModelProvider.getInstance().get(IdiomDictionaryViewModel::class.java)

    private val filteredIdioms = MutableLiveData<List<IdiomBean2>>()

    private val sampleSize = 20

    val sampledIdioms: MutableLiveData<List<IdiomBean2>> get() = filteredIdioms

    private fun sampleIdioms(data: List<IdiomBean2>) {
        val filtered = data.filter { it.title.isNullOrEmpty() }.toMutableList()
        // With fewer than 20 idioms, all of them are published in their original order,
        // unshuffled.
        if (filtered.size < sampleSize) {
            this.filteredIdioms.value = filtered
            return
        }

        val sampled = mutableListOf<IdiomBean2>()
        // Makes exactly 20 draws and drops repeats, so the result can hold fewer than 20; for
        // example, two repeated draws leave 18 idioms.
        repeat(sampleSize) {
            val randomItem = filtered[Random.nextInt(0, filtered.size)]
            if (!sampled.contains(randomItem)) {
                sampled.add(randomItem)
            }
        }
        this.filteredIdioms.value = sampled
    }

    fun loadIdioms(viewLifecycleOwner: LifecycleOwner) {
        if (dictionaryViewModel.idiomsLiveData.value.isNullOrEmpty()) {
            dictionaryViewModel.idiomsLiveData.observe(viewLifecycleOwner) { newData ->
                onSourceChanged(this, newData)
            }
        } else {
            dictionaryViewModel.idiomsLiveData.value?.let { data ->
                if (this.filteredIdioms.value.isNullOrEmpty()) {
                    sampleIdioms(data)
                }
            }
        }
    }

    private fun onSourceChanged(sampledIdiomViewModel: SampledIdiomViewModel, data: List<IdiomBean2>) {
        if (sampledIdiomViewModel.sampledIdioms.value.isNullOrEmpty()) {
            sampledIdiomViewModel.sampleIdioms(data)
        }
    }
}
