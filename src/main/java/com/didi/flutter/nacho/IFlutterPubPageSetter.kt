/*
 * Lets a caller pass an implementer a nullable page name.
 */
package com.didi.flutter.nacho

interface IFlutterPubPageSetter{
    fun setPubPage(pubPage:String?)
}
