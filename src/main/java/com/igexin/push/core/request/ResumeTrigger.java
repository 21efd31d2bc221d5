package com.igexin.push.core.request;

import com.igexin.base.core.task.api.TriggerEvent;

/** Event that resumes the scheduler's hand-out of failed tasks. */
public final class ResumeTrigger extends TriggerEvent {
}
