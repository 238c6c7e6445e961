/*
 * Lists topic model kinds as enum constants with numeric suffixes, in declaration order.
 */
package com.didi.soda.home.topgun.binder.model

enum class TopicModelType {
    TOPIC_201,
    TOPIC_202,
    TOPIC_204,
    TOPIC_205,
    TOPIC_206,
    TOPIC_207,
    TOPIC_208,
    TOPIC_209,
    TOPIC_211,
    TOPIC_212,
}
