package com.igexin.push.core.request;

/** A push request that goes ahead of the queued tasks. */
public class UrgentRequest extends PushRequest {
}
