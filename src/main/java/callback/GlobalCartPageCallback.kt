/*
 * The page that hosts the global cart's tab controllers (GlobalCartContainerFavorPage): the
 * controllers reach the page, its scope and navigation through it, as a tab bar's controllers
 * reach their host.
 */
package callback

import com.didi.soda.customer.widget.tabbar.TabBarHost

interface GlobalCartPageCallback : TabBarHost
