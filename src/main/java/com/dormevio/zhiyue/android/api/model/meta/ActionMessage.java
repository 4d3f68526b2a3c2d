package com.dormevio.zhiyue.android.api.model.meta;

/**
 * The answer of a request that only acts.
 */
public class ActionMessage {
}
