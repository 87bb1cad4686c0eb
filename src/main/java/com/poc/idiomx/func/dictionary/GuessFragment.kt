/*
 * Runs a two-choice quiz that shows an idiom's explanation and two idioms, then reacts to taps.
 * Questions come from GuessViewModel's answers LiveData: each new pair resets the screen through
 * showQuestion, and a null pair shows an end toast. A correct tap locks the answers, highlights
 * the first choice and asks for the next pair after 500 ms. A wrong tap locks the answers for 500
 * ms. Listeners and the observer are installed in onViewCreated because requireView needs the
 * inflated view.
 */
package com.poc.idiomx.func.dictionary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dorrofen.shenbi.R
import com.poc.idiomx.BaseFragment
import com.poc.idiomx.UiUtils
import com.poc.idiomx.persistence.db.IdiomBean2
import com.poc.idiomx.view.StrokeTextView
import com.poc.idiomx.viewmodel.AppViewModelProvider

class GuessFragment : BaseFragment() {

    private lateinit var guessViewModel: GuessViewModel

    /**
     * Gate shared by both click handlers, so taps during the 500 ms delay are ignored;
     * showQuestion sets it back to true.
     */
    private var answerEnabled = true

    // The explanation belongs to the first idiom, so the first answer is the correct one.
    private fun showQuestion(pair: Pair<IdiomBean2, IdiomBean2>) {
        answerEnabled = true
        // Undoes the highlight left by a previous correct answer, because the same views are
        // reused for every question.
        requireView().findViewById<ImageView>(R.id.iv_guess_correct).visibility = View.GONE

        requireView().findViewById<StrokeTextView>(R.id.stv_answer1).background = resources.getDrawable(R.drawable.bg_guess_idiom)
        requireView().findViewById<StrokeTextView>(R.id.stv_answer1).setTextColor(resources.getColor(R.color.idiom_guess_answer_text_color))
        requireView().findViewById<StrokeTextView>(R.id.stv_answer1).setStrokeSize(0)
        requireView().findViewById<StrokeTextView>(R.id.stv_answer1).background = resources.getDrawable(R.drawable.bg_guess_idiom)

        requireView().findViewById<StrokeTextView>(R.id.stv_answer2).setTextColor(resources.getColor(R.color.idiom_guess_answer_text_color))
        requireView().findViewById<StrokeTextView>(R.id.stv_answer2).setStrokeSize(0)

        requireView().findViewById<StrokeTextView>(R.id.stv_explain).text = pair.first.explain ?: ""
        requireView().findViewById<StrokeTextView>(R.id.stv_answer1).text = pair.first.words
        requireView().findViewById<StrokeTextView>(R.id.stv_answer2).text = pair.second.words
    }

    private fun onQuestionChanged(pair: Pair<IdiomBean2, IdiomBean2>?) {
        if (pair == null) {
            // After a correct last answer answerEnabled stays false, so further taps do nothing
            // once the questions run out.
            UiUtils.showToast(R.string.over_question)
        } else {
            showQuestion(pair)
        }
    }

    private fun setupViewModel() {
        // loadAnswers may post the first pair at once; observe still delivers the latest value
        // when the view becomes active, so this order does not lose it.
        guessViewModel = AppViewModelProvider.getInstance().get(GuessViewModel::class.java)
        guessViewModel.loadAnswers(viewLifecycleOwner)
        guessViewModel.answers.observe(viewLifecycleOwner) {
            onQuestionChanged(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_idiom_guess, container, false)
    }

    private fun setupClickListeners() {
        requireView().findViewById<StrokeTextView>(R.id.stv_answer1).setOnClickListener {
            onAnswer1Clicked(it)
        }

        requireView().findViewById<StrokeTextView>(R.id.stv_answer2).setOnClickListener {
            onAnswer2Clicked(it)
        }
    }

    private fun onAnswer1Clicked(view: View) {
        if (!answerEnabled) {
            return
        }
        answerEnabled = false
        requireView().findViewById<ImageView>(R.id.iv_guess_correct).visibility = View.VISIBLE

        // Gives the first answer the correct background, a stroke and a new text color;
        // showQuestion reverses these settings for the next question.
        requireView().findViewById<StrokeTextView>(R.id.stv_answer1).background = resources.getDrawable(R.drawable.bg_guess_idiom_correct)
        requireView().findViewById<StrokeTextView>(R.id.stv_answer1).setStrokeSize(resources.getDimensionPixelSize(R.dimen.sw_8dp))
        requireView().findViewById<StrokeTextView>(R.id.stv_answer1).setStrokeColor(resources.getString(R.string.idiom_collection_item_stroke_text_color))
        requireView().findViewById<StrokeTextView>(R.id.stv_answer1).setTextColor(resources.getColor(R.color.idiom_collection_item_text_color))
        requireView().findViewById<StrokeTextView>(R.id.stv_answer1).requestLayout()

        UiUtils.showToast(R.string.idiom_answer_correct)
        val duration = 500L
        // After 500 ms nextPair posts the next pair, or null at the end, and the observer redraws
        // the screen or shows the end toast.
        UiUtils.runOnMainDelayed(duration) {
            guessViewModel.nextPair()
        }
    }

    private fun onAnswer2Clicked(view: View) {
        if (!answerEnabled) {
            return
        }
        answerEnabled = false
        UiUtils.showToast(R.string.idiom_answer_wrong)
        val duration = 500L
        UiUtils.runOnMainDelayed(duration) {
            // Only the lock is lifted after a wrong pick; the question stays, so the player can
            // try again.
            answerEnabled = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        setupViewModel()
    }
}
