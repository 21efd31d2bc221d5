package com.igexin.push.core.event;

import com.igexin.base.core.task.api.TriggerEvent;

/** Event that pauses the scheduler's hand-out of failed tasks until a resume comes. */
public final class PauseTrigger extends TriggerEvent {
}
