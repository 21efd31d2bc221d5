package com.igexin.push.core.event;

import com.igexin.base.core.task.api.TriggerEvent;

/** Event that stops, and so pauses, the scheduler's hand-out of failed tasks until a resume comes. */
public final class StopTrigger extends TriggerEvent {
}
