/*
 * A full-screen, non-cancelable popup for editing five integer timings: ready, 1v2, 3v4, 5v6 and
 * punish. When the view is created it asks IMaskPartyCore for the current values and shows them as
 * hints in the five fields. Debounced text streams from the fields, merged with combineLatest,
 * decide whether the save button is enabled. Saving reads each field, falling back to its hint and
 * then to 0, and sends the five numbers through firendSetTimeLine. Both subscriptions live in the
 * two Disposable fields, which onDestroyView disposes.
 */
package com.yy.mobile.plugin.maskedking.component.diaolog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.jakewharton.rxbinding2.widget.RxTextView
import com.yy.mobile.memoryrecycle.views.YYImageView
import com.yy.mobile.plugin.maskedking.R
import com.yy.mobile.plugin.maskedking.core.IMaskPartyCore
import com.yy.mobile.plugin.maskedking.utils.ViewUtils
import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent
import com.yy.mobile.util.Try
import com.yy.mobile.util.log.MLog
import com.yymobile.core.CoreFactory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function5
import java.util.concurrent.TimeUnit

class MskFriendTimeConfDialog : BasePopupComponent() {
    val TAG: String? = "MskFriendTimeConfDialog"
    /**
     * Holds the current server request: first the timeline query, then each save replaces it after
     * disposing the previous one.
     */
    private var dispose: Disposable? = null
    /**
     * Holds the combined field-watch subscription that drives the save button's state.
     */
    private var textChangeDispose: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses a full-screen theme with no title; onCreateDialog then makes the window background
        // transparent and sizes the window.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Touching outside the dialog or pressing back never dismisses it, so only the close
        // button or a save with result 0 hides it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.window?.run {
            setBackgroundDrawableResource(R.color.transparent)
            setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            // Orientation is read once, when the dialog is created. In landscape the window
            // becomes a right-hand panel 375 dp wide and full height; at a density of 3.0 that is
            // 1125 px.
            val isLand = requireContext().resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
            if (isLand) {
                setGravity(Gravity.BOTTOM or Gravity.RIGHT)
                setLayout(
                        (375 * Resources.getSystem().displayMetrics.density).toInt(),
                        WindowManager.LayoutParams.MATCH_PARENT
                )
            } else {
                setGravity(Gravity.BOTTOM)
                setLayout(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT
                )
            }
            // Removes the dim so the content behind the panel stays fully visible.
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }

        // Consume the back key
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                true
            } else {
                false
            }
        }
        return dialog
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.msk_layout_firend_time_conf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adjusts main_content for the orientation before initView wires listeners and starts the
        // query.
        updateLayout(view)
        initView(view)
    }

    @SuppressLint("CheckResult")
    private fun initView(view: View) {
        requireView().findViewById<YYImageView>(R.id.btn_close)?.run {
            setOnClickListener {
                hideSelf()
            }
        }

        // Colors the characters at indices 0 and 5 of a label yellow. A label shorter than 6
        // characters makes setSpan throw, so each label this is applied to must have at least that
        // length.
        val format = { label: CharSequence ->
            val span = SpannableString(label)
            span.setSpan(ForegroundColorSpan(Color.parseColor("#FFDD00")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(ForegroundColorSpan(Color.parseColor("#FFDD00")), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span
        }


        requireView().findViewById<EditText>(R.id.edit_ready)?.run { setFocusListener(this) }
        requireView().findViewById<EditText>(R.id.edit_1v2)?.run { setFocusListener(this) }
        requireView().findViewById<EditText>(R.id.edit_3v4)?.run { setFocusListener(this) }
        requireView().findViewById<EditText>(R.id.edit_5v6)?.run { setFocusListener(this) }
        requireView().findViewById<EditText>(R.id.edit_punish)?.run { setFocusListener(this) }

        requireView().findViewById<TextView>(R.id.lable_1v2)?.run {
            text = format(text)
        }
        requireView().findViewById<TextView>(R.id.lable_3v4)?.run {
            text = format(text)
        }
        requireView().findViewById<TextView>(R.id.lable_5v6)?.run {
            text = format(text)
        }

        // Each value is parsed from the typed text. If Try gives null, the hint is parsed instead,
        // and if that also gives null the value is 0. For example, empty text with hint "30" sends
        // 30, and text "abc" with an empty hint sends 0.
        ViewUtils.clicks(requireView().findViewById<TextView>(R.id.btn_save), 500).subscribe({
            // Use the typed value, falling back to the current value shown as hint
            var readyPk = Try {
                requireView().findViewById<EditText>(R.id.edit_ready).text.toString().toInt()
            }
            if (readyPk == null) {
                readyPk = Try { requireView().findViewById<EditText>(R.id.edit_ready).hint.toString().toInt() }
            }
            readyPk = readyPk ?: 0
            var readyPk1v2 = Try {
                requireView().findViewById<EditText>(R.id.edit_1v2).text.toString().toInt()
            }
            if (readyPk1v2 == null) {
                readyPk1v2 = Try { requireView().findViewById<EditText>(R.id.edit_1v2).hint.toString().toInt() }
            }

            readyPk1v2 = readyPk1v2 ?: 0
            var readyPk3v4 = Try {
                requireView().findViewById<EditText>(R.id.edit_3v4).text.toString().toInt()
            }
            if (readyPk3v4 == null) {
                readyPk3v4 = Try { requireView().findViewById<EditText>(R.id.edit_3v4).hint.toString().toInt() }
            }
            readyPk3v4 = readyPk3v4 ?: 0
            var readyPk5v6 = Try {
                requireView().findViewById<EditText>(R.id.edit_5v6).text.toString().toInt()
            }
            if (readyPk5v6 == null) {
                readyPk5v6 = Try { requireView().findViewById<EditText>(R.id.edit_5v6).hint.toString().toInt() }
            }
            readyPk5v6 = readyPk5v6 ?: 0

            var readyPkPunish = Try {
                requireView().findViewById<EditText>(R.id.edit_punish).text.toString().toInt()
            }
            if (readyPkPunish == null) {
                readyPkPunish = Try { requireView().findViewById<EditText>(R.id.edit_punish).hint.toString().toInt() }
            }
            readyPkPunish = readyPkPunish ?: 0

            // Disposes any pending query or earlier save first, so an earlier response cannot act
            // on the dialog after a newer save has started.
            dispose?.dispose()
            dispose = CoreFactory.getCore(IMaskPartyCore::class.java)
                    .firendSetTimeLine(readyPk, readyPk1v2, readyPk3v4, readyPk5v6, readyPkPunish)
                    .doOnSubscribe {
                        // The button stays disabled until the request finishes; both the success
                        // and the error branch enable it again.
                        requireView().findViewById<TextView>(R.id.btn_save).isEnabled = false
                    }
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        requireView().findViewById<TextView>(R.id.btn_save).isEnabled = true
                        // A result of 0 closes the dialog. Any other value keeps it open and shows
                        // the returned message as a toast.
                        if (it.result.toInt() == 0) {
                            hide()
                        } else {
                            Toast.makeText(activity, it.message, Toast.LENGTH_LONG).show()
                        }
                    }, {
                        requireView().findViewById<TextView>(R.id.btn_save).isEnabled = true
                        // On failure only a log entry is written; the dialog stays open with the
                        // user's input intact.
                        MLog.error(TAG, "firendSetTimeLine error:" + it)
                    })
        }) {

        }


        // The loaded values are set as hints rather than text, so the fields start empty and the
        // save button stays disabled until the user types something new. A key missing from the
        // returned map yields null, which becomes 0.
        dispose = CoreFactory.getCore(IMaskPartyCore::class.java).friendQryTimeLine(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    MLog.info(TAG, "friendQryTimeLine map:" + it)

                    val readyPk = Try {
                        it["readyPK"]
                    } ?: 0
                    val readyPk1v2 = Try {
                        it["firstPk"]
                    } ?: 0
                    val readyPk3v4 = Try {
                        it["secondPk"]
                    } ?: 0
                    val readyPk5v6 = Try {
                        it["thirdPk"]
                    } ?: 0
                    val readyPkPunish = Try {
                        it["punishPk"]
                    } ?: 0

                    requireView().findViewById<EditText>(R.id.edit_ready)?.run {
                        hint = readyPk.toString()
                        // Puts initial focus on the ready field once the values arrive.
                        requestFocus()
                    }
                    requireView().findViewById<EditText>(R.id.edit_1v2)?.run {
                        hint = readyPk1v2.toString()
                    }
                    requireView().findViewById<EditText>(R.id.edit_3v4)?.run {
                        hint = readyPk3v4.toString()
                    }
                    requireView().findViewById<EditText>(R.id.edit_5v6)?.run {
                        hint = readyPk5v6.toString()
                    }
                    requireView().findViewById<EditText>(R.id.edit_punish)?.run {
                        hint = readyPkPunish.toString()
                    }

                }, {
                    MLog.error(TAG, "friendQryTimeLine error:" + it)
                })

        val readyChanges = afterTextChange(requireView().findViewById(R.id.edit_ready))
        val changes1v2 = afterTextChange(requireView().findViewById(R.id.edit_1v2))
        val changes3v4 = afterTextChange(requireView().findViewById(R.id.edit_3v4))
        val changes5v6 = afterTextChange(requireView().findViewById(R.id.edit_5v6))
        val punishChanges = afterTextChange(requireView().findViewById(R.id.edit_punish))

        // combineLatest emits only after all five debounced streams have emitted at least once.
        // After that, the button is enabled whenever any one field holds a changed value.
        textChangeDispose = Observable.combineLatest(readyChanges, changes1v2, changes3v4, changes5v6, punishChanges, Function5<Boolean, Boolean, Boolean, Boolean, Boolean, Boolean> { readyChanged, changed1v2, changed3v4, changed5v6, punishChanged ->
            readyChanged || changed1v2 || changed3v4 || changed5v6 || punishChanged
        }).subscribe({
            requireView().findViewById<TextView>(R.id.btn_save).isEnabled = it
            // The text color follows the enabled state: dark when saving is possible, translucent
            // white otherwise.
            requireView().findViewById<TextView>(R.id.btn_save).setTextColor(if (it) {
                Color.parseColor("#1D1D1D")
            } else {
                Color.parseColor("#66FFFFFF")
            })
        })

    }

    /**
     * Emits true when the field is non-empty and its text differs from its hint. With hint "30",
     * typing "45" gives true, while "30" or an empty field gives false. The 1200 ms debounce means
     * only a pause in typing yields a value.
     */
    private fun afterTextChange(textView: TextView): Observable<Boolean> {
        return RxTextView.afterTextChangeEvents(textView)
                .debounce(1200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    "${it.editable()}".isNotEmpty() && "${it.editable()}" != textView.hint
                }
    }

    /**
     * Replaces any focus-change listener on the field with one whose body takes no action.
     */
    private fun setFocusListener(editText: EditText) {
        editText.setOnFocusChangeListener { _, _ ->

        }
    }

    /**
     * Only landscape is changed: main_content is stretched to full height and, if its params are
     * RelativeLayout ones, aligned to the parent's right edge. In portrait the inflated layout is
     * left as is.
     */
    private fun updateLayout(view: View) {
        val masterContent = view.findViewById<View>(R.id.main_content)

        val isLand = requireContext().resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (isLand) {
            masterContent.layoutParams?.run {
                height = ViewGroup.LayoutParams.MATCH_PARENT
                if (this is RelativeLayout.LayoutParams) {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
            }
            masterContent.requestLayout()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels only the request stored last, either the query or the latest save, and the
        // field watch.
        dispose?.dispose()
        textChangeDispose?.dispose()
    }


}
