/*
 * A base Plugin that stores the PluginContext passed to init and sends issues to that context's
 * dispatcher. It has empty start and stop methods.
 */
package com.didi.little

import com.didi.little.report.Issue

open class DefaultPlugin: Plugin {

    private lateinit var context: PluginContext

    override fun init(pluginContext: PluginContext) {
        this.context = pluginContext
    }

    override fun start() {
    }


    /**
     * The context is lateinit, so calling this or reportIssue before init throws.
     */
    protected fun pluginContext(): PluginContext = context

    /**
     * 把 Issue 发射到 Dispatcher
     *
     * @param issue 被发射的 Issue
     */
    protected fun reportIssue(issue: Issue) {
        context.issuePublish().dispatcher(issue)
    }

    override fun stop() {
    }
}
