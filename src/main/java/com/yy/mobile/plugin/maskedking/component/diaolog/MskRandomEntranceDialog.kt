/*
 * A MaskedHelpComponent whose only change is the page it opens. The constructor is private, so
 * newInstance is the only way to create it, and the bundle is passed to the base unchanged.
 */
package com.yy.mobile.plugin.maskedking.component.diaolog

import android.os.Bundle

/**
 * The random-match entrance: the same web pop as the rule page, on the random-match page.
 */
class MskRandomEntranceDialog private constructor(paramData: Bundle?) : MaskedHelpComponent(paramData) {
    companion object {
        fun newInstance(bundle: Bundle?) = MskRandomEntranceDialog(bundle)
    }

    /**
     * This override replaces the page the inherited pop loads.
     */
    override var url = "https://rules.example/masked_party/random.html"
}
