/*
 * Formats a phone number typed into an EditText by putting a space after the third and the seventh
 * digit, and keeps the cursor in place. beforeTextChanged saves the old length and space count,
 * and onTextChanged copies the new text into inputBuffer and sets flag if the length changed.
 * afterTextChanged then strips and reinserts the spaces, writes the text back and moves the
 * cursor. The setText call re-enters all three callbacks, where flag is switched off so the nested
 * pass only clamps the selection.
 */
package com.didi.payment.nequi.utils

import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.widget.EditText

class PhoneFormatTextWatcher(private val editText: EditText?, val maxLength: Int) : TextWatcher {

    private var oldLen: Int = 0

    private var textLen: Int = 0

    private var flag: Boolean = false

    private var selectEnd: Int = 0

    /**
     * Compared with insertCount to decide how far the cursor must move.
     */
    private var space: Int = 0

    private val inputBuffer: StringBuffer = StringBuffer()

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        oldLen = s.length
        if (inputBuffer.isNotEmpty()) {
            inputBuffer.delete(0, inputBuffer.length)
        }
        //得到原始字符串中的空格数
        space = 0
        for (j in 0 until s.length) {
            if (s[j] == ' ') {
                space++
            }
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        textLen = s.length
        inputBuffer.append(s.toString()) //用StringBuffer接收字符串
        // Edits that keep the same length, such as replacing one digit, are not reformatted.
        if (textLen == oldLen || flag) { //在修改editText（调用setText方法）时会死循环的关键位置
            flag = false
            return
        }
        flag = true
    }

    override fun afterTextChanged(editable: Editable) {
        if (flag) {
            var index = 0
            //删除原始字符串的空格
            while (index < inputBuffer.length) {
                if (inputBuffer[index] == ' ') {
                    inputBuffer.deleteCharAt(index)
                } else {
                    index++
                }
            }
            //遍历字符串，在下标3和8处插入空格（3-4-3格式）
            var insertCount = 0
            index = 0
            while (index < inputBuffer.length) {
                // The indexes count spaces already inserted, so "3001234567" becomes "300 1234
                // 567". A buffer of exactly three digits gets no trailing space because the loop
                // stops at its length.
                if (index == 3 * 1 || index == 4 * 2) {
                    inputBuffer.insert(index, ' ')
                    insertCount++
                }
                index++
            }

            val inputBufferStr = inputBuffer.toString()
            selectEnd = editText!!.selectionEnd
            // 编辑区域总共的空格数
            val toatalSpace = space

            // 本次新增了空格，就要增加editText的length
            if (insertCount > toatalSpace) {
                // Typing a fourth digit after "300" gives insertCount 1 against 0 old spaces, so
                // the cursor moves from 4 to 5, past the new space.
                selectEnd += insertCount - toatalSpace
            }

            // 这里输入改变汇兑有用户主动删除空格的行为，这时候可能出现selectEnd大于字符串长度
            // 这里要重新处理一下
            selectEnd = Math.min(selectEnd, inputBufferStr.length)
            selectEnd = Math.max(0, selectEnd)
            selectEnd = Math.min(selectEnd, maxLength)
            // 输入框显示格式化过的数据
            editText?.setText(inputBufferStr)

            Selection.setSelection(editText?.text, selectEnd)
            //防止触发死循环
            flag = false
        } else {
            // 这里输入改变汇兑有用户主动删除空格的行为，这时候可能出现selectEnd大于字符串长度
            // 这里要重新处理一下
            selectEnd = Math.min(selectEnd, editText!!.text?.length ?: 0)
            selectEnd = Math.max(0, selectEnd)
            Selection.setSelection(editText?.text, selectEnd)
        }
    }
}
