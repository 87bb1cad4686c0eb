/*
 * Keeps one process-wide ViewModelProvider with its own ViewModelStore, so view models fetched
 * through getInstance are shared across screens instead of being tied to an activity or fragment.
 * The nested factory builds IdiomViewModel, CoinOptViewModel and WithdrawViewModel from the
 * userData of the shared UserViewModel, and MissionViewModel from the shared IdiomViewModel, by
 * calling back into the same singleton. Other classes are made with their no-argument constructor.
 */
package com.poc.idiomx.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.poc.idiomx.func.quiz.MissionViewModel

class AppViewModelProvider(factory: ViewModelProvider.Factory) :
    ViewModelProvider(ViewModelStore(), factory) {

    companion object {

        /**
         * The instance is built when this holder class is first initialized, which happens on the
         * first getInstance call.
         */
        class SingletonHolder {
            companion object {
                val instance: AppViewModelProvider = AppViewModelProvider(ViewModelFactory())
            }
        }

        fun getInstance(): AppViewModelProvider {
            return SingletonHolder.instance
        }

    }

    class ViewModelFactory : Factory {
        /**
         * Runs inside get for a class not yet in the store; nested get calls resolve dependencies
         * first. Example: a first request for MissionViewModel creates IdiomViewModel, which first
         * creates UserViewModel, so the store then holds all three.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            val viewModel: ViewModel
            if (modelClass == IdiomViewModel::class.java) {
                val userViewModel =
                    getInstance().get(UserViewModel::class.java)
                viewModel = IdiomViewModel(
                    userViewModel.userData
                )
            } else if (modelClass == CoinOptViewModel::class.java) {
                val userViewModel =
                    getInstance().get(UserViewModel::class.java)
                viewModel = CoinOptViewModel(
                    userViewModel.userData
                )
            } else if (modelClass == WithdrawViewModel::class.java) {
                val userViewModel =
                    getInstance().get(UserViewModel::class.java)
                viewModel = WithdrawViewModel(
                    userViewModel.userData
                )
            } else if (modelClass == MissionViewModel::class.java) {
                // MissionViewModel is built on the shared IdiomViewModel
                val idiomViewModel =
                    getInstance().get(IdiomViewModel::class.java)
                viewModel = MissionViewModel(idiomViewModel)
            } else {
                // Any other class needs an accessible no-argument constructor, or newInstance
                // throws.
                viewModel = modelClass.newInstance()
            }
            @Suppress("UNCHECKED_CAST")
            return viewModel as T
        }
    }
}
