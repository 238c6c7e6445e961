/*
 * A horizontal scroll of a list inside a page (name ON_HORIZONTAL_SCROLL), with the page it
 * happened on and how far it moved; published through HorizontalScrollLogicRepo.
 */
package com.didi.soda.home.manager

class HorizontalScrollEvent(val name: String, val pageName: String?) {
    var dx: Int = 0
    var dy: Int = 0
}
