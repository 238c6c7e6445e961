/*
 * How a paged data source is to load its next page; each source names its own modes.
 */
package com.didi.soda.datasource.page

interface PageLoadMode
