/*
 * Turns a small parameter expression language into typed values. parse splits an expression into
 * fallback alternatives and pairs each with an operation name. parseExpression tags each
 * alternative as a URL parameter key, a fixed literal decoded by parseLiteral, or unknown raw
 * text. valueOperator later applies the operation to a resolved value: it converts types,
 * URL-encodes or decodes, or splits arrays, and rethrows any failure as ValueOperationException.
 */
package com.didi.onehybrid.prerequest

import java.net.URLDecoder
import java.net.URLEncoder

/**
 * 请求参数表达式解析
 */
object DslParser {
    enum class ParamSource {
        FIXED,        // 固定值
        URL_PARAM,    // URL参数
        UNKNOWN
    }

    /**
     * Holds the operation name taken from after a single "|". parse uses "none" when there is no
     * operation, and valueOperator treats that like any unrecognised name and leaves the value
     * unchanged.
     */
    class ParamOperation(val value: String?)

    /**
     * @param expression 解析后的表达式like "\$." / "$()"
     */
    fun parseExpression(expression: String): Pair<Any?, ParamSource> {

        return when {
            // A "$." prefix yields the rest of the text as the URL parameter key, e.g. "$.id"
            // gives "id".
            expression.startsWith("$.") -> Pair(expression.removePrefix("\$."), ParamSource.URL_PARAM)
            expression.startsWith("\$(") -> Pair(parseLiteral(expression), ParamSource.FIXED)
            else -> Pair(expression, ParamSource.UNKNOWN)
        }
    }

    /**
     * @param expression 待解析的表达式: fallbacks apart by "||", each with its operation after "|"
     */
    fun parse(expression: String): List<Triple<Any?, ParamSource, ParamOperation>> {
        // Alternatives are split on "||" before single "|", so "$.a | toInt || $(0)" gives two
        // entries in order: ("a", URL_PARAM, toInt) and (0, FIXED, none).
        val result = expression.split("||")

        val list = mutableListOf<Triple<Any?, ParamSource, ParamOperation>>()
        result.forEach {
            val split = it.split("|")
            if (split.size == 1) {
                val pair = parseExpression(split[0].trim())

                list.add(
                    Triple(
                        pair.first,
                        pair.second,
                        ParamOperation("none")
                    )
                )
            }

            // A part containing two or more "|" matches neither branch and adds nothing to the
            // list.
            if (split.size == 2) {
                val ops = split[1].trim()
                val opResult = ParamOperation(ops)
                val pair = parseExpression(split[0].trim())
                list.add(
                    Triple(
                        pair.first,
                        pair.second,
                        opResult
                    )
                )
            }
        }
        return list
    }

    /**
     * 解析字面量
     */
    fun parseLiteral(pureExpression: String): Any? {
        // The "$(" and ")" wrapper is removed only when both are present.
        val param = pureExpression.removeSurrounding("\$(", ")")

        return if (param.startsWith("[") && param.endsWith("]")) {
            param.removeSurrounding("[", "]")
                .split(",")
                .map {
                    val value = it.trim()
                    if (value.startsWith("'") && value.endsWith("'")) {
                        value.removeSurrounding("'")
                    } else {
                        // Unquoted non-empty items must be integers or toInt throws
                        // NumberFormatException, while an empty item is kept as is; so "$(['a',
                        // 2])" gives ["a", 2].
                        value.trim().takeIf { it.isNotEmpty() }?.toInt() ?: value
                    }
                }
        } else {
            val value = param.trim()
            when {
                value.startsWith("'") && value.endsWith("'") -> {
                    value.removeSurrounding("'")
                }

                value == "true" -> {
                    value.toBoolean()
                }

                value == "false" -> {
                    value.toBoolean()
                }

                else -> {
                    // Any other unquoted scalar must parse as an Int, otherwise
                    // NumberFormatException reaches the caller.
                    value.toInt()
                }
            }
        }
    }

    /**
     * 参数操作
     */
    @Throws(ValueOperationException::class)
    fun valueOperator(value: Any, operation: ParamOperation): Any {
        // Every exception raised inside is rethrown wrapped in ValueOperationException, including
        // ClassCastException from non-String input to encode or decode.
        try {
            var result = value
            if (operation.value != null) {
                when (operation.value) {
                    "toInt" -> {
                        if (value is String) {
                            result = value.toInt()
                        } else if (value is Number) {
                            // Numbers are converted with toInt, and values of other types pass
                            // through unchanged.
                            result = value.toInt()
                        }
                    }

                    "toStr" -> {
                        result = value.toString()
                    }

                    "toBoolean" -> {
                        // Strings become true when not blank, Numbers are compared with 0, and any
                        // other type is true.
                        result = if (result is String) {
                            (result as String).trim().isNotEmpty()
                        } else if (result is Number) {
                            (result as Number) != 0
                        } else {
                            true
                        }
                    }

                    "encode" -> {
                        // URLEncoder applies form encoding, so a space becomes "+", and URLDecoder
                        // in the decode branch turns it back.
                        result = URLEncoder.encode(
                            (value as String).toByteArray(Charsets.UTF_8).toString(Charsets.UTF_8),
                            "UTF-8"
                        )
                    }

                    "decode" -> {
                        result = URLDecoder.decode(
                            (value as String).toByteArray(Charsets.UTF_8).toString(Charsets.UTF_8),
                            "UTF-8"
                        )
                    }

                    "toArray" -> {
                        // Only String input is split; any other value is returned unchanged.
                        val type = value as? String

                        if (type != null) {
                            val toList = type.removeSurrounding("[", "]")
                                .split(",")

                            val intType = toList.all { it.trim().toIntOrNull() != null }
                            val isSameType = !toList.any {
                                intType != it.trim().startsWith("'").not()
                            }

                            // 仅当全部元素都是数字时转为整数列表，否则按字符串处理
                            result = if (!intType || !isSameType)
                                // Input that is not all integers yields strings with quotes
                                // removed, e.g. "['a', 3]" gives ["a", "3"], while "[1, 2]" gives
                                // [1, 2].
                                toList
                                    .map {
                                        it.trim().removeSurrounding("'")
                                    }
                            else
                                toList
                                    .map {
                                        it.trim().toIntOrNull()
                                    }
                        }
                    }

                    else -> {}
                }
            }

            // Unrecognised operation names, including "none", arrive here with the original value.
            return result
        } catch (e: Exception) {
            throw ValueOperationException(e)
        }
    }
}
