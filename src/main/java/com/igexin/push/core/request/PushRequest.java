package com.igexin.push.core.request;

/** A request a network task carries to the push server. */
public class PushRequest {
}
