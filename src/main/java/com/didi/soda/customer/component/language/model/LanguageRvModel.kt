package com.didi.soda.customer.component.language.model

import java.util.Locale

/**
 * One row of the language list: its locale and whether it carries the check mark (1) or not (0).
 */
class LanguageRvModel(val locale: Locale?, var checkState: Int = 0)
