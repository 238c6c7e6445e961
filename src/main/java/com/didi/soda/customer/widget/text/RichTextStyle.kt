/*
 * How one run of a rich text is drawn: its size in pixels, its colour and its font weight.
 */
package com.didi.soda.customer.widget.text

import com.didi.soda.customer.service.IToolsService

class RichTextStyle(val textSizePx: Int, val textColor: Int, val fontType: IToolsService.FontType)
