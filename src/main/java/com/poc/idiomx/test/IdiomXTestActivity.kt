/*
 * Manual test screen that wires buttons to shared view models from AppViewModelProvider. It can
 * set an account on UserViewModel, log in as a visitor, and add or subtract coins through
 * CoinOptViewModel. UserViewModel's uiState is observed for the whole activity lifetime, and each
 * payload kind shows a toast. A successful login also starts loading IdiomViewModel's property
 * data.
 */
package com.poc.idiomx.test

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.starter.Logger
import com.dorrofen.shenbi.R
import com.poc.idiomx.UiUtils
import com.poc.idiomx.event.Payload
import com.poc.idiomx.viewmodel.AppViewModelProvider
import com.poc.idiomx.viewmodel.CoinOptViewModel
import com.poc.idiomx.viewmodel.IdiomViewModel
import com.poc.idiomx.viewmodel.UserViewModel
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IdiomXTestActivity : AppCompatActivity() {

   companion object {

   }

   /**
    * Fetched from the provider on first access rather than when the activity is constructed, and
    * the same applies to the two view models below.
    */
   protected val userViewModel: UserViewModel by lazy {
      AppViewModelProvider.getInstance().get(UserViewModel::class.java)
   }
   protected val coinViewModel: CoinOptViewModel by lazy {
      AppViewModelProvider.getInstance().get(CoinOptViewModel::class.java)
   }
   protected val loginViewModel: IdiomViewModel by lazy {
      AppViewModelProvider.getInstance().get(IdiomViewModel::class.java)
   }


   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
      setContentView(R.layout.activity_test)
      window?.let {
         it.decorView?.setBackgroundColor(Color.WHITE)
      }
      findViewById<TextView>(com.poc.idiomx.R.id.tv_account).setOnClickListener {
         val account = findViewById<EditText>(com.poc.idiomx.R.id.et_account).text.toString()
         if (TextUtils.isEmpty(account)) return@setOnClickListener
         // Setting lastValue is the only step here, and blank input is dropped by the check above.
         userViewModel.lastValue = account
      }

      // The else branch takes any result that matches none of the three payload types, including
      // null.
      userViewModel.uiState.observe(this) { uiState ->
         when (uiState.getContentIfNotHandled()) {
            is Payload.ValuePayload -> {
               Toast.makeText(this, "登录中", Toast.LENGTH_SHORT).show()
            }
            is Payload.ObjectPayload -> {
               Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show()
               // Runs in GlobalScope, so the load is not cancelled when this activity is
               // destroyed.
               GlobalScope.launch { loginViewModel.initPropertyData(true) }
            }
            is Payload.CodedPayload -> {
               Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show()
            }
            else -> {}
         }
      }
      findViewById<TextView>(com.poc.idiomx.R.id.tv_visitor).setOnClickListener {
         userViewModel.loginAsVisitor()
      }

      // An empty amount shows a prompt toast and stops before any request is made.
      findViewById<TextView>(com.poc.idiomx.R.id.tv_add_coin).setOnClickListener {
         val amount = findViewById<EditText>(com.poc.idiomx.R.id.et_number).text.toString()
         if (amount.isEmpty()) {
            Toast.makeText(this, "输入金币数", Toast.LENGTH_SHORT).show()
            return@setOnClickListener
         }
         // Non-numeric or out-of-Int-range text is ignored and nothing is sent.
         val coin = amount.toIntOrNull() ?: return@setOnClickListener
         // The cash-in is launched without waiting for it, so the success toast and the log below
         // run right away. The logged userData may not reflect the new balance yet.
         GlobalScope.launch { coinViewModel.operateCashIn("coin", coin, getString(R.string.test_order_des)) }
         UiUtils.showToast(R.string.success)
         Logger.log("IdiomXTestActivity", userViewModel.userData.value.toString())
      }
      // Mirrors the add handler but calls operateCashOut, and empty input returns silently with no
      // prompt toast.
      findViewById<TextView>(com.poc.idiomx.R.id.tv_sub_coin).setOnClickListener {
         val amount = findViewById<EditText>(com.poc.idiomx.R.id.et_number).text.toString()
         if (amount.isEmpty()) return@setOnClickListener
         val coin = amount.toIntOrNull() ?: return@setOnClickListener
         GlobalScope.launch { coinViewModel.operateCashOut("coin", coin, getString(R.string.test_order_des)) }
         UiUtils.showToast(R.string.success)
         Logger.log("IdiomXTestActivity", userViewModel.userData.value.toString())
      }

   }


}
